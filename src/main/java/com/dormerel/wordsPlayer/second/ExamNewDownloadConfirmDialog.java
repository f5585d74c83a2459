package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirms a whole-book exam download or sends the user to earn points.
 */
final class ExamNewDownloadConfirmDialog extends BaseDialog
{
	final ExamNewDownloadClickListener listener;

	ExamNewDownloadConfirmDialog(ExamNewDownloadClickListener listener, Context context)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	public final void onConfirm(Dialog dialog)
	{
		// Redirects only when points are below twice the unit cost and the free count has reached
		// the limit.
		if ((listener.activity.getUserPoints() < listener.activity.pointsCost * 2)
				&& (listener.activity.prefs.getInt(listener.activity.downloadCountKey, 0) >= listener.activity.downloadLimit))
		{
			// 跳转到赚积分页面
			listener.activity.progressHandler.sendEmptyMessage(5);
		}
		else
		{
			// The term's unit count is passed as index, so the task walks units 0 to count-1.
			listener.activity.startDownload(
					listener.activity.unitWordCounts[listener.activity.termIndex], listener.activity.termIndex, true, false);
		}
		dialog.cancel();
	}
}
