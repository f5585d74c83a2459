/*
 * Tapping a row seeks to that word's start time in timeList, the same list PlayerHandler uses for
 * highlighting, so rows and times must stay index-aligned.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final WordsPlayerActivity activity;

    PlaylistItemClickListener(WordsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos,
                                  long id) {
        this.activity.seekTo(this.activity.timeList.get(pos));
    }
}
