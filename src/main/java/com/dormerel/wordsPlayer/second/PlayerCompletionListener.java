/*
 * Relays MediaPlayer completion to AudioPlayer.notifyCompletion, which posts message 1001 to the
 * player's handler.
 */
package com.dormerel.wordsPlayer.second;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer player;

    PlayerCompletionListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.player.notifyCompletion();
    }
}
