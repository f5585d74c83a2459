/*
 * Handles message 0, such as the one posted after a successful payment, by hiding the loading
 * indicator and redrawing the points label from getUserPoints; other codes are ignored.
 */
package com.dormerel.wordsPlayer.more;

import android.os.Handler;
import android.os.Message;

final class PointsHandler extends Handler {
	final PointsActivity activity;
	
	PointsHandler(PointsActivity activity){
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.hideLoading();
			activity.valueView.setText("当前积分值:" + activity.getUserPoints());
			break;
		default:
			break;
		}
	}
}
