/*
 * Background job that downloads one unit, or every missing unit of a term, and reports through the
 * activity's handler. It first sends message 14 so the progress bar gets a total. It ends with
 * message 13, which carries the index and loadAll flag so the handler can judge success and retry
 * the same request.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Message;

final class DuanyuLoadUnitTask implements Runnable
{
	final DuanyuUnitWordsActivity activity;
	private int index;
	private boolean loadAll;
	private int termIndex;
	private boolean redownload;

	public DuanyuLoadUnitTask(DuanyuUnitWordsActivity activity, int index, int termIndex, boolean loadAll, boolean redownload)
	{
		this.activity = activity;
		this.index = index;
		this.loadAll = loadAll;
		this.termIndex = termIndex;
		this.redownload = redownload;
	}

	@Override
	public final void run()
	{
		// The fail count is reset first, so message 13 sees only this run's failures.
		DuanyuUnitWordsActivity.resetFailCount(activity);

		Message msg = new Message();
		msg.what = 14;

		if (loadAll)
		{
			// 加载整册内容
			msg.obj = activity.totalSize;
			activity.handler.sendMessage(msg);

			// In loadAll mode the index holds the unit count, so units 0 to index-1 are checked.
			// Only those with no audio file are fetched.
			for (int i = 0; i < index; i++)
			{
				if (!activity.hasAudioFile(termIndex, i))
				{
					activity.onUnitDownloaded(i, false);
				}
			}
		}
		else
		{
			msg.obj = activity.unitSizes[termIndex][index];
			activity.handler.sendMessage(msg);

			activity.onUnitDownloaded(index, redownload);
		}

		// 完成后进入某一单元加载完成程序
		Message message = new Message();
		message.what = 13;
		message.arg1 = index;
		message.obj = loadAll;
		activity.handler.sendMessage(message);
	}
}
