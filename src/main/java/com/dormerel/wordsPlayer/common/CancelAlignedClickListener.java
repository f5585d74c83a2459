/*
 * Closes the owner's current dialog through BaseDialog.dismiss; used as the cancel button of the
 * aligned confirm dialog.
 */
package com.dormerel.wordsPlayer.common;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelAlignedClickListener implements OnClickListener {

    CancelAlignedClickListener(BaseDialog basedialog) {
        owner = basedialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }

    final BaseDialog owner;
}
