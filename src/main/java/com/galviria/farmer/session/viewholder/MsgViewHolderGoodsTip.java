/*
 * Shows a goods tip card centred in the chat, with no avatar, and a send button that turns the tip
 * into a goods card message. inflateContentView reads the discount, straight-down, free-freight
 * and favorable flags from the tip's JSON into fields. bindContentView fills the texts and image,
 * resets the badges to visible, and then hides each badge the flags rule out. Pressing send posts
 * a new goods message to the same chat with the same JSON, then deletes the tip from history and
 * from the list.
 */
package com.galviria.farmer.session.viewholder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galviria.farmer.R;
import com.galviria.farmer.util.ImageUrlUtil;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsAttachment;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsTipAttachment;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 商品提示自定义消息展示界面，可将商品卡片发送给对方
 */
public class MsgViewHolderGoodsTip extends MsgViewHolderBase {
  private ImageView goodsImageView;
  private TextView priceTextView;
  private TextView originalPriceTextView;
  private TextView goodsNameTextView;
  private Button sendButton;
  private Button discountTag;
  private Button straightDownTag;
  private Button freeFreightTag;
  private ImageView favorableImageView;

  private GoodsTipAttachment attachment;
  /**
   * These five flags are computed in inflateContentView, not per bind. bindContentView uses
   * whatever they held then, and they stay null if the payload was null at that time.
   */
  private Boolean isPreheat;
  private Boolean isDiscountActive;
  private Boolean isFreeFreight;
  private Boolean isStraightDownActive;
  private Boolean isFavorable;

  public MsgViewHolderGoodsTip(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  @Override
  protected void bindContentView() {
    attachment = (GoodsTipAttachment) message.getAttachment();
    JSONObject data = attachment.getData();
    // A null payload returns before any view or listener is updated, so the row keeps the previous
    // bind's state.
    if (data == null) return;
    if (!TextUtils.isEmpty(data.getString("goodsName"))) {
      goodsNameTextView.setText(data.getString("goodsName"));
    }
    if (!TextUtils.isEmpty(data.getString("price"))) {
      // The price is shown as given, unformatted, unlike the goods card, which forces two
      // decimals.
      priceTextView.setText("￥" + data.getString("price"));
    }

    if (!TextUtils.isEmpty(data.getString("tag"))) {
      discountTag.setText(data.getString("tag"));
    }

    if (!TextUtils.isEmpty(data.getString("straightDownTag"))) {
      straightDownTag.setText(data.getString("straightDownTag"));
    }

    if (!TextUtils.isEmpty(data.getString("defaultImage"))) {
      // The image is requested at 750 width with 4-pixel rounded corners; an empty defaultImage
      // skips loading and leaves the previous image.
      String imageUrl = ImageUrlUtil.getResizedUrl(data.getString("defaultImage"), "resize_w750_lfit");
      Glide.with(context).asBitmap()
          .load(imageUrl)
          .apply(
              RequestOptions.bitmapTransform(new RoundedCorners(4))
                  .placeholder(R.drawable.default_product_image)
          )
          .into(goodsImageView);
    }

    // A reused row shows each of these again; the checks below hide what this card lacks.
    discountTag.setVisibility(View.VISIBLE);
    originalPriceTextView.setVisibility(View.VISIBLE);
    straightDownTag.setVisibility(View.VISIBLE);
    freeFreightTag.setVisibility(View.VISIBLE);
    favorableImageView.setVisibility(View.VISIBLE);

    // 商品是否可展示标签，系统优惠标签
    if (!isPreheat && !isDiscountActive || TextUtils.isEmpty(data.getString("tag"))) {
      // && binds tighter than ||, so the tag hides when there is neither preheat nor active
      // discount, or when the tag text is empty. For example, isDiscount true with tag "" still
      // hides it.
      discountTag.setVisibility(View.GONE);
    }

    // 商品是否有直降标签
    Boolean isStraightDownPreheat = data.getBoolean("isStraightDownPreheat") == null ? false : data.getBoolean("isStraightDownPreheat");

    // 展示商品原价
    if (!isDiscountActive && !isStraightDownActive) {
      // With neither discount nor straight-down active the original price hides. Otherwise it
      // stays visible and gets text and strike-through only when originalPrice and unitName are
      // both non-empty.
      originalPriceTextView.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(data.getString("originalPrice")) && !TextUtils.isEmpty(data.getString("unitName"))) {
      originalPriceTextView.setText("￥" + data.getString("originalPrice"));
      originalPriceTextView.setPaintFlags(originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // isStraightDownPreheat is read fresh from this bind's data, while isStraightDownActive comes
    // from the inflate-time field.
    if (!isStraightDownActive && !isStraightDownPreheat) {
      straightDownTag.setVisibility(View.GONE);
    }

    if (!isFreeFreight) {
      freeFreightTag.setVisibility(View.GONE);
    }

    if (!isFavorable) {
      favorableImageView.setVisibility(View.GONE);
    }

    // The listener is replaced on every bind and captures this bind's data. Inside it the local
    // message is the new card, while this.message is read from the holder when the button is
    // clicked.
    sendButton.setOnClickListener(view -> {
      GoodsAttachment attachment = new GoodsAttachment();
      attachment.setData(data);
      // The goods card is always built as a one-to-one message to the tip's session id and sent
      // with the resend flag false. The list panel is told to add it so it appears at once.
      IMMessage message = MessageBuilder.createCustomMessage(this.message.getSessionId(), SessionTypeEnum.P2P, attachment);
      NIMClient.getService(MsgService.class).sendMessage(message, false);
      MessageListPanelHelper.getInstance().notifyAddMessage(message);

      // Removing the tip from both local history and the list panel leaves the sent goods card in
      // its place.
      NIMClient.getService(MsgService.class).deleteChattingHistory(this.message);
      MessageListPanelHelper.getInstance().removeMessage(this.message);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
  }

  @Override
  protected int getContentResId() {
    return R.layout.nim_message_item_goods_tip_discount;
  }

  @Override
  protected void inflateContentView() {
    // The attachment is read here as well, so the flag fields are ready before bindContentView
    // runs its visibility checks.
    attachment = (GoodsTipAttachment) message.getAttachment();

    JSONObject data = attachment.getData();
    if (data != null) {
      // A missing key maps to false, so each flag field ends up non-null whenever the payload
      // exists.
      isPreheat = data.getBoolean("isDiscountPreheating") == null ? false : data.getBoolean("isDiscountPreheating");
      isDiscountActive = data.getBoolean("isDiscount") == null ? false : data.getBoolean("isDiscount");
      isStraightDownActive = data.getBoolean("isStraightDown") == null ? false : data.getBoolean("isStraightDown");
      isFreeFreight = data.getBoolean("freeFreight") == null ? false : data.getBoolean("freeFreight");
      isFavorable = data.getBoolean("isFavorable") == null ? false : data.getBoolean("isFavorable");
    }
    goodsImageView = findViewById(R.id.nimGoodsTipDiscountImageView);
    priceTextView = findViewById(R.id.nimGoodsTipPriceDiscountTextView);
    originalPriceTextView = findViewById(R.id.nimGoodsTipOriginalPriceDiscountTextView);
    goodsNameTextView = findViewById(R.id.nimGoodsTipNameDiscountTextView);
    sendButton = findViewById(R.id.nimGoodsTipDiscountSendButton);
    discountTag = findViewById(R.id.nimGoodsTipDiscountTag);
    straightDownTag = findViewById(R.id.nimGoodsTipStraightDownTag);
    freeFreightTag = findViewById(R.id.nimGoodsTipFreeFreightTag);
    favorableImageView = findViewById(R.id.nimGoodsTipFavorableImageView);
  }

  @Override
  protected boolean isMiddleItem() {
    // true marks this row as a middle item for the base class rather than an incoming or outgoing
    // bubble.
    return true;
  }

  @Override
  protected boolean isShowHeadImage() {
    // false hides the avatar, matching the middle-item layout of the tip.
    return false;
  }
}
