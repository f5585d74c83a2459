/*
 * Click listener that only cancels the dialog it was built with; onClick does not use the stored
 * owner activity.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final NewWordsActivity owner;
	private final Dialog dialog;
	DismissClickListener(NewWordsActivity owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
