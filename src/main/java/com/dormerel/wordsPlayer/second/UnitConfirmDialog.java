/*
 * Confirms a single-unit download in UnitWordsActivity and decides whether it may start.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class UnitConfirmDialog extends BaseDialog {
    final UnitWordsActivity activity;
    private final boolean flag;
    private final int unitIndex;

    UnitConfirmDialog(UnitWordsActivity activity, Context context, boolean flag, int unitIndex) {
        super(context);
        this.activity = activity;
        this.flag = flag;
        this.unitIndex = unitIndex;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // When flag is set, points are not checked. Otherwise the download starts with enough
        // points, or with the count under countKey below countLimit while the course is not
        // downloaded. Failing both, message 5 opens PointsActivity through progressHandler.
        if (this.flag || this.activity.getUserPoints() >= this.activity.pointCost) {
            this.activity.startDownloadThread(unitIndex, this.activity.termIndex, false, flag);
        } else if(this.activity.prefs.getInt(this.activity.countKey, 0) < this.activity.countLimit && !UnitWordsActivity.isCourseDownloaded()) {
            this.activity.startDownloadThread(unitIndex, this.activity.termIndex, false, flag);
        }else {
            this.activity.progressHandler.sendEmptyMessage(5);
        }

        dialog.cancel();
    }
}
