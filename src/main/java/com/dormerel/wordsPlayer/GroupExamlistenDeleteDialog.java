/*
 * A confirmation dialog for deleting one listening-exam term's audio files. On confirm it closes,
 * shows a loading message and starts a background thread that runs the delete task for the stored
 * position.
 */
package com.dormerel.wordsPlayer;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class GroupExamlistenDeleteDialog extends BaseDialog {
  final GroupExamlistenActivity activity;
  private final int position;

  GroupExamlistenDeleteDialog(GroupExamlistenActivity activity, Context context, int position) {
    super(context);
    this.activity = activity;
    this.position = position;
  }

  @Override
  public final void onConfirm(Dialog dialog) {
    dialog.cancel();
    this.activity.showLoading("文件删除中，请稍候...",false);
    // The handler clears the loading message once the worker finishes.
    new Thread(new GroupExamlistenDeleteTask(this, this.position)).start();
  }
}
