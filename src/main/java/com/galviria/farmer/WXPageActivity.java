package com.galviria.farmer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The page screen: shows the page at the intent's data URL.
 */
public class WXPageActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    setContentView(webView);
    webView.loadUrl(getIntent().getDataString());
  }
}
