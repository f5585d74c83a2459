/*
 * Polls AudioPlayer twice a second while its prepared flag stays true. It forwards the current
 * position only while audio is playing. Exceptions are printed and the loop goes on.
 */
package com.dormerel.wordsPlayer.second;

final class ProgressThread extends Thread {
    final AudioPlayer player;

    ProgressThread(AudioPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public final void run() {
        super.run();
        while (this.player.prepared) {
            try {
                Thread.sleep(500);
                // prepared is checked again after the sleep because release may have run meanwhile
                // and nulled the player.
                if (this.player.prepared) {
                    if (this.player.mediaPlayer != null && this.player.mediaPlayer.isPlaying()) {
                        this.player.reportProgress(this.player.mediaPlayer.getCurrentPosition());
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
