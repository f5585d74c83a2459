/*
 * A confirmation dialog tied to a BaseActivity whose confirm action only closes the dialog and
 * leaves the activity as it was.
 */
package com.dormerel.wordsPlayer;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class BaseActivityDeleteDialog extends BaseDialog {
  final BaseActivity activity;

  BaseActivityDeleteDialog(BaseActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public final void onConfirm(Dialog dialog) {
    dialog.cancel();
  }
}
