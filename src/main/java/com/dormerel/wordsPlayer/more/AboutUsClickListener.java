/*
 * Opens AboutUsActivity through the parent activity when the about-us row is tapped, passing no
 * extras bundle.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

final class AboutUsClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    AboutUsClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.startPageFromParent(null, AboutUsActivity.class);
    }
}
