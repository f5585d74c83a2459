/*
 * Passes the owner's current dialog to onConfirm without closing it; used as the OK button of the
 * confirm dialog.
 */
package com.dormerel.wordsPlayer.common;

import android.view.View;
import android.view.View.OnClickListener;

final class ConfirmClickListener implements OnClickListener {

    ConfirmClickListener(BaseDialog basedialog) {
        owner = basedialog;
    }

    @Override
    public final void onClick(View v) {
        owner.onConfirm(owner.dialog);
    }

    final BaseDialog owner;
}
