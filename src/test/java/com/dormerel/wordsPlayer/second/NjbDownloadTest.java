/*
 * Runs the shared unit-list tests against edition 3, stored as book_version 3, with the three unit
 * sizes, server folder and file prefix of its book 0, plus one charging test.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dormerel.wordsPlayer.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edition 3's unit list (NjbUnitWordsActivity, book 0); the shared tests are in UnitListDownloadCases. */
@RunWith(RobolectricTestRunner.class)
public class NjbDownloadTest extends UnitListDownloadCases<NjbUnitWordsActivity> {
	public NjbDownloadTest() {
		// unitSizes[0] of NjbUnitWordsActivity
		super(new int[] {2405178, 3283310, 2791790}, "english/njb_term0", "njb0_");
	}

	@Override
	protected int retries(NjbUnitWordsActivity unit) {
		// Lets the shared tests read the activity's retry count.
		return unit.retryCount;
	}

	@Override
	protected void chooseEdition() {
		prefs.edit().putInt("book_version", 3).commit();
	}

	@Test
	public void fifteenFilesEndTheAllowanceAndEveryCountedDownloadIsCharged() throws Exception {
		NjbUnitWordsActivity unit = pointsPageAfterFifteenFiles();

		// Past the points page, 7 points let row 0 download; it is counted once and costs 5
		// points, leaving 2.
		prefs.edit().putInt("userpoints", 7).commit();
		shadowOf(list(unit)).performItemClick(0);
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sizes[0], local(0).length());
		assertEquals(1, prefs.getInt("download_count", 0));
		assertEquals(2, prefs.getInt("userpoints", 0));
	}
}
