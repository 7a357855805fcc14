/*
 * Renders an order card message: goods image and name, amount, localized status, sns and creation
 * time, with a title that depends on the message direction. bindContentView reads the attachment
 * JSON and keeps it in the order field. goOrderDetail reads ordersId from that field when the card
 * is tapped, so a tap uses the last bound payload. With a null payload every text falls back to
 * its empty or zero default.
 */
package com.galviria.farmer.session.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galviria.farmer.R;
import com.galviria.farmer.WXPageActivity;
import com.galviria.farmer.util.H5UrlUtil;
import com.galviria.farmer.util.ImageUrlUtil;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.attachment.extension.OrderAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgViewHolderOrder extends MsgViewHolderBase {
  private TextView orderTitleTextView;
  private ImageView goodsImageView;
  private TextView goodsNameTextView;
  private TextView priceTextView;
  private TextView orderStatusTextView;
  private TextView orderSnsTextView;
  private TextView orderTimeTextView;

  private OrderAttachment attachment;
  /**
   * The payload from the last bind, used only to build the detail URL on click; it is null when
   * that payload was null.
   */
  private JSONObject order;

  public MsgViewHolderOrder(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  private String convertStatusText(String status) {
    String text = "";
    // Each known status code maps to a display label, and unknown codes return the empty string. A
    // null status throws NullPointerException here, as any Java switch on a null String does.
    switch (status) {
      case "TO_CONFIRM":
        text = "待接单";
        break;
      case "TO_PAY":
        text = "待付款";
        break;
      case "TO_SHIP":
        text = "待发货";
        break;
      case "TO_ACCEPT":
        text = "待收货";
        break;
      case "FINISHED":
        text = "已完成";
        break;
      case "CANCELED":
        text = "已取消";
        break;
      case "REFUSED":
        text = "已拒绝";
        break;
      case "CLOSED":
        text = "已关闭";
        break;
      case "STOCKING":
        text = "备货中";
        break;
      case "TO_PICK":
        text = "待提货";
        break;
      case "RECONCILIATION_REPAYMENT":
        text = "待对账还款";
        break;
    }
    return text;
  }

  // 点击卡片消息需要跳转的地址
  private void goOrderDetail() {
    // The detail page opens only while the P2P chat activity is available and the card has an
    // order. Otherwise the tap does nothing.
    Activity activity = P2PMessageActivity.getP2PActivity();
    if (activity != null && order != null) {
      Intent intent = new Intent(activity, WXPageActivity.class);
      // index.js in the base URL is replaced by the order detail path, so ordersId 7 gives a tail
      // of order/detail.js?id=7.
      intent.setData(Uri.parse(H5UrlUtil.getBaseUrl().replace("index.js", "order/detail.js?id=" + this.order.getString("ordersId"))));
      activity.startActivity(intent);
    }
  }

  @Override
  protected void bindContentView() {
    attachment = (OrderAttachment) message.getAttachment();

    JSONObject data = attachment.getData();
    order = data;

    String goodsName = "";
    String defaultImage = "";
    String amount = "";
    String orderStatus = "";
    String orderSns = "";
    // Zero is the default when the payload is null, so the time label then shows the epoch start
    // in the device's zone.
    Long orderCreateTime = 0L;

    // 赋值
    if (data != null) {
      goodsName = data.getString("goodsName");
      // The image URL is resized to the 210 variant; with a null payload Glide gets an empty
      // string and shows only the placeholder.
      defaultImage = ImageUrlUtil.getResizedUrl(data.getString("defaultImage"), "resize_210");
      amount = data.getString("amount");
      orderStatus = data.getString("status");
      orderSns = data.getString("sns");
      orderCreateTime = data.getLong("createTime");
    }

    Glide.with(context).asBitmap()
        .load(defaultImage)
        .apply(
            RequestOptions.bitmapTransform(new RoundedCorners(8))
                .placeholder(R.drawable.default_product_image)
        )
        .into(goodsImageView);

    goodsNameTextView.setText(goodsName);
    // Outgoing messages read as an order the user sent; any other direction shows a prompt that
    // the other side is asking about the order.
    orderTitleTextView.setText(MsgDirectionEnum.Out.equals(message.getDirect()) ? "已发送订单" : "TA在咨询订单，请查收");
    // The amount is shown as given plus the yuan suffix, for example "99.00" shows as 99.00元.
    priceTextView.setText(amount + "元");
    orderStatusTextView.setText(convertStatusText(orderStatus));
    orderSnsTextView.setText(orderSns);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // createTime is taken as epoch milliseconds and formatted in the device's default time zone. A
    // new SimpleDateFormat is made on each bind.
    orderTimeTextView.setText(sdf.format(new Date(orderCreateTime)));
  }

  @Override
  protected int getContentResId() {
    return R.layout.nim_message_item_order;
  }

  @Override
  protected void inflateContentView() {
    orderTitleTextView = findViewById(R.id.nimOrderTitleTextView);
    goodsImageView = findViewById(R.id.nimOrderGoodsImageView);
    goodsNameTextView = findViewById(R.id.nimOrderGoodsNameTextView);
    priceTextView = findViewById(R.id.nimOrderPriceTextView);
    orderStatusTextView = findViewById(R.id.nimOrderStatusTextView);
    orderSnsTextView = findViewById(R.id.nimOrderSnsTextView);
    orderTimeTextView = findViewById(R.id.nimOrderTimeTextView);
  }

  @Override
  protected void onItemClick() {
    super.onItemClick();
    // The detail page opens after the base click handling, and only under the conditions checked
    // in goOrderDetail.
    goOrderDetail();
  }
}
