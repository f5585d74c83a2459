/*
 * Jumps playback to a tapped sentence. The row index doubles as an index into timeList, so rows
 * and start times must stay aligned.
 */
package com.dormerel.wordsPlayer.listen;

import android.view.View;
import android.widget.AdapterView;

final class PlayerItemClickListener implements AdapterView.OnItemClickListener {
	final ListenPlayerActivity activity;
	PlayerItemClickListener(ListenPlayerActivity act){
		this.activity = act;
	}	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int row, long id) {
			//点击单个句子,跳转到句子开始时，并立即播放
			activity.playAt(activity.timeList.get(row));		
	}


}
