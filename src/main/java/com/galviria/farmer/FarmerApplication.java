/*
 * Sets up the app once per process: it stores the application context for helpers that read
 * resources later, starts the NIM client, and teaches NIM to parse the app's custom JSON
 * attachments. It then maps each attachment class to the row holder that draws it, and starts
 * Sensors analytics. The holder map is keyed by the attachment's exact class, so an attachment
 * class with no line here gets no holder, as with the type-12 attachment the parser also produces.
 */
package com.galviria.farmer;

import android.app.Application;

import com.galviria.farmer.session.extension.CustomAttachParser;
import com.galviria.farmer.session.viewholder.MsgViewHolderFile;
import com.galviria.farmer.session.viewholder.MsgViewHolderGoods;
import com.galviria.farmer.session.viewholder.MsgViewHolderGoodsTip;
import com.galviria.farmer.session.viewholder.MsgViewHolderOrder;
import com.galviria.farmer.util.AppContextProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsAttachment;
import com.netease.nim.uikit.business.session.attachment.extension.GoodsTipAttachment;
import com.netease.nim.uikit.business.session.attachment.extension.OrderAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * The app's start: joins the chat rows and custom attachments to NIM and the UIKit; starts Sensors.
 */
public class FarmerApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    // Runs first so getContext() is set before anything else in the process asks for it.
    AppContextProvider.init(this);

    NIMClient.init(this, null, null);
    NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

    NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
    NimUIKit.registerMsgItemViewHolder(GoodsAttachment.class, MsgViewHolderGoods.class);
    NimUIKit.registerMsgItemViewHolder(GoodsTipAttachment.class, MsgViewHolderGoodsTip.class);
    NimUIKit.registerMsgItemViewHolder(OrderAttachment.class, MsgViewHolderOrder.class);

    SAConfigOptions options = new SAConfigOptions(getString(R.string.sensors_server_url));
    // Only clicks are auto-tracked; in the tests a tap on a send button arrives as an $AppClick
    // event.
    options.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK);
    SensorsDataAPI.startWithConfigOptions(this, options);
  }
}
