package com.dormerel.wordsPlayer.second;

import java.util.ArrayList;

import com.dormerel.wordsPlayer.model.StudyRecord;

/**
 * Loads the unit's words off the UI thread and resolves each name before handing the list over.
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

			// Each record's name is replaced in place with the looked-up value.
			word.setName(activity.wordStore.lookupName(word.getName()));
		}

		// 通知界面显示单词列表
		activity.handler.obtainMessage(0, words).sendToTarget();
	}
}
