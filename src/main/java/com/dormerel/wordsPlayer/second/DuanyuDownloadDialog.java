/*
 * Confirm dialog that closes itself first and then starts a download. It downloads the stored unit
 * index, or the whole term when loadAll is set, always for the activity's current term.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DuanyuDownloadDialog extends BaseDialog
{
	final DuanyuUnitWordsActivity activity;
	private final int index;
	private final boolean loadAll;

	DuanyuDownloadDialog(DuanyuUnitWordsActivity activity, Context context, int index, boolean loadAll)
	{
		super(context);
		this.activity = activity;
		this.index = index;
		this.loadAll = loadAll;
	}

	@Override
	public final void onConfirm(Dialog dialog)
	{
		dialog.cancel();
		activity.startDownloadThread(index, activity.termIndex, loadAll, false);
	}
}
