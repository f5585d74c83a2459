/*
 * Runs the shared TextbookDownloadCases against the Bsd unit list page, passing edition 2, the
 * "bsd" name, term index 1 and the six unit file sizes in unit order. The overrides give the
 * shared cases this page's progress dialog, its handler and its download-all update.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;

import com.dormerel.wordsPlayer.common.DownloadDialog;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloads of the Bsd edition's unit lists (edition 2), term 2 (index 1). */
@RunWith(RobolectricTestRunner.class)
public class BsdDownloadTest extends TextbookDownloadCases<BsdUnitWordsActivity> {
	public BsdDownloadTest() {
		super(2, "bsd", 1, new int[] {2266206, 1888789, 1665181, 1584933, 1816064, 1509700}, BsdUnitWordsActivity.class);
	}

	@Override
	protected DownloadDialog loader(BsdUnitWordsActivity units) {
		return units.progressDialog;
	}

	@Override
	protected Handler handler(BsdUnitWordsActivity units) {
		return units.handler;
	}

	@Override
	protected void updateDownloadAllButton(BsdUnitWordsActivity units) {
		units.updateDownloadAllButton();
	}
}
