package com.galviria.farmer.util;

import android.content.Context;

/**
 * The application context, set once by the app's start.
 */
public class AppContextProvider {
  private static Context context;

  public static void init(Context context) {
    AppContextProvider.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
