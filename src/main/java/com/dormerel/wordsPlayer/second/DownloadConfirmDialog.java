package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirms a single-unit download; overwrite goes through as the all argument.
 */
final class DownloadConfirmDialog extends BaseDialog {
    final UnitWordsActivity activity;
    private final int unitIndex;
    private final boolean overwrite;

    DownloadConfirmDialog(UnitWordsActivity activity, Context context, int unitIndex, boolean overwrite) {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.overwrite = overwrite;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // The dialog is cancelled before the download thread starts.
        dialog.cancel();
        this.activity.startDownloadThread(unitIndex,
                this.activity.termIndex, overwrite, false);
    }
}
