// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.attachment.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A custom message attachment, packed as {"type": n, "data": {...}}. */
public abstract class CustomAttachment implements MsgAttachment {
  protected int type;

  protected CustomAttachment(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void fromJson(JSONObject data) {
    if (data != null) {
      parseData(data);
    }
  }

  @Override
  public String toJson(boolean send) {
    JSONObject object = new JSONObject();
    object.put("type", type);
    JSONObject data = packData();
    if (data != null) {
      object.put("data", data);
    }
    return object.toJSONString();
  }

  protected abstract void parseData(JSONObject data);

  protected abstract JSONObject packData();
}
