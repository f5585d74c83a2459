/*
 * Confirm handler for the advice dialog: it cancels the dialog first, then obtains the AdManager
 * instance for the activity context and calls onHostCreate with that context.
 */
package com.dormerel.wordsPlayer.more;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.adloader.AdManager;
import com.dormerel.wordsPlayer.common.BaseDialog;

final class AdviceDialog extends BaseDialog {
    final AdviceClickListener owner;
    
    AdviceDialog(AdviceClickListener owner,Context ctx) {
        super(ctx);
        this.owner=owner;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        // The getInstance result is unused; onHostCreate is called through the class with the same
        // context.
        AdManager.getInstance(owner.activity.context);
        AdManager.onHostCreate(owner.activity.context);
    }
}
