/*
 * Background job that pairs each mounted root path with its free-space text and posts the list to
 * the handler as message 3, where it becomes the path dialog.
 */
package com.dormerel.wordsPlayer.more;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.model.LabelText;

import java.util.ArrayList;

final class ScanPathsTask implements Runnable {
    final MoreActivity activity;
    
    ScanPathsTask(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList list = new ArrayList();
        // rootPaths is non-null here because MoveSdcardClickListener checks it before starting
        // this thread; each entry must be a String.
        for (int i = 0; i < activity.rootPaths.size(); i++) {
            LabelText labelText = new LabelText();
            labelText.setLabel((String) activity.rootPaths.get(i));
            labelText.setText(AppUtils.getFreeSpaceText((String) activity.rootPaths.get(i)));
            list.add(labelText);
        }
        activity.handler.obtainMessage(3, list).sendToTarget();
    }
}
