/*
 * Bound to one row's more button: a click looks up the full WordInfo for that row's word through
 * the activity's wordStore and passes it to showWordDialog.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;

import com.dormerel.wordsPlayer.model.StudyRecord;
import com.dormerel.wordsPlayer.model.WordInfo;

final class MoreClickListener implements View.OnClickListener {
	final NewWordsAdapter owner;
	private final StudyRecord item;
	MoreClickListener(NewWordsAdapter owner, StudyRecord item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
    public final void onClick(View v) {
		WordInfo wordInfo = owner.owner.wordStore.queryWordInfo(item.getWord());
		owner.owner.showWordDialog(wordInfo);
    }
}
