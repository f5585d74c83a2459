/*
 * Closes a dialog shown over the player and restarts playback only if wasPlaying is set, so a
 * player that was paused stays paused.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.view.View;

final class PlayerDialogDismissListener implements View.OnClickListener {
    final WordsPlayerActivity activity;
    private final Dialog dialog;

    PlayerDialogDismissListener(WordsPlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.cancel();
        if (this.activity.wasPlaying) {
            this.activity.startPlayer();
        }
    }
}
