/*
 * Applies download events to the unit list screen, chosen by msg.what. Code 2 moves the progress
 * bar, 14 sets its total and shows it, 13 closes a run, 5 opens PointsActivity and 15 refreshes
 * the download-all button. BsdDownloadTask sends 14 and then 13. The 13 branch reads failCount,
 * retryCount and completedFiles from the activity, then clears failCount and completedFiles so the
 * next run starts from zero.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.more.PointsActivity;

/**
 * 单元列表页消息处理器
 *
 * 处理单元下载相关的UI更新消息，包括：
 * 1. 列表刷新
 * 2. 下载状态更新
 * 3. 进度条更新
 * 4. 重试逻辑触发
 */
final class BsdUnitHandler extends Handler {

    BsdUnitHandler(BsdUnitWordsActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message msg) {	super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                if (msg.obj != null) {
                    // obj is parsed from its toString text, so any value whose text is an integer
                    // is accepted, and non-numeric text throws NumberFormatException.
                    activity.progressDialog
                            .updateProgress(Integer.valueOf(msg.obj.toString()));
                    activity.progressDialog.setTip("文件下载中，请稍候...");
                }
                break;
            case 5:
                activity.startPage(null, PointsActivity.class);
                break;
            case 13:
                // On success the retry counter is cleared. completedFiles is read here before the
                // reset at the end of this case, and toggleServerUrl runs only when it is 0.
                if (activity.failCount == 0) {
                    activity.refreshList();
                    activity.showToast("下载成功");
                    activity.retryCount = 0;
                    if (activity.completedFiles == 0) {
                        AppUtils.toggleServerUrl(activity.context);
                    }
                } else {
                    // The first retry reruns startDownload. The second shows the continue dialog
                    // and resets retryCount.
                    activity.retryCount++;
                    if (activity.retryCount > 1) {
                        activity.refreshList();
                        activity.retryCount = 0;
                        // msg.obj holds the task's downloadAll flag, turned back into a boolean
                        // from its text, so the resumed download keeps the same mode as the failed
                        // one.
                        BsdUnitWordsActivity.showContinueDownloadDialog(activity, msg.arg1, Boolean.valueOf(msg.obj.toString()));
                    } else {
                        activity.startDownload(msg.arg1,
                                activity.termIndex, Boolean.valueOf(msg.obj
                                        .toString()), false);
                    }
                }
                // These steps run on both the success and the failure path, so the button and both
                // counters are refreshed after every what 13.
                activity.updateDownloadAllButton();
                BsdUnitWordsActivity.resetFailCount(activity);
                BsdUnitWordsActivity.resetCompletedFiles(activity);
                break;
            // setTotal runs before the null check on progressDialog. The progress starts from
            // downloadedBytes.
            case 14:
                if (msg.obj != null) {
                    activity.progressDialog
                            .setTotal(Integer.valueOf(msg.obj
                                    .toString()));
                }
                // When progressDialog exists, the bar is set to the bytes already counted, given a
                // connecting tip and shown.
                if (activity.progressDialog != null) {
                    activity.progressDialog
                            .updateProgress(activity.downloadedBytes);
                    activity.progressDialog
                            .setTip("服务器连接中，请稍候...");
                    activity.progressDialog.show();
                }
                break;
            case 15:
                activity.updateDownloadAllButton();
                break;
        }
    }

    final BsdUnitWordsActivity activity;
}
