/*
 * A Runnable that performs one download job and reports it to the activity's handler through two
 * messages. It first sends what 14 carrying the byte total for the progress dialog, then does the
 * per-unit work through finishUnitDownload. It ends with what 13, which carries unitIndex in arg1
 * and downloadAll in obj so BsdUnitHandler can decide between success and retry.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Message;

final class BsdDownloadTask implements Runnable {

	public BsdDownloadTask(BsdUnitWordsActivity activity, int unitIndex, int termIndex, boolean downloadAll, boolean refresh) {
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
		this.termIndex = termIndex;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		// failCount is zeroed before any unit is fetched, so the what 13 handler's failCount test
		// sees only failures recorded during this run.
		BsdUnitWordsActivity.resetFailCount(activity);
		Message progressMsg = new Message();
		progressMsg.what = 14;
		if (downloadAll) {
			progressMsg.obj = activity.remainingSize;
			activity.handler.sendMessage(progressMsg);
			// In download-all mode unitIndex holds the term's unit count (BsdPointsDialog passes
			// unitCounts[termIndex]). The loop therefore visits units 0 to count-1, skips any
			// whose audio file exists and always passes refresh false.
			for (int i = 0; i < unitIndex; i++) {
				if (!(activity.hasAudioFile(termIndex, i)))
					activity.finishUnitDownload(i, false);
			}
		} else {
			progressMsg.obj = activity.fileSizes[termIndex][unitIndex];
			activity.handler.sendMessage(progressMsg);
			activity.finishUnitDownload(unitIndex, refresh);
		}
		Message completeMsg = new Message();
		completeMsg.what = 13;
		completeMsg.arg1 = unitIndex;
		completeMsg.obj = downloadAll;
		activity.handler.sendMessage(completeMsg);
	}

	final BsdUnitWordsActivity activity;
	private int unitIndex;
	private boolean downloadAll;
	private int termIndex;
	private boolean refresh;
}
