package com.dormerel.wordsPlayer.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class RedownloadDialog extends BaseDialog{
	
	final ListenUnitActivity activity;
	private final int unitIndex;
	private final boolean resume;
	
	/**
	 * Restarts the download for the stored unit, keeping the original resume flag.
	 */
	@Override
	public final void onConfirm(Dialog dialog){
		dialog.cancel();
		activity.startDownloadThread(unitIndex, activity.termIndex, resume, false);
	}
	
	RedownloadDialog(ListenUnitActivity activity, Context context, int unit, boolean resume){
		super(context);
		this.activity = activity;
		this.unitIndex = unit;
		this.resume = resume;
	}
}
