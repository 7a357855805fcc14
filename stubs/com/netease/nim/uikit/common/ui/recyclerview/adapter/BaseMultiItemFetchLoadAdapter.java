// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/** The chat list: a row a message, made by the holder NimUIKit has for its attachment class. */
public class BaseMultiItemFetchLoadAdapter {
  private final ViewGroup list;
  private final Map<String, View> rows = new HashMap<>();
  private final Map<String, Float> progresses = new HashMap<>();

  public BaseMultiItemFetchLoadAdapter(ViewGroup list) {
    this.list = list;
  }

  /** Adds a row for the message; a message whose attachment has no registered holder gets none. */
  public void addMessage(IMMessage message) {
    Class<? extends MsgViewHolderBase> type = NimUIKit.getMsgItemViewHolder(message.getAttachment());
    if (type == null) {
      return;
    }
    MsgViewHolderBase holder;
    try {
      holder = type.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    View row = holder.createView(list);
    row.setTag(holder);
    list.addView(row);
    holder.bind(message);
    rows.put(message.getUuid(), row);
  }

  public void removeMessage(IMMessage message) {
    list.removeView(rows.remove(message.getUuid()));
  }

  /** Keeps the transfer progress (0 to 1) of a message and binds its row again. */
  public void putProgress(IMMessage message, float progress) {
    progresses.put(message.getUuid(), progress);
    View row = rows.get(message.getUuid());
    if (row != null) {
      ((MsgViewHolderBase) row.getTag()).bind(message);
    }
  }

  public float getProgress(IMMessage message) {
    Float progress = progresses.get(message.getUuid());
    return progress == null ? 0 : progress;
  }
}
