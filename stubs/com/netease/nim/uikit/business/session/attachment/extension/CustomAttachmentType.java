// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.attachment.extension;

/** Custom attachment types; 12 is the app's OrderConfirmAttachment. */
public interface CustomAttachmentType {
  int Goods = 10;
  int GoodsTip = 11;
  int Order = 13;
}
