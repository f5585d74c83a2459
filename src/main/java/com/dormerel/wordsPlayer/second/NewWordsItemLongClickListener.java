/*
 * Long-pressing a word asks the activity to confirm removing it, passing the word text and its
 * list position.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;
import android.widget.AdapterView;

final class NewWordsItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final NewWordsActivity activity;

	NewWordsItemLongClickListener(NewWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long id)
	{
		// 长按弹出删除确认对话框
		activity.confirmRemoveWord(activity.words.get(pos).getWord(), pos);
		// Returning false reports the long press as not consumed.
		return false;
	}
}
