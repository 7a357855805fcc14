/*
 * Picks a drawable for a file row from the file name's extension, matched without regard to case.
 */
package com.galviria.farmer.file;

import com.galviria.farmer.R;

import java.util.Locale;

/**
 * File type icons, chosen by the extension of the file name.
 */
public class FileIconUtil {
  public static int getIconResId(String fileName) {
    String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
    // With no dot, lastIndexOf gives -1, so the whole name is compared: "readme" falls to the
    // default icon, while "报价单.pdf" gives "pdf".
    String extension = name.substring(name.lastIndexOf('.') + 1);
    switch (extension) {
      case "doc":
      case "docx":
        return R.drawable.file_ic_word;
      case "xls":
      case "xlsx":
        return R.drawable.file_ic_excel;
      case "ppt":
      case "pptx":
        return R.drawable.file_ic_ppt;
      case "pdf":
        return R.drawable.file_ic_pdf;
      default:
        return R.drawable.file_ic_default;
    }
  }
}
