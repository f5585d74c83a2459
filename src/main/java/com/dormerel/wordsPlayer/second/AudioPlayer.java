/*
 * Wraps one MediaPlayer so a screen can load a file, pause, resume, seek and release it, and hear
 * back through the Handler it was given. loadSource prepares the player synchronously, sets
 * prepared and starts a ProgressThread. That thread polls every 500 ms while prepared is true and
 * calls reportProgress, which posts message 1000 with the position. The completion listener calls
 * notifyCompletion, which posts 1001. release clears prepared, which ends the polling loop, and
 * then stops and frees the player. Most methods swallow exceptions, so a call made in the wrong
 * player state does nothing visible.
 */
package com.dormerel.wordsPlayer.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

public final class AudioPlayer {
    /**
     * Package-visible so ProgressThread can read the state and position; null after release.
     */
    MediaPlayer mediaPlayer;
    /**
     * Written here and read by ProgressThread on its own thread as its loop condition.
     */
    boolean prepared;
    private Handler handler;
    private ProgressThread progressThread;
    private boolean looping;
    private Context context;

    public AudioPlayer(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
        this.progressThread = new ProgressThread(this);
    }

    public final void pause() {
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * When playback is not running, seeking also starts it, so a tap on a list row plays audio
     * from that row's time.
     */
    public final void seekTo(int position) {
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.seekTo(position);
            } else {
                this.mediaPlayer.seekTo(position);
                this.mediaPlayer.start();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * prepare() blocks the calling thread until the file is ready; if either call throws, prepared
     * stays false, no polling starts and the stack trace is printed.
     */
    public final void loadSource(String path) {
        try {
            this.mediaPlayer.setDataSource(path);
            this.mediaPlayer.prepare();
            this.prepared = true;
            if (this.progressThread != null) {
                this.progressThread.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(looping);
        }
    }

    public final void resume() {
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    return;
                }
                this.mediaPlayer.start();
            }
        } catch (Exception exception) {
        }
    }

    public final void reportProgress(int currentPosition) {
        this.handler.obtainMessage(1000, currentPosition).sendToTarget();
    }

    public final void notifyCompletion() {
        this.handler.obtainMessage(1001).sendToTarget();
    }

    /**
     * Clearing prepared first lets the polling thread leave its loop at its next check; pause and
     * resume check for null, so they do nothing after this.
     */
    public final void release() {
        try {
            this.prepared = false;
            this.progressThread = null;
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
            }
            this.mediaPlayer = null;
        } catch (Exception exception) {
        }
    }
}
