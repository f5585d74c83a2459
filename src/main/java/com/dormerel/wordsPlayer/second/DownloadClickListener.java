/*
 * Handles the download-all button. It stops with a toast when there is no network connection or
 * not enough free storage. Otherwise it resets the owner's progress counters, computes the bytes
 * still missing for the term, and shows a ResumeDownloadDialog stating that size with a wifi or
 * mobile-data note.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DownloadClickListener implements View.OnClickListener {
	final NjbUnitWordsActivity owner;
	DownloadClickListener(NjbUnitWordsActivity owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(View v) {
		if (!owner.isNetworkConnected()) {
			owner.showToast("网络连接失败");
			return;
		}
		if (!NjbUnitWordsActivity.hasEnoughStorage(30)) {
			owner.showToast("存储空间不足");
			return;
		}

		BaseDialog dialog = new ResumeDownloadDialog(this, owner.context);
		// Progress counters are reset before the batch; totalBytes is the term total minus the
		// bytes already on disk.
		owner.downloadedBytes = 0;
		owner.failedCount = 0;
		owner.totalBytes = (owner.getTotalSize() - owner.getDownloadedTotal());
		// The long byte total is cast to int before formatting.
		String msg ="本册剩余单元文件总大小为："+ NjbUnitWordsActivity.formatSize((int)owner.totalBytes);
		if (owner.isWifiConnected()) {
			dialog.showAlignedConfirmDialog(msg + "。当前为wifi网络。","下载","取消",false);
		} else {
			dialog.showAlignedConfirmDialog(msg + "。请留意手机流量。","下载","取消",false);
		}
	}
}
