/*
 * Confirm handler of the download-all dialog. It downloads every missing unit of the current term
 * unless the user is short of points and out of free downloads.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class BsdPointsDialog extends BaseDialog {

    BsdPointsDialog(BsdDownloadClickListener clickListener, Context context) {
        super(context);
        outer = clickListener;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // Download-all is priced at twice pointsCost. It is refused only when points are below
        // that amount and the count has reached freeDownloadLimit. With cost 10 and count at the
        // limit, 15 points are refused and 20 points proceed.
        if (outer.activity.getUserPoints() < (outer.activity.pointsCost * 2)
                && outer.activity.prefs
                        .getInt(outer.activity.downloadCountKey, 0) >= outer.activity.freeDownloadLimit) {
            outer.activity.handler.sendEmptyMessage(5);
        } else {
            // Passing unitCounts[termIndex] as the unit index makes BsdDownloadTask loop over
            // every unit of the term.
            outer.activity.startDownload(
                    outer.activity.unitCounts[outer.activity.termIndex],
                    outer.activity.termIndex, true, false);
        }
        dialog.cancel();
    }

    final BsdDownloadClickListener outer;
}
