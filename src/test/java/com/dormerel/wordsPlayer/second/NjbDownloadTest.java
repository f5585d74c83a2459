package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Edition 3's unit list (NjbNjbUnitWordsActivity, book 0): download, download all, re-download, resume, points. */
@RunWith(RobolectricTestRunner.class)
public class NjbDownloadTest {
	/** unitSizes[0] of NjbNjbUnitWordsActivity */
	private static final int[] SIZES = {2405178, 3283310, 2791790};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File www;
	private SharedPreferences prefs;
	private stubs.AudioServer server;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0);
		www = tmp.newFolder("www");
		for (int u = 0; u < SIZES.length; u++) {
			Host.audio(www, "english/njb_term0/unit" + u + ".mp3", SIZES[u]);
		}
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void tapAndConfirmDownloadsTheUnitWithItsProgressDialog() throws Exception {
		NjbUnitWordsActivity unit = open(true);
		shadowOf(list(unit)).performItemClick(0);
		assertTrue(tip().startsWith("本单元单词列表和录音等文件总大小为："));
		press();
		int counted = countedProgress(local(0), SIZES[0]);
		assertTrue(counted > 0 && counted < SIZES[0]);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

		assertEquals(SIZES[0], local(0).length());
		Dialog progress = progressDialog();
		assertFalse(progress.isShowing());
		assertEquals(SIZES[0], ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		assertEquals(View.VISIBLE, reloadIcon(unit, 0).getVisibility());
		assertEquals(1, prefs.getInt("download_count", 0));
	}

	@Test
	public void downloadAllFetchesEveryIncompleteUnitUnderOneDialog() throws Exception {
		prefs.edit().putInt("userpoints", 20).commit();
		place(1, SIZES[1]);
		place(2, SIZES[2] / 2);
		NjbUnitWordsActivity unit = open(true);
		Button all = unit.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		int remaining = SIZES[0] + SIZES[2] - SIZES[2] / 2;
		assertTrue(tip().contains(NjbUnitWordsActivity.formatSize(remaining)));
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		for (int u = 0; u < SIZES.length; u++) {
			assertEquals(SIZES[u], local(u).length());
		}
		assertEquals(7, firstByte(local(1)));
		assertEquals(7, firstByte(local(2)));
		assertEquals(remaining, ((ProgressBar) progressDialog().findViewById(R.id.download_progressbar)).getMax());
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void reloadIconFetchesADownloadedUnitWholeAgain() throws Exception {
		place(0, SIZES[0]);
		NjbUnitWordsActivity unit = open(true);
		reloadIcon(unit, 0).performClick();
		assertTrue(tip().contains("你确定要重新下载吗"));
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(SIZES[0], local(0).length());
		assertEquals(0, firstByte(local(0)));
		assertEquals(0, prefs.getInt("download_count", 0));
	}

	@Test
	public void partialFileIsContinuedAfterTheRetryAndTheResumeDialog() throws Exception {
		place(0, 1000000);
		NjbUnitWordsActivity unit = open(true);
		String url = AppConfig.serverUrl;
		server.stop();
		server = null;
		shadowOf(list(unit)).performItemClick(0);
		assertTrue(tip().contains("你已下载过本单元的部分文件"));
		press();
		putBack(url);
		// the automatic retry starts, with the local address
		Host.waitUntil(() -> unit.pendingCount == 1 || "继续下载".equals(okText()));
		putBack(url);
		Host.waitUntil(() -> "继续下载".equals(okText()));
		assertEquals(1000000, local(0).length());

		server = Host.serve(www);
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SIZES[0], local(0).length());
		assertEquals(7, firstByte(local(0)));
		assertEquals(View.VISIBLE, reloadIcon(unit, 0).getVisibility());
	}

	@Test
	public void freeAllowanceThenPointsPage() throws Exception {
		prefs.edit().putInt("download_count", 3).commit();
		NjbUnitWordsActivity unit = open(true);
		shadowOf(list(unit)).performItemClick(0);
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SIZES[0], local(0).length());
		assertEquals(4, prefs.getInt("download_count", 0));

		shadowOf(list(unit)).performItemClick(1);
		press();
		assertPointsPage(unit);
		assertFalse(local(1).exists());
	}

	@Test
	public void fifteenFilesEndTheAllowanceAndEveryCountedDownloadIsCharged() throws Exception {
		new File(AppConfig.dataDir).mkdirs();
		for (int i = 0; i < 15; i++) {
			new File(AppConfig.dataDir, "other" + i).createNewFile();
		}
		NjbUnitWordsActivity unit = open(true);
		shadowOf(list(unit)).performItemClick(0);
		press();
		assertPointsPage(unit);

		prefs.edit().putInt("userpoints", 7).commit();
		shadowOf(list(unit)).performItemClick(0);
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SIZES[0], local(0).length());
		assertEquals(1, prefs.getInt("download_count", 0));
		assertEquals(2, prefs.getInt("userpoints", 0));
	}

	/** From the launcher with edition 3 chosen, opens the first book's unit list. */
	private NjbUnitWordsActivity open(boolean online) throws IOException {
		if (online) {
			Host.online();
		}
		server = Host.serve(www);
		prefs.edit().putInt("book_version", 3).commit();
		HomeGroupActivity home = Host.startHome();
		Activity books = home.getLocalActivityManager().getCurrentActivity();
		GridView grid = books.findViewById(R.id.main_grid_view);
		shadowOf(grid).performItemClick(0);
		return Host.next(books);
	}

	private static ListView list(Activity unit) {
		return unit.findViewById(R.id.unit_listview);
	}

	private static View reloadIcon(Activity unit, int row) {
		Host.idle();
		return list(unit).getChildAt(row).findViewById(R.id.item_unit_reload_iv);
	}

	private static File local(int u) {
		return new File(AppConfig.dataDir, "njb0_" + u + ".mp3");
	}

	/** A file on disk as an earlier download left it, marked 7 at its start. */
	private static void place(int u, int length) throws IOException {
		local(u).getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(local(u), "rw")) {
			f.setLength(length);
			f.write(7);
		}
	}

	private static int firstByte(File f) throws IOException {
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			return r.read();
		}
	}

	private static String tip() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg)).getText().toString();
	}

	private static String okText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView ok = d == null || !d.isShowing() ? null : d.findViewById(R.id.commondialog_ok);
		return ok == null ? null : ok.getText().toString();
	}

	/** Confirms the dialog shown last (the main looper stays paused). */
	private static void press() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
	}

	/**
	 * Lets the download thread end with the main looper paused, then runs the app's messages one
	 * at a time; returns the highest count the open progress dialog showed.
	 */
	private static int countedProgress(File file, int size) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (file.length() < size && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int counted = 0;
		while (!looper.isIdle()) {
			looper.runOneTask();
			Dialog d = progressDialog();
			if (d != null && d.isShowing()) {
				counted = Math.max(counted, ((ProgressBar) d.findViewById(R.id.download_progressbar)).getProgress());
			}
		}
		return counted;
	}

	private static Dialog progressDialog() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.download_progressbar) != null) {
				assertNull("one progress dialog", found);
				found = d;
			}
		}
		return found;
	}

	private static void assertPointsPage(Activity unit) {
		Host.idle();
		Intent started = shadowOf(unit).getNextStartedActivity();
		assertEquals(PointsActivity.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * After a failed attempt the app's download thread moves AppConfig.serverUrl to a fixed
	 * address: wait for that (the main looper, which would start the retry, stays paused) and
	 * put the local address back.
	 */
	private static void putBack(String url) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (url.equals(AppConfig.serverUrl)) {
			assertTrue("no failed attempt", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		AppConfig.serverUrl = url;
	}
}
