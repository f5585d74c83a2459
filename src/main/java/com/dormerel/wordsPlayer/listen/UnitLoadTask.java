/*
 * Background job that downloads one unit, or every missing unit of a term, and reports to the
 * activity's handler: message 1 with the expected size before downloading and message 13
 * afterwards.
 */
package com.dormerel.wordsPlayer.listen;

import android.os.Message;

final class UnitLoadTask implements Runnable {
    final ListenUnitActivity activity;
    
    private int index;
    private boolean all;
    private boolean redownload;  //下载全部时忽略
    private int termIndex;

    public UnitLoadTask(ListenUnitActivity activity, int index,int termIdx, boolean all, boolean redownload) {
        this.activity = activity;
        this.index = index;
        this.all = all;
        this.termIndex = termIdx;
        this.redownload = redownload;
    }

    @Override
    public final void run() {
        // Must run first, because the all branch reads remainingSize right after it.
        activity.calcRemainSize();
        Message message = new Message();
        message.what = 1;
        if (all) {
            message.obj = activity.remainingSize;
            activity.handler.sendMessage(message);
            // Here index is a unit count, not an index: e.g. index 12 checks units 0 to 11, skips
            // any that already have audio and always passes false for redownload.
            for (int i = 0; i < index; i++) {
                if (!activity.hasAudioFile(termIndex, i)) {
                    activity.downloadFile(termIndex,i, false);
                }
            }
        } else {
            message.obj = activity.unitSizes[termIndex][index];
            activity.handler.sendMessage(message);
            activity.downloadFile(termIndex, index, redownload);
        }
        // Sent after every download on this thread has finished; arg1 echoes index and obj carries
        // the all flag, letting the receiver tell the two modes apart.
        Message msg = new Message();
        msg.what = 13;
        msg.arg1 = index;
        msg.obj = all;
        activity.handler.sendMessage(msg);
    }
}
