/*
 * Confirm handler for the download-all prompt. It either sends the user to the points page or
 * starts a whole-term download through the listener's activity.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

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
		// Redirects only when both hold: points are below twice the per-unit points, and the
		// stored free count has reached the limit.
		if ((listener.activity.getUserPoints() < listener.activity.points * 2)
				&& (listener.activity.prefs.getInt(listener.activity.saveKey, 0) >= listener.activity.limit))
		{
			// 跳转到赚积分页面
			listener.activity.mHandler.sendEmptyMessage(5);
		}
		else
		{
			// The term's unit count goes in as the index with loadAll true, so the task walks
			// units 0 to count-1.
			listener.activity.startDownload(
					listener.activity.unitCounts[listener.activity.term], listener.activity.term, true, false);
		}
		dialog.cancel();
	}
}
