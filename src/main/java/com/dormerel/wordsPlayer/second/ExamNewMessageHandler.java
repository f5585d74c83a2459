/*
 * Turns download events into UI updates on the handler's thread. Message 14 sets up and shows
 * progress, and 2 advances it. Message 13 judges a finished run, then refreshes the list, retries
 * once automatically, or offers a resume dialog. Message 5 opens the points page and 15 refreshes
 * the download button. The handler reads and resets counters that the download code on the
 * activity shares.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.more.PointsActivity;

final class ExamNewMessageHandler extends Handler
{
	final ExamNewUnitWordsActivity activity;

	ExamNewMessageHandler(ExamNewUnitWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 2:
			// 显示下载进度
			if (msg.obj != null)
			{
				// The byte count is parsed from msg.obj's string form, so any object whose
				// toString is an integer works.
				activity.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()));
				activity.progressDialog.setTip("文件下载中，请稍候...");
			}
			break;
		case 5:
			// 金币不足，无法下载，去赚积分
			activity.startPage(null, PointsActivity.class);
			break;
		case 13:
			// 更新下载图标 
			if (activity.failCount == 0)
			{
				activity.refreshList();

				activity.showToast("下载成功");
				activity.retryCount = 0;

				if (activity.downloadCompletedFiles == 0)
				{
					// 第一次下载
					AppUtils.toggleServerUrl(activity.context);
				}
			}
			else
			{
				// 加载失败
				activity.retryCount++;

				// retryCount counts consecutive failures: the first retries once, the second
				// reports and resets to zero.
				if (activity.retryCount > 1)
				{
					// 第二次加载失败才提示
					activity.refreshList();
					activity.retryCount = 0;
					// The index and loadAll flag carried in message 13 are passed on, so a resumed
					// download repeats the same request.
					ExamNewUnitWordsActivity.showResumeDialog(activity, msg.arg1, Boolean.valueOf(msg.obj.toString()));
				}
				else
				{
					// 如果失败，再自动加载一次
					activity.startDownload(msg.arg1, activity.term, Boolean.valueOf(msg.obj.toString()), false);
				}
			}
			// These run after every outcome, success or failure, so the button state and both
			// counters are always refreshed.
			activity.updateDownloadButton();
			ExamNewUnitWordsActivity.resetFailCount(activity);
			ExamNewUnitWordsActivity.resetCompletedFiles(activity);
			break;
		case 14:
			// 设置进度条的总体大小
			if (msg.obj != null)
			{
				activity.progressDialog.setTotal(Integer.valueOf(msg.obj.toString()));
			}
			// setTotal above already dereferences the dialog, so this check does not cover that
			// call.
			if (activity.progressDialog != null)
			{
				activity.progressDialog.updateProgress(activity.downloadTotalBytes);
				activity.progressDialog.setTip("服务器连接中，请稍候...");
				activity.progressDialog.show();
			}
			break;
		case 15:
			activity.updateDownloadButton();
			break;
		}
	}
}
