/*
 * Drives the chat screen in Robolectric the way a user would. open() starts the peer's chat;
 * custom() builds a message from custom JSON through the app's parser; receive() adds it as coming
 * from the peer and returns the new row. tap() clicks the row's bubble and reports the started
 * activity, and texts() flattens a row's visible text. Rows appear only while the screen from
 * open() is alive, because messages are added to whichever chat is current.
 */
package com.galviria.farmer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galviria.farmer.session.extension.CustomAttachParser;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The start example (mvn -q test -Dtest=ChatExample): a peer sends a goods card, a goods tip, an
 * order card and a file; it prints each row, then taps them. The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {
  static final String PEER = "farmer01";
  /**
   * Shared with the tests; each open() replaces it.
   */
  static P2PMessageActivity chat;

  @Test
  public void chat() throws Exception {
    open();
    View goods = receive(custom("{type:10,data:{goodsId:'42',goodsName:'红富士苹果',goodsTag:'新品',price:'12.5',"
        + "originalPrice:'15',unitName:'斤',isDiscount:true,tag:'限时折扣',freeFreight:true}}"));
    View tip = receive(custom("{type:11,data:{goodsId:'43',goodsName:'赣南脐橙',price:'8.80'}}"));
    View order = receive(custom("{type:13,data:{ordersId:'7',goodsName:'红富士苹果',amount:'125.00',"
        + "status:'TO_SHIP',sns:'DD20261216001',createTime:1781600000000}}"));
    File file = new File(chat.getCacheDir(), "报价单.pdf");
    // Real bytes on disk give the file message a size for its row to show.
    Files.write(file.toPath(), new byte[1536]);
    View fileRow = receive(MessageBuilder.createFileMessage(PEER, SessionTypeEnum.P2P, file, "报价单.pdf"));
    for (View row : new View[] {goods, tip, order, fileRow}) {
      System.out.println("row " + texts(row));
    }
    // The tip is left out here because its action is the send button, clicked below.
    for (View row : new View[] {goods, order, fileRow}) {
      Intent started = tap(row);
      System.out.println("tap -> " + started.getComponent().getShortClassName() + " " + started.getData());
    }
    tip.findViewById(R.id.nimGoodsTipDiscountSendButton).performClick();
    ViewGroup list = chat.getMessageListView();
    // Sending replaces the tip with a sent goods card, so four rows remain and index 3 is the new
    // card.
    System.out.println("send -> rows " + list.getChildCount() + ", last " + texts(list.getChildAt(3)));
  }

  static void open() {
    chat = Robolectric.buildActivity(P2PMessageActivity.class,
        new Intent().putExtra(P2PMessageActivity.EXTRA_ACCOUNT, PEER)).setup().get();
  }

  static IMMessage custom(String json) {
    return MessageBuilder.createCustomMessage(PEER, SessionTypeEnum.P2P, new CustomAttachParser().parse(json));
  }

  /** Hands the message in as received from the peer and returns its row. */
  static View receive(IMMessage message) {
    message.setDirect(MsgDirectionEnum.In);
    message.setFromAccount(PEER);
    MessageListPanelHelper.getInstance().notifyAddMessage(message);
    // Runs work posted to the main thread so the row exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup list = chat.getMessageListView();
    return list.getChildAt(list.getChildCount() - 1);
  }

  /** Taps the row's bubble and returns the activity it started, or null. */
  static Intent tap(View row) {
    ((ViewGroup) row).getChildAt(1).performClick();
    // Child 0 of the row is the head image and child 1 the bubble with the click listener.
    // getNextStartedActivity returns the earliest unread started intent and consumes it, or gives
    // null when nothing started.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  static String texts(View view) {
    // Hidden views, GONE ones included, contribute nothing.
    if (view.getVisibility() != View.VISIBLE) {
      return "";
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Each non-empty text is bracketed, so "[name][size]" shows both the values and where one
      // ends.
      return text.length() == 0 ? "" : "[" + text + "]";
    }
    StringBuilder out = new StringBuilder();
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      out.append(texts(((ViewGroup) view).getChildAt(i)));
    }
    return out.toString();
  }
}
