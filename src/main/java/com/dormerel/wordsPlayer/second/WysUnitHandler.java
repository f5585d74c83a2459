/*
 * Turns download messages into UI changes on this unit list, chosen by msg.what. Code 2 advances
 * the progress bar, 14 sets its total and shows it, 13 ends a run, 5 opens PointsActivity and 15
 * updates the download button. WysDownloadTask sends 14, then 13. The 13 branch reads failCount,
 * retryCount and completedFiles on the activity, then zeroes failCount and completedFiles for the
 * next run.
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
final class WysUnitHandler extends Handler {

    WysUnitHandler(WysUnitWordsActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message msg) {	super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                // obj is read through its toString text, so an integer value or numeric text
                // works, while anything non-numeric throws NumberFormatException.
                if (msg.obj != null) {
                    activity.progressDialog
                            .updateProgress(Integer.valueOf(msg.obj.toString()));
                    activity.progressDialog.setTip("文件下载中，请稍候...");
                }
                break;
            case 5:
                activity.startPage(null, PointsActivity.class);
                break;
            case 13:
                // On success the retry count is cleared. toggleServerUrl runs only when
                // completedFiles is 0, and it is read here before this case sets it to 0.
                if (activity.failCount == 0) {
                    activity.refreshAdapter();
                    activity.showToast("下载成功");
                    activity.retryCount = 0;
                    if (activity.completedFiles == 0) {
                        AppUtils.toggleServerUrl(activity.context);
                    }
                } else {
                    // While failCount is nonzero, the first retry runs the download thread
                    // again. The second resets the counter and offers the resume dialog.
                    activity.retryCount++;
                    if (activity.retryCount > 1) {
                        activity.refreshAdapter();
                        activity.retryCount = 0;
                        // msg.obj holds the task's downloadAll flag, parsed back from text, so the
                        // resume dialog continues in the same mode.
                        activity.showResumeDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
                    } else {
                        activity.startDownloadThread(msg.arg1,
                                activity.termIndex, Boolean.valueOf(msg.obj
                                        .toString()), false);
                    }
                }
                // These steps run whether the run succeeded or not, so the button and counters are
                // refreshed after every what 13.
                activity.updateDownloadButton();
                activity.resetFailCount();
                activity.completedFiles = 0;
                break;
            // what 14 sets the progress maximum from obj and shows the dialog. setTotal runs before
            // the null check on progressDialog.
            case 14:
                if (msg.obj != null) {
                    activity.progressDialog
                            .setTotal(Integer.valueOf(msg.obj
                                    .toString()));
                }
                // When progressDialog exists, the bar is moved to the bytes already downloaded,
                // given a connecting tip and shown.
                if (activity.progressDialog != null) {
                    activity.progressDialog
                            .updateProgress(activity.downloadedBytes);
                    activity.progressDialog
                            .setTip("服务器连接中，请稍候...");
                    activity.progressDialog.show();
                }
                break;
            case 15:
                activity.updateDownloadButton();
                break;
        }
    }

    final WysUnitWordsActivity activity;
}
