/*
 * Loads the word data through loadWords, then posts message 9, which PlayerHandler answers by
 * building the list adapter and progress bar.
 */
package com.dormerel.wordsPlayer.second;

final class PlayerStartTask implements Runnable {
    final WordsPlayerActivity activity;

    PlayerStartTask(WordsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadWords();
        this.activity.handler.sendEmptyMessage(9);
    }
}
