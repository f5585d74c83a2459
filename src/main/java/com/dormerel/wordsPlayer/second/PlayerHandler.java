/*
 * Runs the word player's UI updates for three messages: 9 when the word list is loaded, 1000
 * carrying a playback position in milliseconds, and 1001 when the audio ends. Position messages
 * highlight the word whose start time in timeList lies just behind the position. They also keep
 * that row scrolled into view and add up listened time for the play_time timer.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {
    final WordsPlayerActivity activity;

    PlayerHandler(WordsPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 9:
                this.activity.adapter = new WordsListAdapter(this.activity);
                this.activity.listView.setAdapter(this.activity.adapter);
                // The bar spans the first to the last start time plus 2000 ms; times 500 and 60500
                // give 62000. timeList must hold at least one entry here.
                this.activity.progressBar.setMax(this.activity.timeList.get(this.activity.timeList.size() - 1)
                        - this.activity.timeList.get(0) + 2000);
                this.activity.progressBar.setProgress(0);
                // The tip shows only once, because the flag is written back so later loads skip
                // it.
                if (this.activity.prefs.getBoolean("first_play", true)) {
                    this.activity.showMessage(this.activity.getPlayTip(), "我知道了");
                    this.activity.prefs.edit().putBoolean("first_play", false).commit();
                }
                break;
            case 1000:
                int currentProgress = (Integer) msg.obj;
                this.activity.progressBar.setProgress(currentProgress);
                // A word matches when the position is 0 to 1000 ms past its start. At 5400, a word
                // starting at 5000 is picked. If several match, the last one checked stays
                // highlighted.
                for (int i = 0; i < this.activity.timeList.size(); i++) {
                    int delta = currentProgress - this.activity.timeList.get(i);
                    if (delta >= 0 && delta <= 1000) {
                        this.activity.currentPosition = i;
                        this.activity.adapter.notifyDataSetChanged();
                        if (this.activity.currentPosition == 0) {
                            this.activity.listView.setSelection(0);
                        }
                        // Reaching either of the first two rows turns autoPlay back on, so each
                        // pass through the list is counted once toward the timer.
                        if (this.activity.currentPosition < 2) {
                            this.activity.autoPlay = true;
                        }
                        // When the highlight reaches the last visible row, scrolling two rows past
                        // it keeps the next lines on screen.
                        if (this.activity.currentPosition == this.activity.listView.getLastVisiblePosition()) {
                            int currentPos = this.activity.currentPosition;
                            this.activity.listView.smoothScrollToPosition(currentPos + 2);
                        }
                        if (this.activity.autoPlay) {
                            // A pass is counted only at the list's last word, adding that word's
                            // start time plus 10000 ms to playedTime.
                            if (this.activity.currentPosition == this.activity.adapter.getCount() - 1) {
                                this.activity.autoPlay = false;
                                int playDuration = this.activity.prefs.getInt("play_time", 0);
                                if (playDuration != 0 && this.activity.timeList.size() > 0) {
                                    this.activity.playedTime = this.activity.playedTime
                                            + (this.activity.timeList.get(this.activity.timeList.size() - 1) + 10000);
                                    // play_time is in minutes, so 10 stops playback once 600000
                                    // counted ms are reached. The counter then resets, and break
                                    // leaves the switch without checking more rows.
                                    if (this.activity.playedTime >= playDuration * 60 * 1000) {
                                        this.activity.showPlayButton();
                                        this.activity.pausePlayer();
                                        this.activity.showToast("定时停止");
                                        this.activity.playedTime = 0;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1001:
                int playStyle = this.activity.prefs.getInt("play_style", 0);
                // play_style 0 only shows the play button and 1 restarts from the top; any other
                // value falls through to default and does nothing.
                if (playStyle == 0) {
                    this.activity.showPlayButton();
                    return;
                } else if (playStyle == 1) {
                    this.activity.listView.setSelection(0);
                    this.activity.startPlayer();
                    this.activity.showToast("重新开始循环播放");
                    return;
                }
            default:
                break;
        }
    }
}
