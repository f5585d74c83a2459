package com.dormerel.wordsPlayer.second;

import java.util.ArrayList;

import com.dormerel.wordsPlayer.model.StudyRecord;

/**
 * Loads the unit's words off the UI thread, marks those the dictionary holds, then hands them over.
 */
final class NewWordsLoadTask implements Runnable
{
	final NewWordsActivity activity;

	NewWordsLoadTask(NewWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		ArrayList<StudyRecord> words = activity.wordBook.getWords(activity.termIndex, activity.unitIndex);

		for (int i = 0; i < words.size(); i++)
		{
			StudyRecord word = words.get(i);

			// A word the dictionary holds gets the "more" button, as in the player.
			word.setInDictionary(activity.wordStore.hasWord(word.getWord()));
		}

		// 通知界面显示单词列表
		activity.mHandler.obtainMessage(0, words).sendToTarget();
	}
}
