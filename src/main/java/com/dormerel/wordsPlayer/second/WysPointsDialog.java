/*
 * Confirm handler of the download-all dialog. It starts a whole-term download unless the user
 * lacks both the points and free downloads for it.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class WysPointsDialog extends BaseDialog {

    WysPointsDialog(WysDownloadClickListener clickListener, Context context) {
        super(context);
        outer = clickListener;
    }

    @Override
    public void onConfirm(Dialog dialog) {

        // The whole term is priced at twice pointsCost. The download is refused only when points
        // fall below that amount and the count has reached downloadCountThreshold. With cost 10,
        // 19 points and the count at the threshold, it is refused.
        if (outer.activity.getUserPoints() < (outer.activity.pointsCost * 2)
                && outer.activity.prefs
                        .getInt(outer.activity.downloadCountKey, 0) >= outer.activity.downloadCountThreshold) {
            outer.activity.handler.sendEmptyMessage(5);
        } else {
            // termUnitCounts[termIndex] is passed as the unit index so that WysDownloadTask loops
            // over all units of the term.
            outer.activity.startDownloadThread(
                    outer.activity.termUnitCounts[outer.activity.termIndex],
                    outer.activity.termIndex, true, false);
        }
        dialog.cancel();
    }

    final WysDownloadClickListener outer;
}
