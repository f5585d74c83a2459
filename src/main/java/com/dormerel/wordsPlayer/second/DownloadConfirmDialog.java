/*
 * Holds which unit to resume and whether the whole term is meant. On confirm it closes itself and
 * restarts the download thread for the activity's current term, passing false as the last
 * argument.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirming closes the dialog, then continues the interrupted download: one unit, or the whole term.
 */
final class DownloadConfirmDialog extends BaseDialog {
    final UnitWordsActivity activity;
    private final int unitIndex;
    private final boolean downloadAll;

    DownloadConfirmDialog(UnitWordsActivity activity, Context context, int unitIndex, boolean downloadAll) {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.downloadAll = downloadAll;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        this.activity.startDownloadThread(unitIndex,
                this.activity.termIndex, downloadAll, false);
    }
}
