package com.dormerel.wordsPlayer.second;

import android.view.View;
import android.view.View.OnClickListener;

import com.dormerel.wordsPlayer.model.WordInfo;

/**
 * Opens the word dialog for one row after pausing playback.
 */
final class WordPlayClickListener implements OnClickListener {

    WordPlayClickListener(WordsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {

        // A "pause" tag means playback is running. The result is stored in "wasPlaying" so cancelling
        // the dialog can resume it.
        if (adapter.activity.playPauseButton.getTag().toString().equals("pause"))
            adapter.activity.wasPlaying = true;
        else
            adapter.activity.wasPlaying = false;
        adapter.activity.pausePlayer();

        WordInfo wordInfo = adapter.activity
            .wordStore
            .queryWordInfo(adapter.activity
                .wordList
                .get(position));
        adapter.activity.showWordDialog(wordInfo);
    }

    final WordsListAdapter adapter;
    private final int position;
}
