/*
 * When the ad loader's action finishes, registers the points activity as the result listener and
 * shows a loading message while the points total is refreshed.
 */
package com.dormerel.wordsPlayer.more;

import com.dormerel.adloader.ActionCallback;
import com.dormerel.adloader.AdManager;

final class PointsRefreshCallback extends ActionCallback {
	final PointsActivity activity;
	
	PointsRefreshCallback(PointsActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onFinished() {
		AdManager.getInstance(activity).setResultListener(activity);
		activity.showLoading("正在刷新你的积分数，请稍候...", true);
	}

}
