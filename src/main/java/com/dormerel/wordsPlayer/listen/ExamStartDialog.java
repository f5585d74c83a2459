/*
 * Decides, on confirm, whether one unit's download may start. Enough points let it through, and so
 * does a small free allowance of exam downloads while the course is not yet downloaded; otherwise
 * the activity's handler is told.
 */
package com.dormerel.wordsPlayer.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class ExamStartDialog extends BaseDialog {
    final ListenUnitActivity activity;
    
    private final int unitIndex;
    private final boolean autoStart;
    
    ExamStartDialog(ListenUnitActivity activity,Context ctx,int unitIdx,boolean autoStart) {
        super(ctx);
        this.activity=activity;
        unitIndex=unitIdx;
        this.autoStart=autoStart;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        // Branch order matters: 5 or more points always downloads, and e.g. 3 points with
        // downcount_exam at 2 and the course not downloaded still downloads through the second
        // branch.
        if (activity.getUserPoints() >= 5) {
            activity.startDownloadThread(unitIndex,activity.termIndex,false,autoStart);
        } else if(activity.prefs.getInt("downcount_exam", 0)<4&&!ListenUnitActivity.isCourseDownloaded()) {
            activity.startDownloadThread(unitIndex,activity.termIndex,false,autoStart);
        } else {
            // Message 5 is sent only when neither condition holds; the dialog is cancelled in
            // every branch.
            activity.handler.sendEmptyMessage(5);
        }
        dialog.cancel();
    }
}
