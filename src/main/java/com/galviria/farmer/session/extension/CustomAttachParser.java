/*
 * NIM calls this for each custom message payload: it reads the type number, creates the matching
 * attachment and lets it load the "data" object.
 */
package com.galviria.farmer.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.attachment.extension.CustomAttachment;
import com.netease.nim.uikit.business.session.attachment.extension.CustomAttachmentType;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsAttachment;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsTipAttachment;
import com.netease.nim.uikit.business.session.attachment.extension.OrderAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns received custom JSON {"type": n, "data": {...}} into the attachment of that type; an
 * unknown type gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {
  @Override
  public MsgAttachment parse(String json) {
    JSONObject object = JSONObject.parseObject(json);
    CustomAttachment attachment;
    // A missing type reads as 0 and so falls to the default case.
    switch (object.getIntValue("type")) {
      // Type 12 has no constant in CustomAttachmentType, so it is matched by number.
      case 12:
        attachment = new OrderConfirmAttachment();
        break;
      case CustomAttachmentType.Goods:
        attachment = new GoodsAttachment();
        break;
      case CustomAttachmentType.GoodsTip:
        attachment = new GoodsTipAttachment();
        break;
      case CustomAttachmentType.Order:
        attachment = new OrderAttachment();
        break;
      default:
        return null;
    }
    // A missing "data" gives null, which fromJson ignores, so the attachment keeps no payload and
    // its row binds nothing.
    attachment.fromJson(object.getJSONObject("data"));
    return attachment;
  }
}
