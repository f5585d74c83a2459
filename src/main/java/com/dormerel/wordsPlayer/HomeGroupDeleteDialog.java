/*
 * A confirmation dialog for the home screen. On confirm it calls the activity's own onClick as if
 * tabBook had been tapped, and only then closes the dialog.
 */
package com.dormerel.wordsPlayer;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class HomeGroupDeleteDialog extends BaseDialog {
  final HomeGroupActivity activity;

  HomeGroupDeleteDialog(HomeGroupActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public final void onConfirm(Dialog dialog) {
    this.activity.onClick(this.activity.tabBook);
    dialog.cancel();
  }
}
