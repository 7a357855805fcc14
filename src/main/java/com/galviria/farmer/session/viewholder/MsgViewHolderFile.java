/*
 * Renders a file message row in the chat list: an icon chosen from the file's display name, the
 * name itself, and either a size label or a transfer progress bar. bindContentView loads the
 * message's FileAttachment into msgAttachment, which initDisplay and both label helpers then read,
 * so it must be set before they run. When the attachment has no local path, the message's attach
 * status picks between the size/state label and the progress bar. Tapping the row opens the file
 * download screen for the message.
 */
package com.galviria.farmer.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galviria.farmer.R;
import com.galviria.farmer.file.FileIconUtil;
import com.galviria.farmer.session.activity.FileDownloadActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

/**
 * 文件消息显示ViewHolder
 */
public class MsgViewHolderFile extends MsgViewHolderBase {
  public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  /**
   * Set on every bind from the current message; the display helpers read it and assume it is
   * non-null.
   */
  private FileAttachment msgAttachment;

  // views
  private ImageView fileIcon;
  private TextView fileNameLabel;
  private TextView fileStatusLabel;
  private ProgressBar progressBar;

  /**
   * The icon is chosen from the display name rather than the stored path, so it works before the
   * file is on disk.
   */
  private void initDisplay() {
    // 根据文件类型设置图标
    int typeIcon = FileIconUtil.getIconResId(msgAttachment.getDisplayName());
    fileIcon.setImageResource(typeIcon);

    // 文件名展示
    fileNameLabel.setText(msgAttachment.getDisplayName());
  }

  private void showFileSize() {
    // Shows the size label and hides the progress bar, undoing the transferring layout a reused
    // row may still carry.
    fileStatusLabel.setVisibility(View.VISIBLE);
    String fileSize = FileUtil.formatFileSize(msgAttachment.getSize());
    fileStatusLabel.setText(fileSize);
    progressBar.setVisibility(View.GONE);
  }

  // 展示文件大小及下载状态
  private void updateFileStatusLabel() {
    // The download state comes from whether a file exists at the save path, not from the attach
    // status. The text is size, two spaces, then the downloaded or not-downloaded string.
    fileStatusLabel.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    String fileSize = FileUtil.formatFileSize(msgAttachment.getSize());
    fileStatusLabel.setText(fileSize + "  " +
        (AttachmentStore.isFileExist(msgAttachment.getPathForSave()) ?
            context.getString(R.string.file_transfer_state_downloaded) :
            context.getString(R.string.file_transfer_state_undownload)));
  }

  @Override
  protected void bindContentView() {
    // Resource id 0 removes the container's background, so the file card is drawn without the
    // default bubble.
    contentContainer.setBackgroundResource(0);

    msgAttachment = (FileAttachment) message.getAttachment();
    String path = msgAttachment.getPath();

    initDisplay();

    // A non-empty path skips the status check entirely and shows only the size, without the
    // download-state suffix.
    if (TextUtils.isEmpty(path)) { // 没有拿到附件地址
      // 检查附件状态, 处理进度或失败提示
      AttachStatusEnum status = message.getAttachStatus();
      switch (status) {
        case def:
        case transferred:
        case fail:
          // These three statuses share the size plus download-state label. Statuses not listed in
          // this switch leave both views as the previous bind set them.
          updateFileStatusLabel();
          break;
        case transferring:
          fileStatusLabel.setVisibility(View.GONE);
          progressBar.setVisibility(View.VISIBLE);
          // Adapter progress is a fraction, for example 0.375 becomes (int) 37.5 = 37, so the
          // percentage is truncated, not rounded.
          int percent = (int) (getMsgAdapter().getProgress(message) * 100);
          progressBar.setProgress(percent);
          break;
      }
    } else { // 附件已在本地，展示文件大小
      showFileSize();
    }
  }

  @Override
  protected int getContentResId() {
    return R.layout.nim_message_item_file;
  }

  @Override
  protected void inflateContentView() {
    fileIcon = view.findViewById(R.id.message_item_file_icon_image);
    fileNameLabel = view.findViewById(R.id.message_item_file_name_label);
    fileStatusLabel = view.findViewById(R.id.message_item_file_status_label);
    progressBar = view.findViewById(R.id.message_item_file_transfer_progress_bar);
  }

  /**
   * Download and opening are left to the download screen, which receives the whole message.
   */
  @Override
  protected void onItemClick() {
    // 在文件下载界面下载并打开文件
    FileDownloadActivity.start(context, message);
  }

}
