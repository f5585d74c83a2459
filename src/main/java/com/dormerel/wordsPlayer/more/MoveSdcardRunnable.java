/*
 * Moves the data directory to the activity's target path off the UI thread. It reports 2 when the
 * paths are equal, 0 after a successful copy and 1 on failure. The source is deleted only after
 * copyDirectory succeeds, so a failed copy keeps the old data.
 */
package com.dormerel.wordsPlayer.more;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.AppUtils;

final class MoveSdcardRunnable implements java.lang.Runnable{
	final MoveButtonClickListener clickListener;
	
	MoveSdcardRunnable(MoveButtonClickListener clickListener){
		this.clickListener=clickListener;
	}

	@Override
	public final void run() {
		if (AppConfig.dataDir.equals(clickListener.activity.targetPath)) {
			clickListener.activity.handler.sendEmptyMessage(2);
		} else {
			if (AppUtils.copyDirectory(AppConfig.dataDir,
					clickListener.activity.targetPath)) {
				AppUtils.deleteRecursively(AppConfig.dataDir);
				clickListener.activity.handler.sendEmptyMessage(0);
			} else {
				clickListener.activity.handler.sendEmptyMessage(1);
			}
		}
	}

}
