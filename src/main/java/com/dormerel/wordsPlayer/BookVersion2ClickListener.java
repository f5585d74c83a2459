/*
 * Makes book version 2 the stored choice when the user picks it in the version popup, then updates
 * the header text, closes the popup and reports success.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class BookVersion2ClickListener implements View.OnClickListener {
	final HomeGroupActivity activity;

	BookVersion2ClickListener(HomeGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Picking the version already stored is a no-op: nothing is written and the popup stays
		// open.
		if (this.activity.prefs.getInt("book_version", 0) != 2) {
			this.activity.prefs.edit()
					.putInt("book_version", 2).commit();

			this.activity.middleText
					.setText(this.activity.versionNames[2]);

			this.activity.versionPopup.dismiss();

			this.activity.showSwitchSuccess();
		}
	}
}
