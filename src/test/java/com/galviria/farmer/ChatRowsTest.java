/*
 * Checks each custom chat row against the text it shows, its side in the list, its images and what
 * a tap starts, using ChatExample's helpers on a fresh chat for each test. Sensors events are
 * captured through a callback into a thread-safe list and polled, because the SDK delivers them on
 * its own thread. File tests write real files into the cache folder and control the downloaded
 * state by setting or clearing the attachment's local path.
 */
package com.galviria.farmer;

import static com.galviria.farmer.ChatExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Spanned;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.galviria.farmer.session.activity.FileDownloadActivity;
import com.galviria.farmer.session.extension.CustomAttachParser;
import com.galviria.farmer.session.extension.OrderConfirmAttachment;
import com.galviria.farmer.util.TagSpan;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {
  /**
   * A full goods card: tag, name, a price with one decimal, original price, unit, discount flag
   * and tag, and free freight.
   */
  private static final String GOODS = "{type:10,data:{goodsId:'42',goodsName:'苹果',goodsTag:'新品',price:'12.5',"
      + "defaultImage:'/a.jpg',originalPrice:'15',unitName:'斤',isDiscount:true,tag:'折扣',freeFreight:true}}";
  /**
   * An order card whose status is filled in by String.format; createTime 0 is the epoch.
   */
  private static final String ORDER = "{type:13,data:{ordersId:'7',goodsName:'苹果',amount:'99.5',sns:'S1',createTime:0,status:'%s'}}";
  private final List<String> events = new CopyOnWriteArrayList<>();

  @Before
  public void setUp() {
    open();
    SensorsDataAPI.sharedInstance().setTrackEventCallBack((event, properties) -> events.add(event + properties));
  }

  /** Sensors hands events to the callback on its own thread. */
  private String trackedEvent() throws InterruptedException {
    // Polls up to 100 times at 50 ms, about five seconds; if nothing came, get(0) throws and fails
    // the test.
    for (int i = 0; i < 100 && events.isEmpty(); i++) {
      Thread.sleep(50);
    }
    return events.get(0);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static int gravity(View row) {
    // Masks off the vertical bits so START, END and CENTER_HORIZONTAL compare directly.
    return ((LinearLayout) row).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
  }

  private static int imageResId(View row, int id) {
    return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  private static IMMessage fileMessage(boolean local) throws Exception {
    File file = new File(chat.getCacheDir(), "报价单.pdf");
    Files.write(file.toPath(), new byte[2048]);
    IMMessage message = MessageBuilder.createFileMessage(PEER, SessionTypeEnum.P2P, file, "报价单.pdf");
    FileAttachment attachment = (FileAttachment) message.getAttachment();
    attachment.setMd5(message.getUuid()); // NIM keeps its save folder from the first test
    // A set path marks the file as already on the device; null leaves only the save path, so the
    // row treats the file as not yet downloaded.
    attachment.setPath(local ? file.getPath() : null);
    return message;
  }

  @Test
  public void fileRowShowsSizeDownloadStateOrProgress() throws Exception {
    View row = receive(fileMessage(true));
    // 2048 bytes show as 2.00 KB, and the pdf name picks the pdf icon.
    assertEquals("[报价单.pdf][2.00 KB]", texts(row));
    assertEquals(R.drawable.file_ic_pdf, imageResId(row, R.id.message_item_file_icon_image));
    IMMessage message = fileMessage(false);
    message.setAttachStatus(AttachStatusEnum.fail);
    // A failed transfer of a file not on the device appends a download-state note to the size,
    // after two spaces.
    assertEquals("[报价单.pdf][2.00 KB  未下载]", texts(receive(message)));
    message.setAttachStatus(AttachStatusEnum.transferring);
    row = receive(message);
    // Progress 0.375 shows as 37 of 100, with the fraction truncated; during the transfer the size
    // label is hidden.
    chat.getAdapter().putProgress(message, 0.375f);
    assertEquals("[报价单.pdf]", texts(row));
    assertEquals(37, ((ProgressBar) row.findViewById(R.id.message_item_file_transfer_progress_bar)).getProgress());
  }

  @Test
  public void fileTapOpensDownloadScreenWhichOpensTheFileOnceOnDevice() throws Exception {
    IMMessage message = fileMessage(false);
    Intent intent = tap(receive(message));
    assertEquals(FileDownloadActivity.class.getName(), intent.getComponent().getClassName());
    // With no saved file, the screen requests a download and starts nothing.
    FileDownloadActivity screen = Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
    assertEquals("[报价单.pdf]", texts(screen.findViewById(android.R.id.content)));
    assertNull(shadowOf(screen).getNextStartedActivity());
    File saved = new File(((FileAttachment) message.getAttachment()).getPathForSave());
    saved.getParentFile().mkdirs();
    // An empty file at the save path is enough for the next screen to open it at once.
    saved.createNewFile();
    screen = Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
    Intent view = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("application/pdf", view.getType());
  }

  @Test
  public void goodsCardShowsTaggedNamePriceTagsAndImage() {
    View row = receive(custom(GOODS));
    // Tag and name are joined by two spaces. Price 12.5 shows as 12.50 with the currency sign,
    // while original price 15 shows as given. The discount tag and a free-freight label follow.
    assertEquals("[新品  苹果][￥12.50][￥15][折扣][包邮]", texts(row));
    Spanned name = (Spanned) ((TextView) row.findViewById(R.id.nimItemGoodsNameTextView)).getText();
    TagSpan tag = name.getSpans(0, name.length(), TagSpan.class)[0];
    assertEquals(0, name.getSpanStart(tag));
    // The TagSpan covers exactly the two-character tag at the start of the name.
    assertEquals(2, name.getSpanEnd(tag));
    TextView originalPrice = row.findViewById(R.id.nimGoodsOriginalPriceDiscountTextView);
    assertTrue((originalPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    assertEquals(R.drawable.default_product_image, imageResId(row, R.id.nimItemGoodsImageView));
  }

  @Test
  public void goodsCardTapOpensDetailPageAndTracksIt() throws Exception {
    Intent intent = tap(receive(custom(GOODS)));
    assertEquals(WXPageActivity.class.getName(), intent.getComponent().getClassName());
    // The page opened carries goods id 42 as its query.
    assertEquals("http://127.0.0.1:8080/supply/detail/index.js?id=42", intent.getDataString());
    String event = trackedEvent();
    // The click is tracked as the goods-detail event with the expected source value.
    assertTrue(event, event.startsWith("sensorsGoodsDetail{") && event.contains("\"commodity_detail_souce\":\"聊天界面\""));
  }

  @Test
  public void tagsAndOriginalPriceFollowTheFlags() {
    View row = receive(custom("{type:10,data:{tag:'折扣',straightDownTag:'直降',originalPrice:'15',unitName:'斤'}}"));
    // Without their flags, the tags and the original price show nothing, and the favourable icon
    // stays gone.
    assertEquals("", texts(row));
    assertEquals(View.GONE, row.findViewById(R.id.nimGoodsFavorableImageView).getVisibility());
    // The preheat flags alone are enough to show the discount and straightDown tags.
    row = receive(custom("{type:10,data:{tag:'折扣',isDiscountPreheating:true,straightDownTag:'直降',"
        + "isStraightDownPreheat:true,freeFreight:true,isFavorable:true}}"));
    assertEquals("[折扣][直降][包邮]", texts(row));
    assertEquals(View.VISIBLE, row.findViewById(R.id.nimGoodsFavorableImageView).getVisibility());
    // isDiscount without a tag shows just the original price.
    assertEquals("[￥15]", texts(receive(custom("{type:10,data:{isDiscount:true,originalPrice:'15',unitName:'斤'}}"))));
  }

  @Test
  public void goodsTipIsMiddleItemWithoutHeadImage() {
    View row = receive(custom("{type:11,data:{goodsName:'橙',price:'8.80'}}"));
    assertEquals("[橙][￥8.80][发送]", texts(row));
    // Tips are middle items: centred and without a head image.
    assertEquals(Gravity.CENTER_HORIZONTAL, gravity(row));
    assertEquals(View.GONE, ((ViewGroup) row).getChildAt(0).getVisibility());
  }

  @Test
  public void goodsTipSendReplacesTipWithSentGoodsCard() throws Exception {
    View tip = receive(custom("{type:11,data:{goodsId:'43',goodsName:'橙'}}"));
    tip.findViewById(R.id.nimGoodsTipDiscountSendButton).performClick();
    ViewGroup list = chat.getMessageListView();
    // The tip row is removed, and the sent goods card becomes the only row, placed on the end
    // side.
    assertEquals(1, list.getChildCount());
    assertEquals("橙", text(list.getChildAt(0), R.id.nimItemGoodsNameTextView));
    assertEquals(Gravity.END, gravity(list.getChildAt(0)));
    // The send button click is auto-tracked as $AppClick, the only auto-track type turned on.
    assertTrue(trackedEvent().startsWith("$AppClick"));
  }

  @Test
  public void orderCardShowsTitleBySideGoodsAmountStatusNumberAndTime() {
    // The default zone is set so the epoch time renders the same on every machine.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    View row = receive(custom(String.format(ORDER, "TO_PAY")));
    assertEquals("[TA在咨询订单，请查收][苹果][99.5元][待付款][S1][1970-01-01 08:00:00]", texts(row));
    assertEquals("待对账还款", text(receive(custom(String.format(ORDER, "RECONCILIATION_REPAYMENT"))), R.id.nimOrderStatusTextView));
    // An unknown status leaves the status label empty.
    assertEquals("", text(receive(custom(String.format(ORDER, "LOST"))), R.id.nimOrderStatusTextView));
    // This message is added without being marked received, so the card takes the sent-side title.
    MessageListPanelHelper.getInstance().notifyAddMessage(custom(String.format(ORDER, "TO_PAY")));
    assertEquals("已发送订单", text(chat.getMessageListView().getChildAt(3), R.id.nimOrderTitleTextView));
  }

  @Test
  public void orderCardTapOpensDetailOnlyWhileChatIsOpen() {
    // Built without the account extra and kept as a controller so the chat can be destroyed
    // partway through the test.
    ActivityController<P2PMessageActivity> controller = Robolectric.buildActivity(P2PMessageActivity.class).setup();
    chat = controller.get();
    View row = receive(custom(String.format(ORDER, "TO_PAY")));
    Intent intent = tap(row);
    assertEquals(WXPageActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("http://127.0.0.1:8080/order/detail.js?id=7", intent.getDataString());
    controller.destroy();
    // Once the chat is destroyed no chat is current, and the same bubble tap starts nothing.
    assertNull(tap(row));
  }

  @Test
  public void reusedRowShowsOnlyTheNewCard() {
    View tip = receive(custom("{type:11,data:{goodsName:'橙'}}"));
    // The row's tag holds its holder, which lets the test rebind it the way a recycled row would
    // be.
    MsgViewHolderBase holder = (MsgViewHolderBase) tip.getTag();
    holder.bind(custom("{type:11,data:{goodsName:'梨',tag:'折扣',isDiscount:true,originalPrice:'4',unitName:'斤',freeFreight:true}}"));
    // Each bind must show only what the new message sets: with no price there is no price label,
    // while the tags and the original price appear.
    assertEquals("[梨][￥4][折扣][包邮][发送]", texts(tip));
    holder.bind(custom("{type:11,data:{goodsName:'橙',isDiscountPreheating:true}}"));
    // The previous tag, original price and free-freight label must be cleared again.
    assertEquals("[橙][发送]", texts(tip));
    View goods = receive(custom(GOODS));
    ((MsgViewHolderBase) goods.getTag()).bind(custom("{type:10,data:{goodsName:'梨',price:'3',isDiscount:true,originalPrice:'4',unitName:'斤'}}"));
    // Price 3 shows as 3.00, and the old card's tags and name tag are gone.
    assertEquals("[梨][￥3.00][￥4]", texts(goods));
    View order = receive(custom(String.format(ORDER, "TO_PAY")));
    ((MsgViewHolderBase) order.getTag()).bind(custom("{type:13}"));
    // An order card with no data shows no goods name and has no order to open on tap.
    assertEquals("", text(order, R.id.nimOrderGoodsNameTextView));
    assertNull(tap(order));
  }

  @Test
  public void missingPayloadBindsNothing() {
    // A payload without "data" leaves the name labels empty.
    assertEquals("", text(receive(custom("{type:10}")), R.id.nimItemGoodsNameTextView));
    assertEquals("", text(receive(custom("{type:11}")), R.id.nimGoodsTipNameDiscountTextView));
  }

  @Test
  public void orderConfirmAttachmentKeepsItsPayload() {
    String json = "{\"type\":12,\"data\":{\"orderId\":\"9\",\"items\":[1,2]}}";
    OrderConfirmAttachment attachment = (OrderConfirmAttachment) new CustomAttachParser().parse(json);
    assertEquals("9", attachment.getData().getString("orderId"));
    // Type and data come back out of toJson unchanged, nested array included.
    assertEquals(JSONObject.parseObject(json), JSONObject.parseObject(attachment.toJson(false)));
  }
}
