/*
 * Makes book version 0 the stored choice when the user picks it in the version popup, then updates
 * the header text, closes the popup and reports success.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class BookVersion0ClickListener implements View.OnClickListener {
	final HomeGroupActivity activity;

	BookVersion0ClickListener(HomeGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A missing key reads as 0, so on a fresh install picking version 0 does nothing and the
		// popup stays open.
		if (this.activity.prefs.getInt("book_version", 0) != 0) {
			this.activity.prefs.edit()
					.putInt("book_version", 0).commit();

			this.activity.middleText
					.setText(this.activity.versionNames[0]);

			this.activity.versionPopup.dismiss();

			this.activity.showSwitchSuccess();
		}
	}
}
