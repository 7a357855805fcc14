// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.attachment.extension;

import com.alibaba.fastjson.JSONObject;

/** A custom attachment whose payload is its JSON data, kept and packed as it is. */
public abstract class JsonAttachment extends CustomAttachment {
  private JSONObject data;

  protected JsonAttachment(int type) {
    super(type);
  }

  public JSONObject getData() {
    return data;
  }

  public void setData(JSONObject data) {
    this.data = data;
  }

  @Override
  protected void parseData(JSONObject data) {
    this.data = data;
  }

  @Override
  protected JSONObject packData() {
    return data;
  }
}
