package com.dormerel.wordsPlayer.common;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes first, then confirms, so onConfirm runs after the dialog is gone.
 */
final class DismissAndConfirmClickListener implements OnClickListener {

    DismissAndConfirmClickListener(BaseDialog basedialog) {
        owner = basedialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.cancel();
        owner.onConfirm(owner.dialog);
    }

    final BaseDialog owner;
}
