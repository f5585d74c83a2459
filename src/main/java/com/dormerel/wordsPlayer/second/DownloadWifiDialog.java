/*
 * Confirms a whole-term download started from UnitDownloadClickListener and decides whether it may
 * begin.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DownloadWifiDialog extends BaseDialog {
    final UnitDownloadClickListener owner;

    DownloadWifiDialog(UnitDownloadClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // Downloading everything needs at least twice the per-unit point cost, unless the count
        // stored under countKey is still below countLimit; otherwise message 5 makes the handler
        // open PointsActivity.
        if (this.owner.activity.getUserPoints() >= this.owner.activity.pointCost * 2
                || this.owner.activity.prefs.getInt(this.owner.activity.countKey, 0) < this.owner.activity.countLimit) {
            // The term's unit count goes in the unit-index slot, and all is true.
            this.owner.activity.startDownloadThread(this.owner.activity.unitCounts[this.owner.activity.termIndex], this.owner.activity.termIndex, true, false);
        }else {
            this.owner.activity.progressHandler.sendEmptyMessage(5);
        }

        dialog.cancel();
    }
}
