/*
 * Handles the download-all button: after a network check it resets the round counters, works out
 * the bytes still missing for the whole term and asks for confirmation.
 */
package com.dormerel.wordsPlayer.listen;

import android.view.View;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DownloadAllClickListener implements View.OnClickListener {
	final ListenUnitActivity activity;
	
	DownloadAllClickListener(ListenUnitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {		    							
		if(! activity.isNetworkConnected()){
			activity.showToast("网络连接失败");
			return;
		}
		BaseDialog dialog = new ListenConfirmDialog(this, activity.context);
		// DownloadHandler measures download-all progress as a percent of remainingSize, so this
		// total and the counters are set fresh on each click.
		activity.downloadedSize = 0;
		activity.failCount = 0;
		activity.remainingSize = activity.totalUnitSize() - activity.totalDownloadedSize();
		String tip = "本册剩余单元文件总大小为：" + ListenUnitActivity.formatSize((int)activity.remainingSize);
		tip = activity.isWifiConnected() ? tip + "。当前为wifi网络。" : tip + "。请留意手机流量。"; 
		dialog.showAlignedConfirmDialog(tip, "下载", "取消" , false);
	}
}
