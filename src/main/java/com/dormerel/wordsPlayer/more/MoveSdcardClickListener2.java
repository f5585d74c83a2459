package com.dormerel.wordsPlayer.more;

import android.view.View;

final class MoveSdcardClickListener2 implements android.view.View.OnClickListener{
	final MoveSdcardActivity activity;
	
	MoveSdcardClickListener2(MoveSdcardActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showLoading("数据迁移中，请稍候...", false);
		MoveSdcardRunnable runnable = new MoveSdcardRunnable(this);
		new Thread(runnable).start();
	}

}
