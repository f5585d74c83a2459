/*
 * Handles result messages for the activity. Message code 2 hides the loading notice and shows a
 * success toast, and every other code is ignored. It is built with the no-argument Handler
 * constructor, so it runs on the creating thread's Looper.
 */
package com.dormerel.wordsPlayer;

import android.os.Handler;
import android.os.Message;

final class DeleteResultHandler extends Handler {

    final GroupMainActivity activity;

    DeleteResultHandler(GroupMainActivity groupMainActivity) {
        this.activity = groupMainActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.hideLoading();
                activity.showToast("删除成功");
                break;
            default:
                break;
        }
    }
}
