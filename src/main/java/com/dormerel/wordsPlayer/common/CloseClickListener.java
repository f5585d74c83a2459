/*
 * Cancels the owner's current dialog directly and does not call onConfirm; used as the only button
 * of the tip dialog.
 */
package com.dormerel.wordsPlayer.common;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {

    CloseClickListener(BaseDialog basedialog) {
        owner = basedialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.cancel();
    }

    final BaseDialog owner;
}
