/*
 * On a tap of the more-version row, obtains the AdManager instance for the activity context,
 * leaves the result unused, and calls AdManager.onHostDestroy with that context.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

import com.dormerel.adloader.AdManager;

final class MoreVersionClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    MoreVersionClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        AdManager.getInstance(activity.context);
        AdManager.onHostDestroy(activity.context);
    }
}
