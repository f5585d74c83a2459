/*
 * Click listener that cancels the dialog given to its constructor when its view is clicked; the
 * points activity is kept as a field beside it.
 */
package com.dormerel.wordsPlayer.more;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements android.view.View.OnClickListener{
	final PointsActivity activity;
	private final Dialog dialog;
	
	DialogCancelListener(PointsActivity activity, Dialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}

}
