package com.dormerel.wordsPlayer.common;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the message dialog without calling onConfirm.
 */
final class DismissClickListener implements OnClickListener {

    DismissClickListener(BaseDialog basedialog) {
        owner = basedialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.cancel();
    }

    final BaseDialog owner;
}
