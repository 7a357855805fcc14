// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.attachment.extension;

public class OrderAttachment extends JsonAttachment {
  public OrderAttachment() {
    super(CustomAttachmentType.Order);
  }
}
