/*
 * Applies download events to the list activity on the handler's looper thread, so the download
 * loops can post from another thread. Message 2 carries the running byte count for the progress
 * dialog. Message 13 ends a round: it reports success, or chooses between one automatic retry and
 * a dialog that offers to continue, then refreshes the download-all button and clears the round
 * counters.
 */
package com.dormerel.wordsPlayer.listen;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.more.PointsActivity;

/**
 * Messages: 5 opens points, 1 shows the dialog with a total, 2 updates progress, 13 ends a
 * download round with arg1 as the unit and obj as the download-all flag.
 */
final class DownloadHandler extends Handler {
	//处理下载进度消息
	final ListenUnitActivity activity;
	DownloadHandler(ListenUnitActivity activity){
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 5:
			activity.startPage(null, PointsActivity.class);
			break;
		case 1:
			if(msg.obj != null){
				 activity.progressDialog.setTotal(Integer.valueOf(msg.obj.toString()));
			}
			if(activity.progressDialog != null){
				activity.progressDialog.updateProgress(activity.downloadedSize);
				activity.progressDialog.setTip("服务器连接中，请稍候...");
				activity.progressDialog.show();
			}
			break;
		case 2:
			if(msg.obj != null) {
				activity.progressDialog.updateProgress(Integer.valueOf(msg.obj.toString()));
			}				
			break;
		case 13:			
			if(activity.failCount == 0){
				activity.refreshList();	
				activity.showToast("下载成功");
				activity.retryCount = 0;
				if(activity.completedCount == 0){ //无一完成,server切换							
					AppUtils.toggleServerUrl(activity.context);
				}
			} else{									
				// Example: a failed round raises retryCount from 0 to 1 and restarts the thread. A
				// second failure in a row makes it 2, which is over 1, so the dialog opens and the
				// count returns to 0. A successful round also resets it.
				activity.retryCount ++;
				if(activity.retryCount > 1){
					activity.refreshList();	
					activity.retryCount = 0;
					RedownloadDialog dialog = new RedownloadDialog(activity, activity, msg.arg1, Boolean.valueOf(msg.obj.toString()));
					// For download-all the percent is taken against remainingSize; for a single
					// unit it is taken against that unit's expected byte size.
					String tip = Boolean.valueOf(msg.obj.toString()) 
							? "已下载（" + AppUtils.formatPercent(activity.downloadedSize, activity.remainingSize)
							+ "），部分文件下载中断，点击下方按钮，可以继续下载。" 
							: "已下载（" + AppUtils.formatPercent(activity.downloadedSize, activity.unitSizes[activity.termIndex][msg.arg1])
							+"），部分文件下载中断，点击下方按钮，可以继续下载。";
					dialog.showAlignedConfirmDialog(tip, "继续下载", "取消", false); 
				}else{
				 activity.startDownloadThread(msg.arg1, activity.termIndex, Boolean.valueOf(msg.obj.toString()), false);		
				}				
				
			}
			
			activity.updateDownloadAllButton();
			activity.failCount = 0;
			activity.completedCount = 0;
			break;
		default:
		}
	}

}
