package com.dormerel.wordsPlayer.second;

import android.os.Message;

/**
 * Background job that downloads either one unit or every missing unit of a term, then reports
 * through the handler.
 */
final class NjbUnitDownloadTask implements Runnable {
    final NjbUnitWordsActivity activity;
    private boolean all;
    private int count;
    private boolean autoPlay;
    private int isFirst;

    public NjbUnitDownloadTask(NjbUnitWordsActivity activity, int unitIndex, int termIndex, boolean all,
                               boolean flag) {
        this.activity = activity;
        this.count = unitIndex;
        this.all = all;
        this.isFirst = termIndex;
        this.autoPlay = flag;
    }

    @Override
    public final void run() {
        // The fail count is reset before message 14; the progress goes on from downloadedBytes.
        NjbUnitWordsActivity.resetProgress(activity);
        Message msg = new Message();
        msg.what = 14;
        int i;
        if (all) {
            msg.obj = activity.totalBytes;
            activity.handler.sendMessage(msg);
            // In the all mode count holds the number of units, and units that already have audio
            // are skipped.
            for (i = 0; i < this.count; i++) {
                if (!activity.hasAudioFile(isFirst, i)) {
                    activity.onUnitDownloaded(i, false);
                }
            }
        } else {
            msg.obj = activity.unitSizes[this.isFirst][this.count];
            activity.handler.sendMessage(msg);
            activity.onUnitDownloaded(count, autoPlay);
        }
        Message msg2 = new Message();
        msg2.what = 13;
        // arg1 and obj carry the unit index or count and the all flag, so the handler can start
        // the same download again.
        msg2.arg1 = this.count;
        msg2.obj = all;
        activity.handler.sendMessage(msg2);
    }
}
