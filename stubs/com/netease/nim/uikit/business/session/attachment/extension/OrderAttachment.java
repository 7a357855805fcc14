// Stand-in for NetEase's NIM UIKit, which no registry serves: the members this app calls.
package com.netease.nim.uikit.business.session.attachment.extension;

public class OrderAttachment extends JsonAttachment {
  public OrderAttachment() {
    super(CustomAttachmentType.Order);
  }
}
