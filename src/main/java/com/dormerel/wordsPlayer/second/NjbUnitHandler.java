/*
 * Applies download events to the owning NjbUnitWordsActivity on the handler's thread: progress
 * updates, opening the points page, end-of-batch handling and refreshing the download-all button.
 * Codes 2 and 14 carry numbers in msg.obj as text, parsed with Integer.valueOf; code 13 carries
 * the unit index in arg1 and the download-all flag in obj.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.more.PointsActivity;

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
					// msg.obj holds the running byte count, parsed from its string form.
					owner.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()));
					owner.progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				owner.startPage(null, PointsActivity.class);
				break;
			// If failures occurred, the first one retries automatically, and once retryCount
			// exceeds 1 it is reset and the resume dialog is shown instead; msg.obj must hold the
			// boolean flag.
			case 13:
				if (owner.failedCount == 0) {
					owner.refreshUnits();
					owner.showToast("下载成功");
					owner.retryCount = 0;
					if (owner.completedCount == 0) {
						// A batch with no failures and a completedCount of 0 still switches the
						// server URL.
						AppUtils.toggleServerUrl(owner.context);
					}
				} else {
					owner.retryCount ++;
					if (owner.retryCount > 1) {
						owner.refreshUnits();
						owner.retryCount = 0;
						owner.showResumeDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
					} else {
						owner.startDownload(msg.arg1, owner.termIndex, Boolean.valueOf(msg.obj.toString()), false);
					}
				}
				owner.updateDownloadAllButton();
				// Both counters are cleared after every batch result so the next batch counts from
				// zero.
				owner.failedCount = 0;
				owner.completedCount = 0;
				break;
			case 14:
					if (msg.obj != null) {
						// The bar maximum comes from msg.obj, then the dialog opens at the bytes
						// already counted.
						owner.progressDialog.setTotal(Integer.valueOf(msg.obj.toString()));
					}
					if (owner.progressDialog != null) {
						owner.progressDialog.updateProgress(owner.downloadedBytes);
						owner.progressDialog.setTip("服务器连接中，请稍候...");
						owner.progressDialog.show();
					}
				break;
			case 15:
				owner.updateDownloadAllButton();
				break;
		}
	}
}
