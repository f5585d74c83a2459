/*
 * Background job that copies the data directory to newPath and reports the outcome through the
 * activity's handler.
 */
package com.dormerel.wordsPlayer.more;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.AppUtils;

final class MoveStorageTask implements Runnable {
    final MoreActivity activity;
    
    private final String newPath;

    MoveStorageTask(MoreActivity activity, String newPath) {
        this.activity = activity;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        // The old directory is deleted only after a successful copy, and message 0 then carries
        // newPath for the handler to make it the new dataDir. When the copy fails nothing is
        // deleted and message 1 is sent.
        if (AppUtils.copyDirectory(AppConfig.dataDir, newPath)) {
            AppUtils.deleteRecursively(AppConfig.dataDir);
            activity.handler.obtainMessage(0, newPath).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
