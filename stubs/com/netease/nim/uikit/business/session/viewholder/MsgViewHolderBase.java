// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One chat row: a head image beside a bubble (contentContainer) that holds the holder's content
 * layout. A tap on the bubble calls onItemClick().
 */
public abstract class MsgViewHolderBase {
  private final BaseMultiItemFetchLoadAdapter adapter;
  private ImageView headImage;
  protected Context context;
  protected IMMessage message;
  protected View view;
  protected FrameLayout contentContainer;

  public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    this.adapter = adapter;
  }

  protected abstract int getContentResId();

  protected abstract void inflateContentView();

  protected abstract void bindContentView();

  protected void onItemClick() {
  }

  protected boolean isMiddleItem() {
    return false;
  }

  protected boolean isShowHeadImage() {
    return true;
  }

  public BaseMultiItemFetchLoadAdapter getMsgAdapter() {
    return adapter;
  }

  protected <T extends View> T findViewById(int id) {
    return view.findViewById(id);
  }

  /** Makes the row, with the content layout inflated into contentContainer. */
  public View createView(ViewGroup parent) {
    context = parent.getContext();
    LinearLayout row = new LinearLayout(context);
    int size = (int) (40 * context.getResources().getDisplayMetrics().density);
    headImage = new ImageView(context);
    headImage.setImageResource(android.R.drawable.sym_def_app_icon);
    row.addView(headImage, size, size);
    contentContainer = new FrameLayout(context);
    LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
    contentContainer.setOnClickListener(v -> onItemClick());
    row.addView(contentContainer);
    view = row;
    return row;
  }

  /** Binds a message (received on the left, sent on the right, middle items centred). */
  public void bind(IMMessage message) {
    this.message = message;
    boolean received = message.getDirect() == MsgDirectionEnum.In;
    headImage.setVisibility(isShowHeadImage() && !isMiddleItem() ? View.VISIBLE : View.GONE);
    ((LinearLayout) view).setGravity(isMiddleItem() ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
    contentContainer.setBackgroundColor(received ? 0xFFEEEEEE : 0xFFCDEBC6);
    inflateContentView();
    bindContentView();
  }
}
