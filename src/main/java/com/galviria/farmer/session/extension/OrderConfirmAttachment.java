/*
 * Holds a custom chat message's payload as a raw JSON object. parseData stores the incoming object
 * and packData returns that same field, so getData and setData read and write exactly what is
 * packed and parsed.
 */
package com.galviria.farmer.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.attachment.extension.CustomAttachment;

public class OrderConfirmAttachment extends CustomAttachment {
  private JSONObject data;

  public OrderConfirmAttachment() {
    super(12);
  }

  public JSONObject getData() {
    return this.data;
  }

  @Override
  protected JSONObject packData() {
    return this.data;
  }

  @Override
  protected void parseData(JSONObject data) {
    this.data = data;
  }

  public void setData(JSONObject data) {
    this.data = data;
  }
}
