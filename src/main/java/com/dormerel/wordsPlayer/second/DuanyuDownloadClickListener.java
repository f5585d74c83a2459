/*
 * Handles the download-all button. It first checks the network and then checks for 30 units of
 * free storage. When both pass, it clears the activity's byte and fail counters and stores the
 * term's remaining size in totalSize. It then shows a confirm dialog whose hint reports that size
 * and the network type.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DuanyuDownloadClickListener implements View.OnClickListener
{
	final DuanyuUnitWordsActivity activity;

	DuanyuDownloadClickListener(DuanyuUnitWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0)
	{
		if (!activity.isNetworkConnected())
		{
			activity.showToast("网络连接失败");
		}
		else if (!DuanyuUnitWordsActivity.hasEnoughStorage(30))
		{
			activity.showToast("存储空间不足");
		}
		else
		{
			// 一键下载所有单元
			BaseDialog dialog = new DuanyuDownloadConfirmDialog(this, activity.context);

			DuanyuUnitWordsActivity.resetDownloadedBytes(activity);// 重置下载计数

			DuanyuUnitWordsActivity.resetFailCount(activity);
			// Remaining size is the whole term's size minus what is already downloaded. The
			// download task later sends this same field as the progress total.
			activity.totalSize = activity.getTotalSize() - activity.getDownloadedTotal();// 总大小

			String hint = "本册剩余单元文件总大小为："
					+ DuanyuUnitWordsActivity.formatSize((int) activity.totalSize);

			// 根据不同网络进行不同提示
			if (activity.isWifiConnected())
			{
				hint += "。当前为wifi网络。";
			}
			else
			{
				hint += "。请留意手机流量。";
			}
			dialog.showAlignedConfirmDialog(hint, "下载", "取消", false);
		}
	}
}
