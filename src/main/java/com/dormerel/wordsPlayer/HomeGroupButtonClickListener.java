/*
 * Passes a tap on the home screen's button to the activity, which shows the book version popup.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class HomeGroupButtonClickListener implements View.OnClickListener {
	final HomeGroupActivity activity;

	HomeGroupButtonClickListener(HomeGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showVersionPopup();
	}

}
