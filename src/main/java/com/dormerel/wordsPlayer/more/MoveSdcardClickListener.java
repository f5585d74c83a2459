/*
 * Clears move_new so the new badge stays hidden on later visits, then scans storage paths on a
 * background thread, but only when rootPaths was filled.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

final class MoveSdcardClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    MoveSdcardClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.prefs.edit().putBoolean("move_new", false).commit();
        if (activity.rootPaths != null)
            new Thread(new ScanPathsTask(activity)).start();
    }
}
