package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.more.PointsActivity;

/**
 * Runs on the UI thread: what=2 updates progress, 5 opens the points screen, 13 ends a batch, 14
 * shows the progress dialog and 15 refreshes the button.
 */
final class NjbUnitHandler extends Handler {
	final NjbUnitWordsActivity owner;
	NjbUnitHandler(NjbUnitWordsActivity owner) {
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		 case 2:
				// 进度条处理
				if (msg.obj != null) {
					owner.progressHelper.updateProgress(Integer.valueOf(msg.obj.toString()));
					owner.progressHelper.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				owner.startPage(null, PointsActivity.class);
				break;
			// If failures occurred, the first one retries automatically, and once pendingCount
			// exceeds 1 it is reset and the resume dialog is shown instead; msg.obj must hold the
			// boolean flag.
			case 13:
				if (owner.failedCount == 0) {
					owner.refreshUnits();
					owner.showToast("下载成功");
					owner.pendingCount = 0;
					if (owner.completedCount == 0) {
						AppUtils.toggleServerUrl(owner.context);
					}
				} else {
					owner.pendingCount ++;
					if (owner.pendingCount > 1) {
						owner.refreshUnits();
						owner.pendingCount = 0;
						owner.showResumeDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
					} else {
						owner.startDownload(msg.arg1, owner.termIndex, Boolean.valueOf(msg.obj.toString()), false);
					}
				}
				owner.updateDownloadAllButton();
				// The counters are cleared after every batch so the next batch starts at zero.
				owner.failedCount = 0;
				owner.completedCount = 0;
				break;
			case 14:
					if (msg.obj != null) {
						owner.progressHelper.setTotal(Integer.valueOf(msg.obj.toString()));
					}
					if (owner.progressHelper != null) {
						owner.progressHelper.updateProgress(owner.downloadedBytes);
						owner.progressHelper.setTip("服务器连接中，请稍候...");
						owner.progressHelper.show();
					}
				break;
			case 15:
				owner.updateDownloadAllButton();
				break;
		}
	}
}
