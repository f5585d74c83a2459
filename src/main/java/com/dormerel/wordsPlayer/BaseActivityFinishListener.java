/*
 * A click listener that finishes the activity it was built with, so the view it is set on closes
 * the current page.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

/**
 * 顶部标题栏的返回箭头：结束当前页面
 */
final class BaseActivityFinishListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityFinishListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
