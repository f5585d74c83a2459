/*
 * Runs the shared unit-list tests against the main edition's book 0, with its five unit sizes,
 * server folder english/term0 and prefix 0_. It adds tests for a missing network and for paying
 * with points.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main edition's unit list (book 0, term 0); the shared tests are in UnitListDownloadCases. */
@RunWith(RobolectricTestRunner.class)
public class UnitDownloadTest extends UnitListDownloadCases<UnitWordsActivity> {
	public UnitDownloadTest() {
		// unitFileSizes[0] of UnitWordsActivity
		super(new int[] {2590511, 2055105, 2160013, 2043611, 2852362}, "english/term0", "0_");
	}

	@Override
	protected int retries(UnitWordsActivity unit) {
		// Lets the shared tests read the activity's retry count.
		return unit.retryCount;
	}

	@Test
	public void withoutNetworkNothingIsAskedOrDownloaded() throws Exception {
		prefs.edit().putInt("userpoints", 20).commit();
		UnitWordsActivity unit = open(false);
		ConnectivityManager cm = (ConnectivityManager) unit.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network goes away after the list is open, so the check happens at tap time.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(list(unit)).performItemClick(0);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		unit.findViewById(R.id.unit_download_all).performClick();
		// The row tap and download-all each show one failure toast, two in all, with no dialog and
		// no file.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(local(0).exists());
	}

	@Test
	public void fifteenFilesEndTheAllowanceAndPointsPayPastIt() throws Exception {
		UnitWordsActivity unit = pointsPageAfterFifteenFiles();

		// From count 4 with 7 points the row-0 download goes through; the count becomes 5 and 5
		// points are taken, leaving 2.
		prefs.edit().putInt("download_count", 4).putInt("userpoints", 7).commit();
		shadowOf(list(unit)).performItemClick(0);
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sizes[0], local(0).length());
		assertEquals(5, prefs.getInt("download_count", 0));
		assertEquals(2, prefs.getInt("userpoints", 0));
	}
}
