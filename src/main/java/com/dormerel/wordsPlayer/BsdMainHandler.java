/*
 * On message code 2, posted by the Bsd delete task, this handler hides the loading message and
 * shows a deletion-success toast. It ignores all other codes.
 */
package com.dormerel.wordsPlayer;

import android.os.Handler;
import android.os.Message;

final class BsdMainHandler extends Handler {
	final BsdMainActivity activity;

	BsdMainHandler(BsdMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			this.activity.hideLoading();
			this.activity.showToast("删除成功");
			break;
		}
	}
}
