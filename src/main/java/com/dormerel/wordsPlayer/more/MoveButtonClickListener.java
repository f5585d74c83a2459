/*
 * On click, shows a loading message and starts a new thread running MoveSdcardRunnable, which
 * reaches the activity's target path and handler through this listener.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

final class MoveButtonClickListener implements android.view.View.OnClickListener{
	final MoveSdcardActivity activity;
	
	MoveButtonClickListener(MoveSdcardActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showLoading("数据迁移中，请稍候...", false);
		new Thread(new MoveSdcardRunnable(this)).start();
	}

}
