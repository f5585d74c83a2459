package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirming closes the dialog, then downloads one unit with the given resume flag.
 */
final class WysDownloadDialog extends BaseDialog {

    WysDownloadDialog(WysUnitWordsActivity activity, Context context, int i,
            boolean b) {
        super(context);
        this.activity = activity;
        unitIndex = i;
        resume = b;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.cancel();
        activity.startDownloadThread(unitIndex,
                activity.termIndex, resume, false);
    }

    final WysUnitWordsActivity activity;
    private final int unitIndex;
    private final boolean resume;
}
