/*
 * Opens a dialog with the listening text at this row's position, the same entry whichever page the
 * list shows.
 */
package com.dormerel.wordsPlayer.listen;

import android.view.View;

final class ItemTextClickListener implements View.OnClickListener {
	final PlayerListAdapter adapter;
	private final int position;
	ItemTextClickListener(PlayerListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		new ItemTextDialog(this, adapter.activity).showMessageDialog(adapter.activity.listenTextList.get(position));		
	}

}
