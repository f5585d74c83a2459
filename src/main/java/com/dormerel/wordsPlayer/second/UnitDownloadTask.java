package com.dormerel.wordsPlayer.second;

import android.os.Message;

/**
 * Background job downloading either one unit or every missing unit of a term, then sending message
 * 13.
 */
final class UnitDownloadTask implements Runnable {
    final UnitWordsActivity activity;
    private boolean all;
    private int count;
    private boolean autoPlay;
    private int isFirst;

    public UnitDownloadTask(UnitWordsActivity activity, int unitIndex, int termIndex, boolean all,
                            boolean flag) {
        this.activity = activity;
        this.count = unitIndex;
        this.all = all;
        this.isFirst = termIndex;
        this.autoPlay = flag;
    }

    @Override
    public final void run() {
        UnitWordsActivity.resetProgress(this.activity);
        Message msg = new Message();
        msg.what = 14;
        int i;
        if (all) {
            msg.obj = activity.totalBytes;
            activity.progressHandler.sendMessage(msg);
            // In all mode count is the number of units, and units that already have audio are
            // skipped.
            for (i = 0; i < this.count; i++) {
                if (!activity.hasAudioFile(isFirst, i)) {
                    activity.onDownloadResult(i, false);
                }
            }
        } else {
            msg.obj = activity.unitFileSizes[this.isFirst][this.count];
            activity.progressHandler.sendMessage(msg);
            activity.onDownloadResult(count, autoPlay);
        }
        Message msg2 = new Message();
        msg2.what = 13;
        // arg1 and obj let the handler repeat the same download after a failure.
        msg2.arg1 = this.count;
        msg2.obj = all;
        activity.progressHandler.sendMessage(msg2);
    }
}
