/*
 * Handles player work on the handler's thread. Message 9 finishes page setup after loading, 1000
 * moves the seek bar and the highlighted sentence, and 1001 shows the play button.
 */
package com.dormerel.wordsPlayer.listen;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.R;

final class PlayerHandler extends Handler {
	final ListenPlayerActivity activity;
	
	PlayerHandler(ListenPlayerActivity act){
		this.activity = act;
	}
	@Override
	public final void handleMessage(Message msg){		
		switch(msg.what){
			case 9:
				if (activity.adapter == null) {
					activity.adapter = new PlayerListAdapter(activity);
				}				
				activity.loadAudioFile();
				activity.setupPage();		 
				activity.loadTypeface();
				
				if(activity.prefs.getBoolean("listenplayshow", true )){
					activity.showMessage(activity.getResources().getString(R.string.listen_play_show_tip), "我知道了");
					activity.prefs.edit().putBoolean("listenplayshow", false).commit();
				}				
				break;
			case 1000:
				int curr = (Integer)msg.obj;
				activity.seekBar.setProgress(curr); //设置时间进度条
				//设置列表进度
				for(int i = 0; i < activity.timeList.size(); i++){
					int diff = curr - activity.timeList.get(i);
					if(diff < 0 || diff > 1000){
						continue;
					}
					//列表进度条
					activity.currentPosition = i;
					activity.adapter.notifyDataSetChanged();
				}	
				break;
			case 1001:
				activity.showPlayButton();
				break;
			default:
		}
		
	}

}
