/*
 * Opens UseTipActivity through the parent activity when the usage-tips row is tapped, passing no
 * extras bundle.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

final class UseTipClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    UseTipClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.startPageFromParent(null, UseTipActivity.class);
    }
}
