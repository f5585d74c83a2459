/*
 * Opens the unit word list for the tapped Njb term and passes the grid position as termIndex and
 * the term name as termName.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.wordsPlayer.second.NjbUnitWordsActivity;

final class NjbMainItemClickListener implements AdapterView.OnItemClickListener {
	final NjbMainActivity activity;

	NjbMainItemClickListener(NjbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Bundle b = new Bundle();
		b.putInt("termIndex", arg2);
		// arg2 indexes termNames directly, which matches the adapter's layout of one cell per
		// name.
		b.putString("termName", activity.termNames[arg2]);
		activity.startPageFromParent(b, NjbUnitWordsActivity.class);
	}
}
