package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.HomeGroupActivity;
import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.more.PointsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Download, download all, re-download, resume and points of a unit list (book 0) shared by the
 * main edition and edition 3; a subclass gives the family's values and its own tests.
 */
public abstract class UnitListDownloadCases<A extends BaseActivity> {
	/** The unit sizes of book 0 */
	protected final int[] sizes;
	/** where the server holds unit u: folder + "/unit" + u + ".mp3" */
	private final String folder;
	/** the local name of unit u: prefix + u + ".mp3" */
	private final String prefix;

	/**
	 * sizes[u] is the byte size of unit u, both as served and as the finished local file must be.
	 */
	protected UnitListDownloadCases(int[] sizes, String folder, String prefix) {
		this.sizes = sizes;
		this.folder = folder;
		this.prefix = prefix;
	}

	/** The activity's count of automatic retries. */
	protected abstract int retries(A unit);

	/** Sets the preferences that pick the family's edition, before the launcher starts. */
	protected void chooseEdition() {
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File www;
	protected SharedPreferences prefs;
	private stubs.AudioServer server;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0);
		www = tmp.newFolder("www");
		// Every unit of the book is on the local server from the start; a test takes a unit away
		// by renaming its file.
		for (int u = 0; u < sizes.length; u++) {
			Host.audio(www, folder + "/unit" + u + ".mp3", sizes[u]);
		}
	}

	@After
	public void tearDown() {
		// Null when the test failed before open() started the server.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void tapAndConfirmDownloadsTheUnitWithItsProgressDialog() throws Exception {
		A unit = open(true);
		shadowOf(list(unit)).performItemClick(0);
		assertTrue(tip().startsWith("本单元单词列表和录音等文件总大小为："));
		press();
		int counted = countedProgress();
		// A count strictly between 0 and the size proves the dialog showed progress during the
		// transfer, not only at its end.
		assertTrue(counted > 0 && counted < sizes[0]);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

		assertEquals(sizes[0], local(0).length());
		Dialog progress = progressDialog();
		assertFalse(progress.isShowing());
		assertEquals(sizes[0], ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		assertEquals(View.VISIBLE, reloadIcon(unit, 0).getVisibility());
		assertEquals(1, prefs.getInt("download_count", 0));
	}

	@Test
	public void downloadAllFetchesEveryIncompleteUnitUnderOneDialog() throws Exception {
		prefs.edit().putInt("userpoints", 20).commit();
		// Unit 1 is complete and unit 2 is half there; both carry the marker 7 at byte 0.
		place(1, sizes[1]);
		place(2, sizes[2] / 2);
		A unit = open(true);
		Button all = unit.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		// unit 0, the rest of unit 2, and any units past 2
		int remaining = sizes[0] + sizes[2] - sizes[2] / 2;
		for (int u = 3; u < sizes.length; u++) {
			remaining += sizes[u];
		}
		// For the main edition the total is 2590511 + (2160013 - 1080006) + 2043611 + 2852362 =
		// 8566491 bytes, which the tip and the single progress bar must both show.
		assertTrue(tip().contains(BaseActivity.formatSize(remaining)));
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		for (int u = 0; u < sizes.length; u++) {
			assertEquals(sizes[u], local(u).length());
		}
		// The 7 left in units 1 and 2 shows that unit 1 was not fetched again and that unit 2 was
		// continued after its end, not rewritten.
		assertEquals(7, firstByte(local(1)));
		assertEquals(7, firstByte(local(2)));
		assertEquals(remaining, ((ProgressBar) progressDialog().findViewById(R.id.download_progressbar)).getMax());
		// Download all hides once no unit is incomplete.
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void reloadIconFetchesADownloadedUnitWholeAgain() throws Exception {
		place(0, sizes[0]);
		A unit = open(true);
		// twice: the second counts its progress from 0, not from where the first one ended
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			reloadIcon(unit, 0).performClick();
			assertTrue(tip().contains("你确定要重新下载吗"));
			press();
			assertTrue(countedProgress() < sizes[0]);
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		}

		assertEquals(sizes[0], local(0).length());
		// A 0 at byte 0 shows that the whole file was written again, not appended to.
		assertEquals(0, firstByte(local(0)));
		// A re-download does not count against the free allowance.
		assertEquals(0, prefs.getInt("download_count", 0));
	}

	@Test
	public void partialFileIsContinuedAfterTheRetryAndTheResumeDialog() throws Exception {
		// 1000000 bytes of unit 0 are on disk, and the served copy is hidden so the first attempt
		// fails.
		place(0, 1000000);
		File served = new File(www, folder + "/unit0.mp3");
		File hidden = new File(www, "unit0.hidden");
		served.renameTo(hidden);
		A unit = open(true);
		String live = AppConfig.serverUrl;
		String dead = Host.deadServer();
		shadowOf(list(unit)).performItemClick(0);
		assertTrue(tip().contains("你已下载过本单元的部分文件"));
		press();
		// the server lacks the unit: a failure; the automatic retry goes to a server that drops it
		putBack(live);
		AppConfig.serverUrl = dead;
		// Either the retry has begun or the attempts have already run out; putBack(dead) then
		// waits for the retry's own failure.
		Host.waitUntil(() -> retries(unit) == 1 || "继续下载".equals(okText()));
		putBack(dead);
		Host.waitUntil(() -> "继续下载".equals(okText()));
		// The failed attempts must leave the partial file as it was.
		assertEquals(1000000, local(0).length());

		hidden.renameTo(served);
		AppConfig.serverUrl = live;
		// Presses 继续下载 with the file back in place and the live server set.
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sizes[0], local(0).length());
		assertEquals(7, firstByte(local(0)));
		assertEquals(View.VISIBLE, reloadIcon(unit, 0).getVisibility());
	}

	@Test
	public void partialFileIsFetchedWholeFromAServerThatIgnoresTheRange() throws Exception {
		place(0, 1000000);
		A unit = open(true);
		// This server sends the whole file for any request, so the app must start over rather than
		// append to the 1000000 bytes it already has.
		HttpServer whole = Host.serveWhole(www);
		try {
			shadowOf(list(unit)).performItemClick(0);
			press();
			assertTrue(countedProgress() < sizes[0]);
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		} finally {
			whole.stop(0);
		}
		assertEquals(sizes[0], local(0).length());
		// A 0 at byte 0 shows that the partial file was overwritten from the start.
		assertEquals(0, firstByte(local(0)));
	}

	@Test
	public void freeAllowanceThenPointsPage() throws Exception {
		// Three downloads are used, so this one is the fourth and still free. With no points, the
		// next confirm goes to the points page and writes nothing.
		prefs.edit().putInt("download_count", 3).commit();
		A unit = open(true);
		shadowOf(list(unit)).performItemClick(0);
		press();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sizes[0], local(0).length());
		assertEquals(4, prefs.getInt("download_count", 0));

		shadowOf(list(unit)).performItemClick(1);
		press();
		assertPointsPage(unit);
		assertFalse(local(1).exists());
	}

	/** With 15 other files in the data folder, confirming unit 0 opens the points page. */
	protected A pointsPageAfterFifteenFiles() throws Exception {
		// Files in the data folder also use up the allowance: 15 other files end it while
		// download_count is still 0.
		new File(AppConfig.dataDir).mkdirs();
		for (int i = 0; i < 15; i++) {
			new File(AppConfig.dataDir, "other" + i).createNewFile();
		}
		A unit = open(true);
		shadowOf(list(unit)).performItemClick(0);
		press();
		assertPointsPage(unit);
		return unit;
	}

	/** From the launcher with the family's edition, opens the first book's unit list. */
	protected A open(boolean online) throws IOException {
		if (online) {
			Host.online();
		}
		// Kept in a field so tearDown can stop it.
		server = Host.serve(www);
		// Runs before startHome so that the launcher reads the family's edition when it starts.
		chooseEdition();
		HomeGroupActivity home = Host.startHome();
		Activity books = home.getLocalActivityManager().getCurrentActivity();
		GridView grid = books.findViewById(R.id.main_grid_view);
		shadowOf(grid).performItemClick(0);
		return Host.next(books);
	}

	protected static ListView list(Activity unit) {
		return unit.findViewById(R.id.unit_listview);
	}

	private static View reloadIcon(Activity unit, int row) {
		// Lets the list lay out its rows; before that, getChildAt(row) can be null.
		Host.idle();
		return list(unit).getChildAt(row).findViewById(R.id.item_unit_reload_iv);
	}

	protected File local(int u) {
		return new File(AppConfig.dataDir, prefix + u + ".mp3");
	}

	/** A file on disk as an earlier download left it, marked 7 at its start. */
	private void place(int u, int length) throws IOException {
		local(u).getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(local(u), "rw")) {
			// setLength pads the file with zeros, then 7 goes at byte 0 to tell a kept or
			// continued file from one written again.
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
		// Null for a closed dialog, so a dismissed confirm dialog cannot satisfy a wait.
		TextView ok = d == null || !d.isShowing() ? null : d.findViewById(R.id.commondialog_ok);
		return ok == null ? null : ok.getText().toString();
	}

	/** Confirms the dialog shown last (the main looper stays paused). */
	protected static void press() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
	}

	/**
	 * Runs the app's messages one at a time as the download thread sends them, up to the
	 * download's toast; returns the highest count the open progress dialog showed.
	 */
	private static int countedProgress() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int counted = 0;
		while (ShadowToast.getTextOfLatestToast() == null) {
			assertTrue("no toast", System.currentTimeMillis() < end);
			// Nothing has been posted yet, so wait for the download thread instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			// Runs one task at a time so each progress update is read while the dialog still shows
			// it; running them all at once would leave only the final state.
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
				// All downloads of one test, download all included, must share one progress
				// dialog.
				assertTrue("one progress dialog", found == null || found == d);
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
		// Gives up after 20 seconds, failing the test.
		while (url.equals(AppConfig.serverUrl)) {
			assertTrue("no failed attempt", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		AppConfig.serverUrl = url;
	}
}
