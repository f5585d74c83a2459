/*
 * Drives UnitWordsActivity's download UI from posted messages: 14 opens the progress dialog with a
 * total, 2 updates progress, 13 ends a run, 15 refreshes the download button and 5 opens
 * PointsActivity. On message 13, a run with no failures refreshes the list. A failed run is
 * retried once with the same arguments, and a second failure shows a resume dialog.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.more.PointsActivity;

final class UnitWordsHandler extends Handler {
    final UnitWordsActivity activity;

    UnitWordsHandler(UnitWordsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                if (msg.obj != null) {
                    // obj is parsed through its string form, so both Integer and String payloads
                    // work.
                    this.activity.progressDialog.updateProgress(Integer
                            .valueOf(msg.obj.toString()));
                    this.activity.progressDialog.setTip("文件下载中，请稍候...");
                }
                break;
            case 5:
                this.activity.startPage(null, PointsActivity.class);
                break;
            case 13:
                int arg = msg.arg1;
                if (this.activity.failCount == 0) {
                    this.activity.refreshList();
                    this.activity.showToast("下载成功");
                    this.activity.retryCount = 0;
                    // A clean run that counted no completed files switches the server URL through
                    // AppUtils.
                    if (this.activity.completedFiles == 0) {
                        AppUtils.toggleServerUrl(this.activity.context);
                    }
                } else {
                    // retryCount counts consecutive failed runs. The first failure retries at
                    // once, and the second resets it to 0 and offers the resume dialog instead.
                    this.activity.retryCount++;
                    if (this.activity.retryCount > 1) {
                        this.activity.refreshList();
                        this.activity.retryCount = 0;
                        this.activity.showResumeDialog(arg, Boolean.valueOf(msg.obj.toString()));
                    } else {
                        this.activity.startDownloadThread(arg, this.activity.termIndex, Boolean.valueOf(msg.obj.toString()).booleanValue(), false);
                    }
                }
                this.activity.updateDownloadButton();
                // The counters are cleared after each outcome so the next message 13 is judged
                // afresh.
                UnitWordsActivity.resetFailCount(this.activity);
                UnitWordsActivity.resetCompletedFiles(this.activity);
                break;
            case 14:
                if (msg.obj != null) {
                    this.activity.progressDialog.setTotal(Integer.valueOf(msg.obj
                            .toString()));
                }
                // Progress restarts from downloadedBytes, which UnitDownloadClickListener resets
                // before a whole-term download.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog
                            .updateProgress(this.activity.downloadedBytes);
                    this.activity.progressDialog.setTip("服务器连接中，请稍候...");
                    this.activity.progressDialog.show();
                }
                break;
            case 15:
                this.activity.updateDownloadButton();
                break;
            default:
                break;
        }
    }
}
