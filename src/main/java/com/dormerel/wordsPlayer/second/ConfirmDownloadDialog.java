package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * Confirming closes the dialog, then continues the interrupted download: one unit, or the whole term.
 */
final class ConfirmDownloadDialog extends BaseDialog {
	final NjbUnitWordsActivity owner;
	private final int unitIndex;
	private final boolean downloadAll;
	ConfirmDownloadDialog(NjbUnitWordsActivity owner, Context context, int unitIndex, boolean downloadAll) {
		super(context);
		this.owner = owner;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
	}
	@Override
    public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		owner.startDownload(unitIndex, owner.termIndex, downloadAll, false);
	}
}
