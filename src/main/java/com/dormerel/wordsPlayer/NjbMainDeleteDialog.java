/*
 * A confirmation dialog for deleting one Njb term's audio files. On confirm it closes, shows a
 * loading message and starts a background thread that runs the Njb delete task for the stored grid
 * position.
 */
package com.dormerel.wordsPlayer;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class NjbMainDeleteDialog extends BaseDialog {
  final NjbMainActivity activity;
  private final int position;

  NjbMainDeleteDialog(NjbMainActivity activity, Context context, int position) {
    super(context);
    this.activity = activity;
    this.position = position;
  }

  @Override
  public final void onConfirm(Dialog dialog) {
    dialog.cancel();
    this.activity.showLoading("文件删除中，请稍候...", false);
    // The activity's handler clears the loading message once the worker finishes.
    new Thread(new NjbMainDeleteTask(this, this.position)).start();
  }
}
