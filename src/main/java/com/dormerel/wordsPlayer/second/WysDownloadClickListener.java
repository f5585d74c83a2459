/*
 * Handles the download-all tap on this unit list. It stops with a toast when there is no network
 * or too little storage. Otherwise it resets the activity's counters, records the bytes left to
 * fetch and shows a confirm dialog handled by WysPointsDialog.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;
import android.view.View.OnClickListener;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class WysDownloadClickListener implements OnClickListener {

    WysDownloadClickListener(WysUnitWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!(activity.isNetworkConnected())) {
            activity.showToast("网络连接失败");
            return;
        }
        if (!(WysUnitWordsActivity.hasEnoughStorage(30))) {
            activity.showToast("存储空间不足");
            return;
        }
        // The dialog receives this listener as outer, and WysPointsDialog reaches the activity
        // through it on confirm.
        BaseDialog dialog = new WysPointsDialog(this, activity.context);
        activity.resetDownloadedBytes();
        activity.resetFailCount();
        // remainingSize must be set before confirm, because WysDownloadTask sends it as the
        // progress total in download-all mode.
        activity.remainingSize = activity.getTotalSize()
                - activity.getDownloadedSize();
        String msg = "本册剩余单元文件总大小为："
                + WysUnitWordsActivity.formatSize((int) activity.remainingSize);
        if (activity.isWifiConnected()) {
            msg += "。当前为wifi网络。";
        } else {
            msg += "。请留意手机流量。";
        }
        dialog.showAlignedConfirmDialog(msg, "下载", "取消", false);
    }

    final WysUnitWordsActivity activity;
}
