/*
 * Confirms a single-unit download in NjbUnitWordsActivity and decides whether it may start.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class NjbUnitConfirmDialog extends BaseDialog {
    private final boolean flag;
    final NjbUnitWordsActivity activity;
    private final int unitIndex;

    NjbUnitConfirmDialog(NjbUnitWordsActivity activity, Context context, boolean flag, int unitIndex) {
        super(context);
        this.activity = activity;
        this.flag = flag;
        this.unitIndex = unitIndex;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // When flag is set, the points check is skipped. Otherwise the download starts if there
        // are enough points, or if the count under downloadCountKey is below downloadThreshold
        // while the course is not downloaded. Failing both, message 5 goes to the handler.
        if (this.flag || activity.getUserPoints() >= activity.pointsCost) {
            activity.startDownload(unitIndex, activity.termIndex, false, flag);
        } else if(activity.prefs.getInt(activity.downloadCountKey, 0) < activity.downloadThreshold && !NjbUnitWordsActivity.isCourseDownloaded()) {
            activity.startDownload(unitIndex, activity.termIndex, false, flag);
        }else {
            activity.handler.sendEmptyMessage(5);
        }

        // The dialog closes in every branch, after the download or message has been started.
        dialog.cancel();
    }
}
