// Stand-in for NetEase's NIM UIKit (no registry serves it).
package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;

public class AttachmentStore {
  public static boolean isFileExist(String path) {
    return !TextUtils.isEmpty(path) && new File(path).exists();
  }
}
