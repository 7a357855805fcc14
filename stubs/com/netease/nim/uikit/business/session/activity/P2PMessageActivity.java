// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/** The P2P chat screen for one peer (extra "account"): its message list, a row a message. */
public class P2PMessageActivity extends Activity {
  public static final String EXTRA_ACCOUNT = "account";
  private static P2PMessageActivity current;
  private LinearLayout list;
  private BaseMultiItemFetchLoadAdapter adapter;

  /** The chat screen while it is open, else null. */
  public static P2PMessageActivity getP2PActivity() {
    return current;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getIntent().getStringExtra(EXTRA_ACCOUNT));
    list = new LinearLayout(this);
    list.setOrientation(LinearLayout.VERTICAL);
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(list);
    setContentView(scrollView);
    adapter = new BaseMultiItemFetchLoadAdapter(list);
    current = this;
  }

  @Override
  protected void onDestroy() {
    if (current == this) {
      current = null;
    }
    super.onDestroy();
  }

  public BaseMultiItemFetchLoadAdapter getAdapter() {
    return adapter;
  }

  public ViewGroup getMessageListView() {
    return list;
  }
}
