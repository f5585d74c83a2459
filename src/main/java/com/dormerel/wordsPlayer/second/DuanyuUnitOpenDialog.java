/*
 * Confirm handler for opening a single unit. It starts that unit's download when allowed and
 * otherwise sends the user to the points page.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DuanyuUnitOpenDialog extends BaseDialog
{
	final DuanyuUnitWordsActivity activity;
	private final boolean skipCheck;
	private final int index;

	DuanyuUnitOpenDialog(DuanyuUnitWordsActivity activity, Context context, boolean skipCheck, int index)
	{
		super(context);
		this.activity = activity;
		this.skipCheck = skipCheck;
		this.index = index;
	}

	@Override
	public final void onConfirm(Dialog dialog)
	{
		// The download goes ahead in three cases: skipCheck is set, points cover one unit cost, or
		// free uses remain and the course is not fully downloaded. Message 5 fires only when
		// points are short and one of those last two fails.
		if (skipCheck || (activity.getUserPoints() >= activity.unitCost))
		{
			// 如果当前积分足够，或者跳过检查，则直接下载
			activity.startDownloadThread(index, activity.termIndex, false, skipCheck);
		}
		else
		{
			// 金币不足
			if ((activity.prefs.getInt(activity.countKey, 0) >= activity.limitCount)
					|| DuanyuUnitWordsActivity.isCourseDownloaded())
			{
				// 免费次数达到了，或者全册已经下载过了，则跳转到赚积分页面
				activity.handler.sendEmptyMessage(5);
			}
			else
			{
				// 免费下载，则直接开始加载
				activity.startDownloadThread(index, activity.termIndex, false, skipCheck);
			}
		}
		dialog.cancel();
	}
}
