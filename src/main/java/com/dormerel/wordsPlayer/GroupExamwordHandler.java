/*
 * On message code 2, which the exam-word delete tasks post, this handler hides the loading message
 * and shows a deletion-success toast. It ignores all other codes.
 */
package com.dormerel.wordsPlayer;

import android.os.Handler;
import android.os.Message;

final class GroupExamwordHandler extends Handler {
	final GroupExamwordActivity activity;

	GroupExamwordHandler(GroupExamwordActivity activity) {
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
