/*
 * Confirm dialog for the download-all batch: with points below twice pointsCost and the stored
 * download count at or above downloadThreshold, it sends message 5 to open the points page;
 * otherwise it starts downloading the whole term. Both paths cancel the dialog.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class ResumeDownloadDialog extends BaseDialog {
	final DownloadClickListener owner;
	ResumeDownloadDialog(DownloadClickListener owner, Context context) {
		super(context);
		this.owner = owner;
	}
	@Override
    public final void onConfirm(Dialog dialog) {
		if (owner.owner.getUserPoints() < (2 * owner.owner.pointsCost) && owner.owner.prefs.getInt(owner.owner.downloadCountKey, 0) >= owner.owner.downloadThreshold) {
			owner.owner.handler.sendEmptyMessage(5);
		} else {
			owner.owner.startDownload(owner.owner.termUnitCounts[owner.owner.termIndex], owner.owner.termIndex, true, false);
		}
		dialog.cancel();
	}
}
