/*
 * Offers to continue an interrupted download for the unit and download-all flag taken from
 * DownloadHandler's round-end message.
 */
package com.dormerel.wordsPlayer.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class RedownloadDialog extends BaseDialog{
	
	final ListenUnitActivity activity;
	private final int unitIndex;
	private final boolean downloadAll;
	
	/**
	 * Continues the interrupted download of the stored unit, or of the whole term.
	 */
	@Override
	public final void onConfirm(Dialog dialog){
		dialog.cancel();
		// redownload is false, so existing partial files are resumed rather than deleted.
		activity.startDownloadThread(unitIndex, activity.termIndex, downloadAll, false);
	}
	
	RedownloadDialog(ListenUnitActivity activity, Context context, int unit, boolean downloadAll){
		super(context);
		this.activity = activity;
		this.unitIndex = unit;
		this.downloadAll = downloadAll;
	}
}
