// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.api;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {
  private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

  public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
    viewHolders.put(attach, viewHolder);
  }

  /** The holder class registered for the attachment's class, or null. */
  public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
    return attachment == null ? null : viewHolders.get(attachment.getClass());
  }
}
