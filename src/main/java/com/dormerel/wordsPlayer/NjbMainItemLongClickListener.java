/*
 * A long press on an Njb grid cell asks the activity to confirm deleting that term's files.
 */
package com.dormerel.wordsPlayer;

import android.view.View;
import android.widget.AdapterView;

final class NjbMainItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NjbMainActivity activity;

	NjbMainItemLongClickListener(NjbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		activity.confirmDelete(arg2);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
