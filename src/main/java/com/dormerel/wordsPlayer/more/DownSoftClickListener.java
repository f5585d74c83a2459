/*
 * On tap, shows a toast, registers a RefreshPointsCallback as AdManager's ready callback, then
 * hands AdManager the activity context; that callback later makes the activity the result
 * listener.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

import com.dormerel.adloader.AdManager;

final class DownSoftClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    DownSoftClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.showToast("正在打开软件列表界面...");
        AdManager.getInstance(activity).setReadyCallback(new RefreshPointsCallback(this));
        AdManager.getInstance(activity.context);
        AdManager.updateContext(activity.context);
    }
}
