/*
 * Shows a received file message's name and opens the file in another app, first downloading it
 * through NIM when the saved path has no file. start() passes the message as a serializable extra.
 * onCreate either opens the file at once or registers a status observer and requests the download.
 * The observer opens the file when that message's attachment reaches transferred, and onDestroy
 * removes the observer.
 */
package com.galviria.farmer.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 文件下载界面: downloads the file through NIM unless it is on the device, then opens it.
 */
public class FileDownloadActivity extends Activity {
  private static final String EXTRA_MESSAGE = "message";

  private IMMessage message;
  private FileAttachment attachment;

  private final Observer<IMMessage> statusObserver = msg -> {
    // The observer hears status changes for every message, so it reacts only to this one; a failed
    // download leaves the screen showing just the name.
    if (msg.isTheSame(message) && msg.getAttachStatus() == AttachStatusEnum.transferred) {
      openFile();
    }
  };

  public static void start(Context context, IMMessage message) {
    Intent intent = new Intent(context, FileDownloadActivity.class);
    intent.putExtra(EXTRA_MESSAGE, message);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
    attachment = (FileAttachment) message.getAttachment();
    TextView fileNameLabel = new TextView(this);
    fileNameLabel.setText(attachment.getDisplayName());
    setContentView(fileNameLabel);

    if (AttachmentStore.isFileExist(attachment.getPathForSave())) {
      openFile();
    } else {
      // Registered before the download starts so a quick completion is not missed; false asks for
      // the attachment itself, not a thumbnail.
      NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
      NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }
  }

  @Override
  protected void onDestroy() {
    NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
    super.onDestroy();
  }

  private void openFile() {
    File file = new File(attachment.getPathForSave());
    // The authority must match the FileProvider declared for this package, or getUriForFile
    // throws.
    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachment.getExtension());
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, type == null ? "*/*" : type);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(intent);
  }
}
