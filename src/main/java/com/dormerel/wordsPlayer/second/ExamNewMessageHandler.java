package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.ServerConfig;
import com.dormerel.wordsPlayer.more.PointsActivity;

/**
 * Main-thread handler for the exam section's download task: 2 progress, 5 earn-points page, 13
 * unit finished, 14 progress bar setup, 15 button refresh.
 */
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
				// msg.obj must print as a plain integer or Integer.valueOf throws.
				activity.progressTracker.setProgress(Integer.valueOf(msg.obj.toString()));
				activity.progressTracker.setMessage("文件下载中，请稍候...");
			}
			break;
		case 5:
			// 金币不足，无法下载，去赚积分
			activity.startPage(null, PointsActivity.class);
			break;
		case 13:
			// 更新下载图标 
			if (activity.skippedCount == 0)
			{
				activity.refreshList();

				activity.showToast("下载成功");

				// A zero completed count after a clean run counts as the first download and
				// switches the server URL.
				if (activity.completedFiles == 0)
				{
					// 第一次下载
					ServerConfig.toggleServerUrl(activity.context);
				}
			}
			else
			{
				// 加载失败
				activity.pendingCount++;

				// pendingCount counts consecutive failures: the first retries once, the second
				// reports and resets to zero.
				if (activity.pendingCount > 1)
				{
					// 第二次加载失败才提示
					activity.refreshList();
					activity.pendingCount = 0;
					// msg.obj is the task's loadAll flag, keeping whole-book or single-unit mode
					// for the finish or retry.
					ExamNewUnitWordsActivity.finishDownload(activity, msg.arg1, Boolean.valueOf(msg.obj.toString()));
				}
				else
				{
					// 如果失败，再自动加载一次
					activity.startDownload(msg.arg1, activity.termIndex, Boolean.valueOf(msg.obj.toString()), false);
				}
			}
			// Runs on success and failure alike so the UI matches the current files.
			activity.updateDownloadButton();
			ExamNewUnitWordsActivity.updateTotals(activity);
			ExamNewUnitWordsActivity.updateProgress(activity);
			break;
		case 14:
			// 设置进度条的总体大小
			if (msg.obj != null)
			{
				activity.progressTracker.setMax(Integer.valueOf(msg.obj.toString()));
			}
			// setMax above already dereferences progressTracker, so this check does not cover that
			// call.
			if (activity.progressTracker != null)
			{
				activity.progressTracker.setProgress(activity.downloadedBytes);
				activity.progressTracker.setMessage("服务器连接中，请稍候...");
				activity.progressTracker.show();
			}
			break;
		case 15:
			activity.updateDownloadButton();
			break;
		}
	}
}
