/*
 * Runs the shared textbook download cases on the Wys unit list, passing edition 1, "wys", term
 * index 2 and six unit sizes. The overrides hand the base the activity's progress dialog, its
 * handler and its download-all button refresh.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;

import com.dormerel.wordsPlayer.common.DownloadDialog;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloads of the Wys edition's unit lists (edition 1), term 3 (index 2). */
@RunWith(RobolectricTestRunner.class)
public class WysDownloadTest extends TextbookDownloadCases<WysUnitWordsActivity> {
	public WysDownloadTest() {
		super(1, "wys", 2, new int[] {301810, 387701, 594591, 555930, 453321, 532062}, WysUnitWordsActivity.class);
	}

	@Override
	protected DownloadDialog loader(WysUnitWordsActivity units) {
		return units.progressDialog;
	}

	@Override
	protected Handler handler(WysUnitWordsActivity units) {
		return units.handler;
	}

	@Override
	protected void updateDownloadAllButton(WysUnitWordsActivity units) {
		units.updateDownloadButton();
	}
}
