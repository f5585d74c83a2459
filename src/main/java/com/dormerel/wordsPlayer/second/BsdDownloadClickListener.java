/*
 * Handles a tap on the download-all button of the unit list. It checks the network and free
 * storage first, and either failure shows a toast and stops. Otherwise it clears the activity's
 * download counters and stores the size still to fetch. It then opens a confirm dialog whose
 * BsdPointsDialog decides whether the download starts.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;
import android.view.View.OnClickListener;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class BsdDownloadClickListener implements OnClickListener {

    BsdDownloadClickListener(BsdUnitWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!(activity.isNetworkConnected())) {
            activity.showToast("网络连接失败");
            return;
        }

        // Both checks return before any counter is touched, so a refused tap leaves
        // downloadedBytes and failCount as they were.
        if (!(BsdUnitWordsActivity.hasEnoughStorage(30))) {
            activity.showToast("存储空间不足");
            return;
        }

        // The dialog is handed this listener rather than the activity, and its confirm handler
        // reaches the activity through the activity field below.
        BaseDialog dialog = new BsdPointsDialog(this, activity.context);
        BsdUnitWordsActivity.resetDownloadedBytes(activity);
        BsdUnitWordsActivity.resetFailCount(activity);
        // BsdDownloadTask reads the remaining size as the progress maximum.
        activity.remainingSize = activity.getTotalSize()
                - activity.getDownloadedTotal();
        String msg = "本册剩余单元文件总大小为："
                + BsdUnitWordsActivity.formatSize((int) activity.remainingSize);
        if (activity.isWifiConnected()) {
            msg += "。当前为wifi网络。";
        } else {
            msg += "。请留意手机流量。";
        }
        dialog.showAlignedConfirmDialog(msg, "下载", "取消", false);
    }

    final BsdUnitWordsActivity activity;
}
