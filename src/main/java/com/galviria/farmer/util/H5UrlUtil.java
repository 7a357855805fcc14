package com.galviria.farmer.util;

import com.galviria.farmer.R;

/**
 * The base URL of the H5 pages; page paths replace its "index.js".
 */
public class H5UrlUtil {
  public static String getBaseUrl() {
    return AppContextProvider.getContext().getString(R.string.h5_base_url);
  }
}
