/*
 * Tests one edition's unit-list downloads. setUp serves english/<prefix>_term<term>/unit<u>.mp3
 * for every size with byte 7 at each midpoint, starts a local server and stores the edition. Tests
 * open the unit list through the home grid, tap rows, confirm and wait for a toast, then check
 * local lengths and marked bytes. A 7 at the midpoint shows served content, and a 1 at byte 0
 * shows a kept local start. The subclass supplies the loader, the handler polled for message 13
 * and the download-all refresh.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.HomeGroupActivity;
import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.DownloadDialog;
import com.dormerel.wordsPlayer.more.PointsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import stubs.AudioServer;

/** Downloads of one edition's unit lists; a subclass gives the edition, its term and the activity's members. */
public abstract class TextbookDownloadCases<A extends BaseActivity> {
	private final int edition;
	private final String prefix;
	private final int term;
	/**
	 * Each served unit file gets this size, so it is also the total that the progress bar and the
	 * local file must reach.
	 */
	private final int[] sizes;
	private final Class<A> activity;

	/** The edition's book_version, file prefix, term index, unit sizes and unit activity. */
	protected TextbookDownloadCases(int edition, String prefix, int term, int[] sizes, Class<A> activity) {
		this.edition = edition;
		this.prefix = prefix;
		this.term = term;
		this.sizes = sizes;
		this.activity = activity;
	}

	/** The activity's download progress dialog. */
	protected abstract DownloadDialog loader(A units);

	protected abstract Handler handler(A units);

	/**
	 * Called after the test changes prefs so the download-all button reflects them.
	 */
	protected abstract void updateDownloadAllButton(A units);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AudioServer server;
	private String serverUrl;
	private SharedPreferences prefs;
	private A units;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		Host.online();
		File folder = tmp.newFolder("srv");
		for (int u = 0; u < sizes.length; u++) {
			// Byte 7 at each midpoint, e.g. at 1,000,000 for a size of 2,000,000; finding it
			// locally shows the second half came from the server.
			mark(Host.audio(folder, "english/" + prefix + "_term" + term + "/unit" + u + ".mp3", sizes[u]), sizes[u] / 2, 7);
		}
		server = Host.serve(folder);
		serverUrl = AppConfig.serverUrl;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0);
		// The edition is stored before any activity opens.
		prefs.edit().putInt("book_version", edition).commit();
	}

	@After
	public void tearDown() throws IOException {
		server.stop();
	}

	@Test
	public void downloadOneUnit() {
		open();
		tap(0);
		confirm();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The loader keeps its dialog in a private field named dialog, read by reflection.
		Dialog progress = ReflectionHelpers.getField(loader(units), "dialog");
		ProgressBar bar = progress.findViewById(R.id.download_progressbar);
		assertEquals(sizes[0], bar.getMax());
		assertTrue(bar.getProgress() > 0);
		assertTrue(shadowOf(progress).hasBeenDismissed());
		assertEquals(sizes[0], unitFile(0).length());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_unit_reload_iv).getVisibility());
		assertEquals(1, prefs.getInt("download_count", 0));
	}

	@Test
	public void downloadAllFetchesTheRestUnderOneDialog() throws IOException {
		prefs.edit().putInt("userpoints", 50).commit();
		// Unit 0 is complete locally with byte 1 at its start; unit 1 is a 1000-byte partial.
		mark(Host.audio(dataDir(), prefix + term + "_0.mp3", sizes[0]), 0, 1);
		Host.audio(dataDir(), prefix + term + "_1.mp3", 1000);
		open();
		View all = units.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		confirm();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		Dialog progress = ReflectionHelpers.getField(loader(units), "dialog");
		// Unit 0 is skipped and unit 1 resumes at byte 1000: sizes 3,000,000, 2,000,000 and
		// 2,500,000 give 7,500,000 − 3,000,000 − 1000 = 4,499,000.
		int rest = sum(sizes) - sizes[0] - 1000;
		assertEquals(rest, ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		assertFalse(progress.isShowing());
		for (int u = 0; u < sizes.length; u++) {
			assertEquals(sizes[u], unitFile(u).length());
		}
		// Unit 0 still starts with 1, so it was not fetched again.
		assertEquals(1, byteAt(unitFile(0), 0));
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void reloadIconFetchesTheUnitWholeAgain() throws IOException {
		mark(Host.audio(dataDir(), prefix + term + "_0.mp3", sizes[0]), 0, 1);
		open();
		// twice: the second counts its progress from 0, not from where the first one ended
		for (int i = 0; i < 2; i++) {
			// Without the reset the second wait would match the first run's toast at once.
			ShadowToast.reset();
			row(0).findViewById(R.id.item_unit_reload_iv).performClick();
			confirm();
			Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertProgressUnderTheTotal();
		assertEquals(sizes[0], unitFile(0).length());
		// Byte 0 back to 0 shows a rewrite from the start; the midpoint 7 shows full served
		// content.
		assertEquals(0, byteAt(unitFile(0), 0));
		assertEquals(7, byteAt(unitFile(0), sizes[0] / 2));
		assertEquals(0, prefs.getInt("download_count", 0));
	}

	@Test
	public void partialFileIsContinuedAfterTheRetryAndThroughTheResumeDialog() throws Exception {
		// Ends 100 bytes before the midpoint, so the resumed part includes the marked byte.
		int part = sizes[0] / 2 - 100;
		mark(Host.audio(dataDir(), prefix + term + "_0.mp3", part), 0, 1);
		mark(Host.audio(dataDir(), prefix + term + "_1.mp3", 5000), 0, 1);
		String deadUrl = Host.deadServer();
		open();

		// the server lacks the unit, then the automatic retry fails too: the resume dialog continues the file
		File served = new File(tmp.getRoot(), "srv/english/" + prefix + "_term" + term + "/unit1.mp3");
		File hidden = new File(tmp.getRoot(), "unit1.hidden");
		// Hides unit 1 from the server so the first attempt fails.
		served.renameTo(hidden);
		tap(1);
		// no idle: the failure's end message waits until the address is set
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		awaitEnd();
		// Set before idling runs the end message, so the automatic retry meets the dead address
		// and fails too.
		AppConfig.serverUrl = deadUrl;
		Host.idle();
		awaitEnd();
		// File and address come back before the second end message runs; the resume dialog then
		// appears with no toast and the file still at 5000 bytes.
		hidden.renameTo(served);
		AppConfig.serverUrl = serverUrl;
		Host.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(5000, unitFile(1).length());
		confirm();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sizes[1], unitFile(1).length());
		// Byte 0 is still 1: the partial was continued, not replaced.
		assertEquals(1, byteAt(unitFile(1), 0));
		assertEquals(7, byteAt(unitFile(1), sizes[1] / 2));

		// first attempt fails; the automatic retry runs against the local server again
		ShadowToast.reset();
		tap(0);
		// Set after the tap but before OK, so only the first attempt meets the dead address; the
		// retry runs after it is restored.
		AppConfig.serverUrl = deadUrl;
		confirm();
		awaitEnd();
		AppConfig.serverUrl = serverUrl;
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sizes[0], unitFile(0).length());
		assertEquals(1, byteAt(unitFile(0), 0));
		assertEquals(7, byteAt(unitFile(0), sizes[0] / 2));
	}

	@Test
	public void partialFileIsFetchedWholeFromAServerThatIgnoresTheRange() throws IOException {
		mark(Host.audio(dataDir(), prefix + term + "_0.mp3", 1000), 0, 1);
		open();
		HttpServer whole = Host.serveWhole(new File(tmp.getRoot(), "srv"));
		try {
			tap(0);
			confirm();
			Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Stopped with no delay even when the wait fails.
			whole.stop(0);
		}
		assertProgressUnderTheTotal();
		assertEquals(sizes[0], unitFile(0).length());
		// Byte 0 is 0, so the 1000-byte partial was replaced rather than extended.
		assertEquals(0, byteAt(unitFile(0), 0));
		assertEquals(7, byteAt(unitFile(0), sizes[0] / 2));
	}

	@Test
	public void pointsAreAskedForPastTheFreeAllowance() throws IOException {
		// From 3, one download brings the count to 4; the next unit then goes to the points page.
		prefs.edit().putInt("download_count", 3).commit();
		open();
		tap(0);
		confirm();
		Host.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, prefs.getInt("download_count", 0));

		tap(1);
		confirm();
		assertPointsPage();
		assertFalse(unitFile(1).exists());

		// within the allowance, but the data folder holds 15 files
		prefs.edit().putInt("download_count", 0).commit();
		// Fifteen files in the data folder send the unit to the points page even with the count at
		// 0.
		for (int i = 0; i < 15; i++) {
			Host.audio(dataDir(), "other" + i, 1);
		}
		tap(1);
		confirm();
		assertPointsPage();

		// download all with fewer than twice the points of one unit
		prefs.edit().putInt("download_count", 4).putInt("userpoints", 9).commit();
		updateDownloadAllButton(units);
		units.findViewById(R.id.unit_download_all).performClick();
		confirm();
		assertPointsPage();
		assertFalse(unitFile(1).exists());
	}

	/** The progress dialog closed on reaching its total, having shown no more than that. */
	private void assertProgressUnderTheTotal() {
		Dialog progress = ReflectionHelpers.getField(loader(units), "dialog");
		String percent = ((TextView) progress.findViewById(R.id.download_percent_tv)).getText().toString();
		assertTrue(percent, Integer.parseInt(percent.replace("%", "")) < 100);
	}

	private void assertPointsPage() {
		// Idling first lets the start be recorded; getNextStartedActivity consumes it, so each
		// call checks a new start.
		Host.idle();
		Intent started = shadowOf(units).getNextStartedActivity();
		assertEquals(PointsActivity.class.getName(), started.getComponent().getClassName());
	}

	private void open() {
		HomeGroupActivity home = Host.startHome();
		View books = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.main_grid_view);
		((GridView) books).performItemClick(null, term, 0);
		units = activity.cast(Host.next(home.getLocalActivityManager().getCurrentActivity()));
	}

	private void tap(int unit) {
		ListView list = units.findViewById(R.id.unit_listview);
		list.performItemClick(null, unit, 0);
		Host.idle();
	}

	private View row(int unit) {
		ListView list = units.findViewById(R.id.unit_listview);
		return list.getAdapter().getView(unit, null, list);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		Host.idle();
	}

	/** Waits for the task's end message without running it, so the address can be set first. */
	private void awaitEnd() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// Polls every 20 ms and fails after 20 seconds; the message itself stays queued.
		while (!handler(units).hasMessages(13)) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static File dataDir() {
		return new File(AppConfig.dataDir);
	}

	private File unitFile(int unit) {
		// Local names join prefix and term without "_term": prefix x, term 0, unit 1 give x0_1.mp3
		// locally and english/x_term0/unit1.mp3 on the server.
		return new File(AppConfig.dataDir, prefix + term + "_" + unit + ".mp3");
	}

	private static File mark(File f, long pos, int value) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(f, "rw")) {
			// Writing inside the file leaves its length unchanged.
			file.seek(pos);
			file.write(value);
		}
		return f;
	}

	private static int byteAt(File f, long pos) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
			file.seek(pos);
			// Returns -1 when pos is at or past the end.
			return file.read();
		}
	}

	private static int sum(int[] sizes) {
		int s = 0;
		for (int size : sizes) {
			s += size;
		}
		return s;
	}
}
