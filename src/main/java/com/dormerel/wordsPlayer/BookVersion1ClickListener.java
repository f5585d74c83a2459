/*
 * Makes book version 1 the stored choice when the user picks it in the version popup, then updates
 * the header text, closes the popup and reports success.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class BookVersion1ClickListener implements View.OnClickListener {
	final HomeGroupActivity activity;

	BookVersion1ClickListener(HomeGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Picking the version already stored is a no-op: nothing is written and the popup stays
		// open.
		if (this.activity.prefs.getInt("book_version", 0) != 1) {
			this.activity.prefs.edit()
					.putInt("book_version", 1).commit();

			this.activity.middleText
					.setText(this.activity.versionNames[1]);

			this.activity.versionPopup.dismiss();

			this.activity.showSwitchSuccess();
		}
	}
}
