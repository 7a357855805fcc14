// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.common.util.file;

import java.util.Locale;

public class FileUtil {
  private static final String[] UNITS = {"B", "KB", "MB", "GB"};

  /** The size in the largest unit that keeps it at 1 or more: 1536 gives "1.50 KB". */
  public static String formatFileSize(long size) {
    double value = size;
    int unit = 0;
    while (value >= 1024 && unit < UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    return unit == 0 ? size + " B" : String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
  }
}
