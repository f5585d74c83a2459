/*
 * A Runnable that carries out one download job and reports to the activity's handler. It first
 * sends what 14 with the byte total for the progress dialog, then downloads through
 * onUnitDownloaded. It finishes with what 13, carrying unitIndex in arg1 and downloadAll in obj
 * for WysUnitHandler's success or retry logic.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Message;

final class WysDownloadTask implements Runnable {

	public WysDownloadTask(WysUnitWordsActivity activity, int unitIndex, int termIndex, boolean downloadAll, boolean refresh) {
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
		this.termIndex = termIndex;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		// failCount is zeroed before any unit work, so the later what 13 test counts only failures
		// from this run.
		activity.resetFailCount();
		Message progressMsg = new Message();
		progressMsg.what = 14;
		if (downloadAll) {
			progressMsg.obj = activity.remainingSize;
			activity.handler.sendMessage(progressMsg);
			// For download-all, unitIndex is the term's unit count taken from termUnitCounts. The
			// loop therefore covers units 0 to count-1, skips those with an audio file and always
			// passes refresh false.
			for (int i = 0; i < unitIndex; i++) {
				if (!(activity.hasAudioFile(termIndex, i)))
					activity.onUnitDownloaded(i, false);
			}
		} else {
			progressMsg.obj = activity.wordFileSizes[termIndex][unitIndex];
			activity.handler.sendMessage(progressMsg);
			activity.onUnitDownloaded(unitIndex, refresh);
		}
		Message completeMsg = new Message();
		completeMsg.what = 13;
		completeMsg.arg1 = unitIndex;
		completeMsg.obj = downloadAll;
		activity.handler.sendMessage(completeMsg);
	}

	final WysUnitWordsActivity activity;
	private int unitIndex;
	private boolean downloadAll;
	private int termIndex;
	private boolean refresh;
}
