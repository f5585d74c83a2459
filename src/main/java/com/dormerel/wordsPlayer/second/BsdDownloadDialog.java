package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirming closes the dialog, then downloads one unit with the given resume flag.
 */
final class BsdDownloadDialog extends BaseDialog {

    BsdDownloadDialog(BsdUnitWordsActivity activity, Context context, int i,
            boolean b) {
        super(context);
        this.activity = activity;
        unitIndex = i;
        resume = b;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.cancel();
        activity.startDownload(unitIndex,
                activity.termIndex, resume, false);
    }

    final BsdUnitWordsActivity activity;
    private final int unitIndex;
    private final boolean resume;
}
