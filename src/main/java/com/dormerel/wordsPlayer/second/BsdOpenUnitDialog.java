/*
 * Confirm dialog for downloading a single unit. It lets the download start or sends the user to
 * the points page, based on points and a stored download count.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class BsdOpenUnitDialog extends BaseDialog {

    BsdOpenUnitDialog(BsdUnitWordsActivity activity, Context context,
            boolean b, int i) {
        super(context);
        this.activity = activity;
        newServer = b;
        unitIndex = i;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The download starts if newServer is true, or points are at least pointsCost, or the
        // stored count is below freeDownloadLimit while isCourseDownloaded() is false. Every other
        // case sends what 5, which opens PointsActivity. For example, newServer false, points 0,
        // cost 10 and count 3 with limit 3 give what 5.
        if (!newServer && activity.getUserPoints() < activity.pointsCost) {
            if (activity.prefs
                    .getInt(activity.downloadCountKey, 0) < activity.freeDownloadLimit) {

                if (!BsdUnitWordsActivity.isCourseDownloaded()) {
                    activity.startDownload(unitIndex,
                            activity.termIndex, false, newServer);

                } else {
                    activity.handler.sendEmptyMessage(5);
                }
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } else {
            activity.startDownload(unitIndex,
                    activity.termIndex, false, newServer);
        }
        // The dialog is cancelled after whichever branch ran.
        dialog.cancel();
    }

    final BsdUnitWordsActivity activity;
    private final boolean newServer;
    private final int unitIndex;
}
