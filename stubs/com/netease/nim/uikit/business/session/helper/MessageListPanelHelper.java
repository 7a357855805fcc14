// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.helper;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Adds and removes rows of the open chat list; with no chat screen open it does nothing. */
public class MessageListPanelHelper {
  private static final MessageListPanelHelper instance = new MessageListPanelHelper();

  public static MessageListPanelHelper getInstance() {
    return instance;
  }

  public void notifyAddMessage(IMMessage message) {
    P2PMessageActivity activity = P2PMessageActivity.getP2PActivity();
    if (activity != null) {
      activity.getAdapter().addMessage(message);
    }
  }

  public void removeMessage(IMMessage message) {
    P2PMessageActivity activity = P2PMessageActivity.getP2PActivity();
    if (activity != null) {
      activity.getAdapter().removeMessage(message);
    }
  }
}
