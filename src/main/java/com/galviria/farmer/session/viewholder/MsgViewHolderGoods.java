/*
 * Renders a goods card message from a JSON payload: name with an optional styled tag, price,
 * original price, image and promotion badges, and opens the goods detail page when tapped.
 * bindContentView reads the attachment's JSON into the data field, and goDetail later reads its
 * goodsId, so a tap uses the payload from the last bind. Each text is set only when its key is
 * present. Badge visibility is then decided from boolean flags that default to false.
 */
package com.galviria.farmer.session.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.galviria.farmer.WXPageActivity;
import com.galviria.farmer.util.AppContextProvider;
import com.galviria.farmer.util.H5UrlUtil;
import com.galviria.farmer.util.ImageUrlUtil;
import com.galviria.farmer.util.SensorsTracker;
import com.galviria.farmer.util.TagSpan;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderGoods extends MsgViewHolderBase {
  /**
   * Relative page path swapped into the H5 base URL in place of its index.js part.
   */
  final String SUPPLY_DETAIL_PATH = "supply/detail/index.js";

  private ImageView goodsImageView;
  private TextView priceTextView;
  private TextView originalPriceTextView;
  private TextView goodsNameTextView;
  private Button discountTag;
  private Button straightDownTag;
  private Button freeFreightTag;
  private ImageView favorableImageView;
  private GoodsAttachment attachment;
  private JSONObject data;

  public MsgViewHolderGoods(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  // 点击卡片消息需要跳转的地址
  private void goDetail() {
    // A missing goodsId gives the literal text null after id=, since string concatenation formats
    // a null string that way.
    String url = SUPPLY_DETAIL_PATH + "?id=" + data.getString("goodsId");
    Intent intent = new Intent(AppContextProvider.getContext(), WXPageActivity.class);
    // Every index.js in the base URL is replaced by the path plus query. For goodsId 42 the tail
    // becomes supply/detail/index.js?id=42.
    intent.setData(Uri.parse(H5UrlUtil.getBaseUrl().replace("index.js", url)));
    AppContextProvider.getContext().startActivity(intent);

    Map<String, String> properties = new HashMap<>();
    properties.put("commodity_detail_souce", "聊天界面");
    // Records a goods-detail view in analytics, with a property that marks the chat screen as its
    // source.
    SensorsTracker.track("sensorsGoodsDetail", properties);
  }

  @Override
  protected void bindContentView() {
    attachment = (GoodsAttachment) message.getAttachment();

    data = attachment.getData();
    // A null payload returns before any view is touched, so the row keeps what the previous bind
    // set.
    if (data == null) return;
    if (data.getString("goodsName") != null) {

      // 判断商品是否有商品标签，有则展示
      String goodsTag = data.getString("goodsTag");
      if (!TextUtils.isEmpty(goodsTag)) {
        // Tag and name are joined by two spaces, for example "NEW  Apple". The span below covers
        // only the tag, indexes 0 to 3.
        String contentData = goodsTag + "  " + data.getString("goodsName");
        SpannableString spanString = new SpannableString(contentData);
        // TagSpan draws the tag characters with white as its colour argument.
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join it.
        spanString.setSpan(
            new TagSpan(context, Color.WHITE),
            0,
            goodsTag.length(),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        goodsNameTextView.setText(spanString);
      } else {
        goodsNameTextView.setText(data.getString("goodsName"));
      }
    }

    // The price string is parsed as a double and shown with exactly two decimals, so "12.5"
    // displays as ￥12.50. A non-numeric string makes Double.valueOf throw NumberFormatException.
    DecimalFormat df = new DecimalFormat("0.00");
    if (data.getString("price") != null) {
      priceTextView.setText("￥" + df.format(Double.valueOf(data.getString("price"))));
    }

    // Only the text is set here; whether the discount tag shows is decided further down.
    if (!TextUtils.isEmpty(data.getString("tag"))) {
      discountTag.setText(data.getString("tag"));
    }

    if (!TextUtils.isEmpty(data.getString("straightDownTag"))) {
      straightDownTag.setText(data.getString("straightDownTag"));
    }

    if (data.getString("defaultImage") != null) {
      // The resize suffix asks the image URL helper for a 750-wide variant before Glide loads it.
      String imageUrl = ImageUrlUtil.getResizedUrl(data.getString("defaultImage"), "resize_w750_lfit");
      Glide.with(context).asBitmap()
          .load(imageUrl)
          .apply(
              RequestOptions.bitmapTransform(new RoundedCorners(4))
                  .fitCenter()
                  .placeholder(R.drawable.default_product_image)
          )
          .into(goodsImageView);
    }

    // Each flag is read twice, and a missing key becomes false, so an absent field hides its badge
    // instead of failing on unboxing.
    Boolean isPreheat = data.getBoolean("isDiscountPreheating") == null ? false : data.getBoolean("isDiscountPreheating");
    Boolean isDiscountActive = data.getBoolean("isDiscount") == null ? false : data.getBoolean("isDiscount");
    Boolean isStraightDownPreheat = data.getBoolean("isStraightDownPreheat") == null ? false : data.getBoolean("isStraightDownPreheat");
    Boolean isStraightDownActive = data.getBoolean("isStraightDown") == null ? false : data.getBoolean("isStraightDown");
    Boolean isFreeFreight = data.getBoolean("freeFreight") == null ? false : data.getBoolean("freeFreight");
    Boolean isFavorable = data.getBoolean("isFavorable") == null ? false : data.getBoolean("isFavorable");

    // 展示商品原价
    if (isDiscountActive || isStraightDownActive) {
      // The original price shows only during an active discount or straight-down price. Its text
      // and strike-through are applied only when originalPrice and unitName are both non-empty;
      // otherwise the label keeps its earlier text.
      originalPriceTextView.setVisibility(View.VISIBLE);

      if (!TextUtils.isEmpty(data.getString("originalPrice")) && !TextUtils.isEmpty(data.getString("unitName"))) {
        originalPriceTextView.setText("￥" + data.getString("originalPrice"));
        originalPriceTextView.setPaintFlags(originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
    } else {
      originalPriceTextView.setVisibility(View.GONE);
    }

    // 商品是否可展示标签，系统优惠标签
    if ((isDiscountActive || isPreheat) && !TextUtils.isEmpty(data.getString("tag"))) {
      // The discount tag needs an active or preheating discount and a non-empty tag; either
      // condition alone is not enough.
      discountTag.setVisibility(View.VISIBLE);
    } else {
      discountTag.setVisibility(View.GONE);
    }

    if (isStraightDownActive || isStraightDownPreheat) {
      // The straight-down tag depends only on its two flags. Its text is not checked, so it can
      // show with text left over from an earlier bind.
      straightDownTag.setVisibility(View.VISIBLE);
    } else {
      straightDownTag.setVisibility(View.GONE);
    }

    if (!isFreeFreight) {
      freeFreightTag.setVisibility(View.GONE);
    } else {
      freeFreightTag.setVisibility(View.VISIBLE);
    }

    if (!isFavorable) {
      favorableImageView.setVisibility(View.GONE);
    } else {
      favorableImageView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected int getContentResId() {
    return R.layout.nim_message_item_goods;
  }

  @Override
  protected void inflateContentView() {
    goodsImageView = findViewById(R.id.nimItemGoodsImageView);
    priceTextView = findViewById(R.id.nimItemPriceTextView);
    originalPriceTextView = findViewById(R.id.nimGoodsOriginalPriceDiscountTextView);
    goodsNameTextView = findViewById(R.id.nimItemGoodsNameTextView);
    discountTag = findViewById(R.id.nimGoodsDiscountTag);
    straightDownTag = findViewById(R.id.nimGoodsStraightDownTag);
    freeFreightTag = findViewById(R.id.nimGoodsFreeFreightTag);
    favorableImageView = findViewById(R.id.nimGoodsFavorableImageView);
  }

  @Override
  protected void onItemClick() {
    // The base click handling runs first, then the detail page opens.
    super.onItemClick();

    goDetail();
  }
}
