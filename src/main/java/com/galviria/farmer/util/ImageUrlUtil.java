package com.galviria.farmer.util;

import android.text.TextUtils;

/**
 * Image URLs for the image service's named resize styles.
 */
public class ImageUrlUtil {
  /**
   * The URL of the image processed by the named style, for example "resize_210". A missing URL
   * stays missing, so the image view keeps its placeholder.
   */
  public static String getResizedUrl(String url, String style) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    return url + "?x-oss-process=style/" + style;
  }
}
