/*
 * Confirm dialog for a single unit. It starts the download thread or opens the points page,
 * depending on points and a stored download count.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class WysOpenUnitDialog extends BaseDialog {

    WysOpenUnitDialog(WysUnitWordsActivity activity, Context context,
            boolean b, int i) {
        super(context);
        this.activity = activity;
        newServer = b;
        unitIndex = i;
    }

    @Override
    public void onConfirm(Dialog dialog) {

        // The download starts if newServer is true, or points reach pointsCost, or the stored
        // count is below downloadCountThreshold while isCourseDownloaded() is false. All other
        // cases send what 5, which opens PointsActivity. For example, points 5, cost 10 and count
        // equal to the threshold send what 5.
        if (!newServer && activity.getUserPoints() < activity.pointsCost) {
            if (activity.prefs
                    .getInt(activity.downloadCountKey, 0) < activity.downloadCountThreshold) {

                if (!WysUnitWordsActivity.isCourseDownloaded()) {
                    activity.startDownloadThread(unitIndex,
                            activity.termIndex, false, newServer);

                } else {
                    activity.handler.sendEmptyMessage(5);
                }
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } else {
            activity.startDownloadThread(unitIndex,
                    activity.termIndex, false, newServer);
        }
        // The dialog is cancelled after either outcome.
        dialog.cancel();
    }

    final WysUnitWordsActivity activity;
    private final boolean newServer;
    private final int unitIndex;
}
