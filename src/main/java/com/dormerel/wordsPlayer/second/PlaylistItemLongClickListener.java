/*
 * Long-pressing a row saves that word to the vocabulary book. It opens wordBook, builds a
 * StudyRecord from the row's word, phonetic and explanation, adds it, shows a toast for the result
 * and closes the book.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;
import android.widget.AdapterView;

import com.dormerel.wordsPlayer.model.StudyRecord;

final class PlaylistItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final WordsPlayerActivity activity;

    PlaylistItemLongClickListener(WordsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent,
                                         View view, int position, long id) {
        this.activity.wordBook.open(this.activity.context);
        StudyRecord word = new StudyRecord();
        // The term is stored plus termOffset.
        word.setTerm(this.activity.termIndex + this.activity.termOffset);
        word.setUnit(this.activity.unitIndex);
        // wordList, phoneticList and explainList are all read at the row's position, so they must
        // share its indexing.
        word.setWord(this.activity.wordList.get(position));
        word.setExplain(this.activity.phoneticList.get(position) + " " + this.activity.explainList.get(position));
        // Stays -1 when addWord throws, which leads to the failure toast.
        long result = -1;
        try {
            result = this.activity.wordBook.addWord(word);
        } catch (Exception exception) {
        }
        // 200 means the word is already in the vocabulary book
        if (result == 200) {
            this.activity.showToast("生词本内已经有啦");
        } else if (result< 0) {
            this.activity.showToast("添加失败");
        } else {
            this.activity.showToast("添加成功");
        }
        this.activity.wordBook.close();
        // Returning true consumes the long press, so the item click listener does not also fire.
        return true;
    }
}
