/*
 * Handles the download-all button. It checks the network and storage, then resets the activity's
 * downloaded-byte and failure counters. It works out how much of the term is still missing and
 * shows a DownloadWifiDialog stating that size and the connection type.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class UnitDownloadClickListener implements View.OnClickListener {
    final UnitWordsActivity activity;

    UnitDownloadClickListener(UnitWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.isNetworkConnected()) {
            this.activity.showToast("网络连接失败");
        } else if (!UnitWordsActivity.hasEnoughStorage(30)) {
            this.activity.showToast("存储空间不足");
        } else {
            BaseDialog confirmDialog = new DownloadWifiDialog(this,
                    this.activity.context);

            // The counters are reset before the dialog appears, even though the download itself
            // waits for confirmation.
            UnitWordsActivity.resetDownloadedBytes(this.activity);
            UnitWordsActivity.resetFailCount(this.activity);

            long totalSize = this.activity.getTotalSize();
            long downloadedTotal = this.activity.getDownloadedTotal();
            // totalBytes becomes the remaining size, so a 50 MB term with 20 MB on disk gives 30
            // MB; UnitDownloadTask later sends it as the progress total.
            this.activity.totalBytes = totalSize - downloadedTotal;
            String tip = "本册剩余单元文件总大小为：" + UnitWordsActivity.formatSize((int) this.activity.totalBytes);

            if (this.activity.isWifiConnected()) {
                tip = tip + "。当前为wifi网络。";
            } else {
                tip = tip + "。请留意手机流量。";
            }
            confirmDialog.showAlignedConfirmDialog(tip, "下载", "取消", false);
        }
    }

}
