/*
 * Confirm handler for the download-all prompt. It either sends the user to the points page or
 * starts a whole-term download through the listener's activity.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DuanyuDownloadConfirmDialog extends BaseDialog
{
	final DuanyuDownloadClickListener listener;

	DuanyuDownloadConfirmDialog(DuanyuDownloadClickListener listener, Context context)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	public final void onConfirm(Dialog dialog)
	{
		// Redirects only when both hold: points are below twice the unit cost, and the stored free
		// count has reached the limit.
		if ((listener.activity.getUserPoints() < listener.activity.unitCost * 2)
				&& (listener.activity.prefs.getInt(listener.activity.countKey, 0) >= listener.activity.limitCount))
		{
			// 跳转到赚积分页面
			listener.activity.handler.sendEmptyMessage(5);
		}
		else
		{
			// The term's unit count goes in as the index with loadAll true, so the task walks
			// units 0 to count-1.
			listener.activity.startDownloadThread(
					listener.activity.unitCounts[listener.activity.termIndex], listener.activity.termIndex, true, false);
		}
		dialog.cancel();
	}
}
