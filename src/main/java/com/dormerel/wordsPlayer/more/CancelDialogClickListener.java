/*
 * Cancels the activity's current path-choice dialog; pathDialog must already have been set by the
 * handler that builds that dialog.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    CancelDialogClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.pathDialog.cancel();
    }
}
