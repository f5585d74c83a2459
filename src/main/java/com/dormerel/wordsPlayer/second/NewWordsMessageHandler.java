/*
 * Receives the word list, loaded off the UI thread, in message 0 and installs it on the activity.
 * It creates the adapter on first delivery and shows the empty placeholder exactly when the list
 * has no words.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.dormerel.wordsPlayer.model.StudyRecord;

final class NewWordsMessageHandler extends Handler
{
	final NewWordsActivity activity;

	NewWordsMessageHandler(NewWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 0:
			// 显示单词列表
			activity.words = (ArrayList<StudyRecord>) msg.obj;

			// The adapter is built only once. Later deliveries replace activity.words and just
			// notify the adapter that its data changed.
			if (activity.wordAdapter == null)
			{
				activity.wordAdapter = new NewWordsAdapter(activity);
				activity.wordListView.setAdapter(activity.wordAdapter);
			}
			else
			{
				activity.wordAdapter.notifyDataSetChanged();
			}

			if (activity.words.size() == 0)
			{
				// 显示空白提醒图片
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				// 隐藏空白提醒图片
				activity.emptyView.setVisibility(View.GONE);
			}
			break;
		}
	}
}
