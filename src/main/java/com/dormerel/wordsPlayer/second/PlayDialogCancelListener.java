package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel closes the dialog without saving, and resumes playback only if it was playing before.
 */
final class PlayDialogCancelListener implements OnClickListener {

    PlayDialogCancelListener(WordsPlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
        // The "wasPlaying" flag was set before the dialog opened, for example by
        // WordPlayClickListener.
        if (activity.wasPlaying)
            activity.startPlayer();
    }

    final WordsPlayerActivity activity;
    private final Dialog dialog;
}
