/*
 * Runnable that downloads either one unit or every missing unit of a term for UnitWordsActivity.
 * It tells progressHandler the byte total first, in message 14, and the outcome at the end, in
 * message 13.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Message;

final class UnitDownloadTask implements Runnable {
    final UnitWordsActivity activity;
    private boolean all;
    private int unitIndex;
    private boolean overwrite;
    private int termIndex;

    public UnitDownloadTask(UnitWordsActivity activity, int unitIndex, int termIndex, boolean all,
                            boolean overwrite) {
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.all = all;
        this.termIndex = termIndex;
        this.overwrite = overwrite;
    }

    @Override
    public final void run() {
        // Clears any fail count left from an earlier run before this run's message 13 is judged.
        UnitWordsActivity.resetFailCount(this.activity);
        Message msg = new Message();
        msg.what = 14;
        int i;
        if (all) {
            msg.obj = activity.totalBytes;
            activity.progressHandler.sendMessage(msg);
            // In all mode unitIndex is the number of units, and units that already have audio are
            // skipped.
            for (i = 0; i < this.unitIndex; i++) {
                if (!activity.hasAudioFile(termIndex, i)) {
                    activity.onDownloadResult(i, false);
                }
            }
        } else {
            // A single unit uses its own size from unitFileSizes as the progress total.
            msg.obj = activity.unitFileSizes[this.termIndex][this.unitIndex];
            activity.progressHandler.sendMessage(msg);
            activity.onDownloadResult(unitIndex, overwrite);
        }
        Message msg2 = new Message();
        msg2.what = 13;
        // arg1 and obj carry the unit index or count and the mode back, so UnitWordsHandler can
        // retry with the same arguments.
        msg2.arg1 = this.unitIndex;
        msg2.obj = all;
        activity.progressHandler.sendMessage(msg2);
    }
}
