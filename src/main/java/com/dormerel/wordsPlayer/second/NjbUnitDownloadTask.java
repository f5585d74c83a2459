package com.dormerel.wordsPlayer.second;

import android.os.Message;

/**
 * Background job that downloads either one unit or every missing unit of a term, then reports
 * through the handler.
 */
final class NjbUnitDownloadTask implements Runnable {
    final NjbUnitWordsActivity activity;
    private boolean all;
    private int unitIndex;
    private boolean overwrite;
    private int termIndex;

    public NjbUnitDownloadTask(NjbUnitWordsActivity activity, int unitIndex, int termIndex, boolean all,
                               boolean overwrite) {
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.all = all;
        this.termIndex = termIndex;
        this.overwrite = overwrite;
    }

    @Override
    public final void run() {
        // The fail count is reset before message 14; the progress goes on from downloadedBytes.
        NjbUnitWordsActivity.resetFailCount(activity);
        Message msg = new Message();
        msg.what = 14;
        int i;
        if (all) {
            msg.obj = activity.totalBytes;
            activity.handler.sendMessage(msg);
            // In the all mode unitIndex holds the number of units, and units that already have audio
            // are skipped.
            for (i = 0; i < this.unitIndex; i++) {
                if (!activity.hasAudioFile(termIndex, i)) {
                    activity.onUnitDownloaded(i, false);
                }
            }
        } else {
            msg.obj = activity.unitSizes[this.termIndex][this.unitIndex];
            activity.handler.sendMessage(msg);
            activity.onUnitDownloaded(unitIndex, overwrite);
        }
        Message msg2 = new Message();
        msg2.what = 13;
        // arg1 and obj carry the unit index or count and the all flag, so the handler can start
        // the same download again.
        msg2.arg1 = this.unitIndex;
        msg2.obj = all;
        activity.handler.sendMessage(msg2);
    }
}
