/*
 * On confirm, starts a download of every unit in the current term when the user has at least 10
 * points; otherwise it sends message 5 to the activity's handler.
 */
package com.dormerel.wordsPlayer.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class ListenConfirmDialog extends BaseDialog {
	final DownloadAllClickListener owner;
	
	ListenConfirmDialog(DownloadAllClickListener owner,Context ctx) {
		super(ctx);
		this.owner=owner;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		if (owner.activity.getUserPoints() >= 10) {
			// The unit count goes where a unit index normally goes because, with the all flag
			// true, UnitLoadTask uses it as the loop bound.
			owner.activity.startDownloadThread(owner.activity.unitCounts[owner.activity.termIndex], owner.activity.termIndex, true,
					false);
		} else {
			owner.activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
