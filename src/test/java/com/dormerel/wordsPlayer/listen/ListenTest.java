/*
 * Tests the unit list of an exam-listening set and the downloads of its units. setUp writes four
 * unit audio files for set 3 into a temporary folder, serves that folder with an AudioServer and
 * puts the host online; tearDown stops the server. Tests open a set through listenTab and openSet,
 * answer the app's dialogs with confirm or press, and wait for the success toast. Results are
 * checked in the data folder's exam3_<unit>.mp3 files and in the prefs counters downcount_exam and
 * userpoints. The interrupted-download test swaps AppConfig.serverUrl between a live and a dead
 * address while stepping the main looper by hand.
 */
package com.dormerel.wordsPlayer.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormerel.wordsPlayer.GroupExamlistenActivity;
import com.dormerel.wordsPlayer.HomeGroupActivity;
import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.more.PointsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import stubs.AudioServer;

/** The exam-listening tab: a set's unit list and the downloads of its units. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
	// 高考听力练习4: four units
	private static final int[] SIZES = {6173080, 7077543, 8040521, 6430960};

	/**
	 * A fresh folder is made for each test and deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AudioServer server;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		for (int u = 0; u < SIZES.length; u++) {
			// Server path english/exam3/unit<u>.mp3; the tests find each download saved locally as
			// exam3_<u>.mp3.
			Host.audio(tmp.getRoot(), "english/exam3/unit" + u + ".mp3", SIZES[u]);
		}
		server = Host.serve(tmp.getRoot());
		Host.online();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void openingASetListsItsUnitsAndShowsTheTipOnlyOnTheFirstVisit() {
		GroupExamlistenActivity group = listenTab();
		ListenUnitActivity first = openSet(group, 4);
		ListView list = first.findViewById(R.id.unit_listview);
		// The set at button index 4 lists 10 units.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("真题练习（1）", rowText(list, 0));
		// a unit not downloaded: its title starts at the left, after the adapter's margin
		assertEquals((int) first.getResources().getDimension(R.dimen.unit_item_left_margin),
				list.getChildAt(0).findViewById(R.id.item_unit_textview).getLeft());
		assertEquals(first.getString(R.string.listen_unit_show_tip),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		// With the prefs as setUp leaves them, the download-all button stays hidden here.
		assertEquals(View.GONE, first.findViewById(R.id.unit_download_all).getVisibility());
		int shown = ShadowDialog.getShownDialogs().size();

		ListenUnitActivity second = openSet(group, 3);
		assertEquals(4, ((ListView) second.findViewById(R.id.unit_listview)).getAdapter().getCount());
		// Opening another set shows no new dialog, so the tip appears only on the first visit.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void downloadingAUnitShowsProgressAndCountsItButARedownloadDoesNot() throws IOException {
		ListenUnitActivity page = openSet(listenTab(), 3);
		ListView list = page.findViewById(R.id.unit_listview);
		shadowOf(list).performItemClick(0);
		// 6173080 bytes / 1048576 = 5.887, shown as 5.88, so the size is cut to two decimals
		// rather than rounded.
		assertTrue(confirm("下载").startsWith("该单元听力的习题和原文录音文件的总大小为：5.88MB"));
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		File file = new File(AppConfig.dataDir, "exam3_0.mp3");
		assertEquals(SIZES[0], file.length());
		// The first completed download of a unit raises downcount_exam from 0 to 1.
		assertEquals(1, page.prefs.getInt("downcount_exam", 0));
		// progressDialog wraps the Dialog that is held in its field named "dialog", read here by
		// reflection.
		Dialog progress = ReflectionHelpers.getField(page.progressDialog, "dialog");
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		// The progress dialog was shown during the download and dismissed when it finished.
		assertFalse(progress.isShowing());
		// The progress bar's maximum is the file's byte size.
		assertEquals(SIZES[0], ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		// item_right becomes visible on a row whose unit is downloaded.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_right).getVisibility());

		// a damaged file: the reload icon fetches it again from the start
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(file, "rw")) {
			// Overwrites only byte 0, so the file keeps its full length; the later check that byte
			// 0 reads 0 again shows the new download rewrote the file from its start.
			f.write(0x55);
		}
		ShadowToast.reset();
		list.getChildAt(0).findViewById(R.id.item_unit_reload_iv).performClick();
		confirm("重新下载");
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// its progress counted from 0, not from where the first download ended
		String percent = ((TextView) progress.findViewById(R.id.download_percent_tv)).getText().toString();
		// The percent text is parsed after removing the % sign; the failure message shows the raw
		// text.
		assertTrue(percent, Integer.parseInt(percent.replace("%", "")) < 100);
		assertEquals(SIZES[0], file.length());
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(file, "r")) {
			assertEquals(0, f.read());
		}
		// A redownload of a unit already counted leaves downcount_exam at 1.
		assertEquals(1, page.prefs.getInt("downcount_exam", 0));
	}

	@Test
	public void anInterruptedDownloadRetriesThenAsksAndResumesWhereTheFileEnds() throws IOException {
		// A partial unit-1 file: 3000000 / 7077543 is about 42%, the figure the prompt reports.
		Host.audio(new File(AppConfig.dataDir), "exam3_1.mp3", 3000000);
		ListenUnitActivity page = openSet(listenTab(), 3);
		String live = AppConfig.serverUrl;
		String dead = Host.deadServer();
		AppConfig.serverUrl = dead;

		shadowOf((ListView) page.findViewById(R.id.unit_listview)).performItemClick(1);
		// press, not confirm, so the main looper is not run and the first failed attempt cannot
		// retry yet.
		assertTrue(press("下载").startsWith("你已下载过本单元的部分文件（42"));
		// each failed attempt moves the address on; put it back before the app tries again
		awaitToggleFrom(dead);
		// Put back the dead address so the retry fails as well.
		AppConfig.serverUrl = dead;
		// only as far as the retry: its own failure must wait for the address to be put back
		while (page.retryCount == 0) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			sleep();
		}
		awaitToggleFrom(dead);
		// After the retry's failure, the live address lets the resumed download succeed.
		AppConfig.serverUrl = live;
		// Once the retries have failed, the app asks again with a dialog whose confirm button
		// reads 继续下载.
		Host.waitUntil(() -> okButton() != null && "继续下载".equals(okButton().getText().toString()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		assertTrue(confirm("继续下载").contains("部分文件下载中断"));
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The file grows from 3000000 bytes to unit 1's full size.
		assertEquals(SIZES[1], new File(AppConfig.dataDir, "exam3_1.mp3").length());
		// A resumed download is counted once.
		assertEquals(1, page.prefs.getInt("downcount_exam", 0));
	}

	@Test
	public void downloadAllFetchesOnlyTheUnitsNotYetCompleteAndSpendsPointsForEach() throws IOException {
		// Unit 0 is already complete, so download-all must skip it.
		Host.audio(new File(AppConfig.dataDir), "exam3_0.mp3", SIZES[0]);
		// 20 points and 5 downloads already counted.
		prefs().edit().putInt("userpoints", 20).putInt("downcount_exam", 5).commit();
		ListenUnitActivity page = openSet(listenTab(), 3);
		Button all = page.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());

		all.performClick();
		// Units 1 to 3 total 7077543 + 8040521 + 6430960 = 21549024 bytes, / 1048576 = 20.55,
		// which the prompt begins with 20.5.
		assertTrue(confirm("下载").startsWith("本册剩余单元文件总大小为：20.5"));
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		for (int u = 0; u < SIZES.length; u++) {
			assertEquals(SIZES[u], new File(AppConfig.dataDir, "exam3_" + u + ".mp3").length());
		}
		// 5 earlier downloads + 3 new units = 8.
		assertEquals(8, page.prefs.getInt("downcount_exam", 0));
		// 20 points − 3 units × 5 points = 5.
		assertEquals(5, page.getUserPoints());
		// With every unit complete the button is hidden again.
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void pastTheFreeDownloadsAUnitNeedsPoints() {
		// With 4 downloads already counted and no points, the next download is refused and the
		// points page opens.
		prefs().edit().putInt("downcount_exam", 4).commit();
		ListenUnitActivity page = openSet(listenTab(), 3);
		ListView list = page.findViewById(R.id.unit_listview);
		shadowOf(list).performItemClick(0);
		confirm("下载");
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(PointsActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(new File(AppConfig.dataDir, "exam3_0.mp3").exists());

		// with points the same tap downloads, and five of them are spent
		page.prefs.edit().putInt("userpoints", 8).commit();
		shadowOf(list).performItemClick(0);
		confirm("下载");
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(SIZES[0], new File(AppConfig.dataDir, "exam3_0.mp3").length());
		// 8 − 5 = 3 points left.
		assertEquals(3, page.getUserPoints());
		assertEquals(5, page.prefs.getInt("downcount_exam", 0));
	}

	private static android.content.SharedPreferences prefs() {
		// The app's shared prefs file; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0);
	}

	/**
	 * Starts the home page, opens the exam-listening tab and returns that tab's current activity.
	 */
	private static GroupExamlistenActivity listenTab() {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_examlisten).performClick();
		Host.idle();
		return (GroupExamlistenActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * set is the index of the set's row in the group layout; returns the unit list the click
	 * started.
	 */
	private static ListenUnitActivity openSet(GroupExamlistenActivity group, int set) {
		LinearLayout sets = group.findViewById(R.id.group_examlisten_linearlayout);
		sets.getChildAt(set).findViewById(R.id.item_group_btn).performClick();
		return Host.next(group);
	}

	private static String rowText(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.item_unit_textview)).getText().toString();
	}

	private static Button okButton() {
		return ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok);
	}

	/** Clicks the latest dialog's confirm button (checking its label); returns the dialog's text. */
	private static String confirm(String label) {
		String text = press(label);
		// Runs the main looper so the click's effects take place; press leaves this out.
		Host.idle();
		return text;
	}

	/** As confirm, without running the main looper: an attempt that fails must not be retried yet. */
	private static String press(String label) {
		// The dialog must be the latest one shown, or the label check fails.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button ok = dialog.findViewById(R.id.commondialog_ok);
		assertEquals(label, ok.getText().toString());
		String text = ((TextView) dialog.findViewById(R.id.commondialog_tipmsg)).getText().toString();
		ok.performClick();
		return text;
	}

	/** Waits, without running the main looper, until a failed attempt has switched the address. */
	private static void awaitToggleFrom(String url) {
		// Polls every 20 ms for up to 20 s.
		long end = System.currentTimeMillis() + 20000;
		// AppConfig.serverUrl is a static field changed by the app's download thread, which this
		// loop watches without touching the main looper.
		while (url.equals(AppConfig.serverUrl)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep();
		}
	}

	/**
	 * Sleeps 20 ms; an interrupt is rethrown unchecked so the test fails.
	 */
	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
