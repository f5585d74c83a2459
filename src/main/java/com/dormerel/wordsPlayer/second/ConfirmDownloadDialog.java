package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

/**
 * On confirm starts downloading one unit of the current term and passes along the stored flag.
 */
final class ConfirmDownloadDialog extends BaseDialog {
	final NjbUnitWordsActivity owner;
	private final int unitIndex;
	private final boolean wifiFlag;
	ConfirmDownloadDialog(NjbUnitWordsActivity owner, Context context, int unitIndex, boolean wifiFlag) {
		super(context);
		this.owner = owner;
		this.unitIndex = unitIndex;
		this.wifiFlag = wifiFlag;
	}
	@Override
    public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		owner.startDownload(unitIndex, owner.termIndex, wifiFlag, false);
	}
}
