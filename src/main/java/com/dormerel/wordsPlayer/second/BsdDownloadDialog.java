/*
 * Confirm dialog that starts another download using the unit index and download-all flag captured
 * at construction.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirming closes the dialog, then continues the interrupted download: one unit, or the whole term.
 */
final class BsdDownloadDialog extends BaseDialog {

    BsdDownloadDialog(BsdUnitWordsActivity activity, Context context, int unitIndex,
            boolean downloadAll) {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.downloadAll = downloadAll;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The term index is read from activity.termIndex when confirm is pressed, not when the
        // dialog was built.
        dialog.cancel();
        activity.startDownload(unitIndex,
                activity.termIndex, downloadAll, false);
    }

    final BsdUnitWordsActivity activity;
    private final int unitIndex;
    private final boolean downloadAll;
}
