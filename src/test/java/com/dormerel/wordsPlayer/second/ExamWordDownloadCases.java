/*
 * Drives one family's exam-word downloads through Robolectric. Each test opens the home screen,
 * switches to the exam-word tab and opens the term-0 family activity. It then places audio files
 * on a local server or in the data folder, taps rows or buttons, confirms the dialog and waits for
 * a toast before checking files, the progress dialog and stored counts. setUp resets the host,
 * starts the server over a temporary folder and records its address in live; tearDown stops it.
 * The subclass supplies unit sizes, the download handler and the finished-run count, which
 * afterFailure uses to step the app's thread and the main looper in a fixed order.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.GroupExamwordActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.AudioServer;

/**
 * Download tests shared by the exam-word families (term 0), opened from the exam-word tab;
 * the subclasses give the family's values and members.
 */
public abstract class ExamWordDownloadCases<A extends BaseActivity> {
	/**
	 * Gives each test a new root; the served folder made inside it is removed after the test
	 * together with its files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected AudioServer server;
	protected File served;
	/**
	 * Read after Host.serve, so it holds the local server's address; afterFailure switches
	 * AppConfig between it and a dead address.
	 */
	protected String live;

	private final Class<A> type;
	private final int termButton;
	private final String dir;
	private final String prefix;
	/**
	 * downloadsAllRemainingUnits reads the last two entries of sizes, so it needs at least two
	 * units.
	 */
	private final int units;
	private final int playerUnit;
	private final int playerTag;
	private final String firstWord;

	/**
	 * @param button exam-word tab button of term 0; dir server folder ("english/x0/");
	 *        prefix local file prefix ("x0_"); units unit count; playerUnit, playerTag,
	 *        firstWord the unit opened in the player, its "tag" extra and first word
	 */
	protected ExamWordDownloadCases(Class<A> type, int button, String dir, String prefix, int units,
			int playerUnit, int playerTag, String firstWord) {
		this.type = type;
		this.termButton = button;
		this.dir = dir;
		this.prefix = prefix;
		this.units = units;
		this.playerUnit = playerUnit;
		this.playerTag = playerTag;
		this.firstWord = firstWord;
	}

	/** The family's unitSizes[0]. */
	protected abstract int[] sizes(A a);

	/** The family's download handler. */
	protected abstract Handler handler(A a);

	/** The family's count of finished download runs. */
	protected abstract int runs(A a);

	@Before
	public void setUp() throws Exception {
		// Host.setUp comes first so app state is reset before the network is marked online and the
		// server starts.
		Host.setUp();
		Host.online();
		served = tmp.newFolder("served");
		server = Host.serve(served);
		live = AppConfig.serverUrl;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsOneUnit() throws Exception {
		A a = open(examwordTab(), termButton);
		// The served file gets exactly the size the app expects for unit 2, so the dialog total,
		// the progress maximum and the local length can all be compared with it.
		int size = sizes(a)[2];
		Host.audio(served, dir + "unit2.mp3", size);
		ListView list = a.findViewById(R.id.unit_listview);
		tap(list, 2);
		assertTrue(dialogText().startsWith("本单元单词列表和录音等文件总大小为"));
		confirm();
		waitForToast("下载成功");
		assertEquals(size, new File(AppConfig.dataDir, prefix + "2.mp3").length());
		assertProgressDialogClosed(size);
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_unit_reload_iv).getVisibility());
		// A first download raises the exam allowance count from 0 to 1.
		assertEquals(1, a.prefs.getInt("download_count_exam_new", 0));
	}

	@Test
	public void downloadsAllRemainingUnits() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putInt("userpoints", 100).commit();
		A a = open(examwordTab(), termButton);
		for (int u = 0; u < units; u++) {
			Host.audio(served, dir + "unit" + u + ".mp3", sizes(a)[u]);
			// Every unit but the last two is already local, so download-all has only those two
			// left; with 5 units, units 3 and 4.
			if (u < units - 2) {
				Host.audio(new File(AppConfig.dataDir), prefix + u + ".mp3", sizes(a)[u]);
			}
		}
		View all = a.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		// The remaining total must appear formatted in the confirm dialog and be the progress
		// bar's maximum.
		int rest = sizes(a)[units - 2] + sizes(a)[units - 1];
		assertTrue(dialogText().contains(BaseActivity.formatSize(rest)));
		confirm();
		waitForToast("下载成功");
		for (int u = units - 2; u < units; u++) {
			assertEquals(sizes(a)[u], new File(AppConfig.dataDir, prefix + u + ".mp3").length());
		}
		assertProgressDialogClosed(rest);
		// With every unit local the download-all button is hidden.
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void reDownloadsAUnitWhole() throws Exception {
		A a = open(examwordTab(), termButton);
		int size = sizes(a)[3];
		Host.audio(served, dir + "unit3.mp3", size);
		// The local copy is complete but carries byte 7 at position 0, so a whole re-download can
		// be told apart from a kept file.
		File local = marked(Host.audio(new File(AppConfig.dataDir), prefix + "3.mp3", size));
		ListView list = a.findViewById(R.id.unit_listview);
		// twice: the second counts its progress from 0, not from where the first one ended
		for (int i = 0; i < 2; i++) {
			// Without the reset the second wait would match the first run's toast at once.
			ShadowToast.reset();
			row(list, 3).findViewById(R.id.item_unit_reload_iv).performClick();
			assertTrue(dialogText().endsWith("你确定要重新下载吗?"));
			confirm();
			waitForToast("下载成功");
		}
		assertProgressDialogClosed(size);
		assertEquals(size, local.length());
		// Byte 0 is back to 0, so the file was rewritten from its start rather than kept or
		// appended.
		assertEquals(0, firstByte(local));
		// Re-downloads do not raise the allowance count.
		assertEquals(0, a.prefs.getInt("download_count_exam_new", 0));
	}

	@Test
	public void resumesAPartialFileAfterRetryThroughTheResumeDialog() throws Exception {
		A a = open(examwordTab(), termButton);
		int size = sizes(a)[0];
		// A 1,000,000-byte partial with byte 7 at its start; sizes(a)[0] must be larger for the
		// resume to add anything.
		File local = marked(Host.audio(new File(AppConfig.dataDir), prefix + "0.mp3", 1000000));
		String dead = Host.deadServer();
		tap(a.findViewById(R.id.unit_listview), 0);
		assertTrue(dialogText().startsWith("你已下载过本单元的部分文件"));
		// OK is clicked without confirm(), whose idle would run the failure's message before the
		// address is set.
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		// the server lacks the unit, then the retry fails too; each failure moves the app to a
		// fixed address: set the next one before the retry runs
		afterFailure(a, live, dead);
		// After the first failure the interrupt message is not shown yet, since a retry is still
		// due.
		assertFalse(dialogText().contains("部分文件下载中断"));
		afterFailure(a, dead, live);
		assertTrue(dialogText().contains("部分文件下载中断"));
		// The unit is served only now, so the resume dialog's OK is the first request that can
		// succeed.
		Host.audio(served, dir + "unit0.mp3", size);
		confirm();
		waitForToast("下载成功");
		assertEquals(size, local.length());
		// Byte 0 is still 7: the download continued the partial file instead of replacing it.
		assertEquals(7, firstByte(local));
	}

	@Test
	public void freeAllowanceThenPointsPage() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putInt("download_count_exam_new", 3).commit();
		A a = open(examwordTab(), termButton);
		Host.audio(served, dir + "unit0.mp3", sizes(a)[0]);
		Host.audio(served, dir + "unit1.mp3", sizes(a)[1]);
		ListView list = a.findViewById(R.id.unit_listview);
		tap(list, 0);
		confirm();
		waitForToast("下载成功");
		assertEquals(4, a.prefs.getInt("download_count_exam_new", 0));
		tap(list, 1);
		confirm();
		assertTrue(Host.next(a) instanceof PointsActivity);
		assertFalse(new File(AppConfig.dataDir, prefix + "1.mp3").exists());
	}

	@Test
	public void opensADownloadedUnitInThePlayer() throws Exception {
		A a = open(examwordTab(), termButton);
		// The unit's file is already local, so tapping the row opens the player instead of a
		// download dialog.
		Host.audio(new File(AppConfig.dataDir), prefix + playerUnit + ".mp3", sizes(a)[playerUnit]);
		tap(a.findViewById(R.id.unit_listview), playerUnit);
		Intent intent = shadowOf(a).peekNextStartedActivity();
		assertEquals(playerTag, intent.getIntExtra("tag", 0));
		WordsPlayerActivity player = Host.next(a);
		Host.waitUntil(() -> player.listView.getAdapter() != null && player.listView.getAdapter().getCount() > 0);
		assertEquals(firstWord, player.wordList.get(0));
		// filePath is the data folder plus prefix and unit number, without the .mp3 ending.
		assertEquals(AppConfig.dataDir + "/" + prefix + playerUnit, intent.getStringExtra("filePath"));
	}

	// --- helpers ---

	protected static GroupExamwordActivity examwordTab() {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_examword).performClick();
		// Idling lets the tab's activity start before the group's current activity is read.
		Host.idle();
		return (GroupExamwordActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	protected A open(GroupExamwordActivity group, int button) {
		ViewGroup buttons = group.findViewById(R.id.group_examword_linearlayout);
		buttons.getChildAt(button).findViewById(R.id.item_group_btn).performClick();
		// The cast fails if the button opened an activity of another family.
		return type.cast(Host.next(group));
	}

	protected static View row(ListView list, int pos) {
		// Builds a fresh row from the adapter, so it works without laying out the list and
		// reflects the state at the time of the call.
		return list.getAdapter().getView(pos, null, list);
	}

	protected static String title(ListView list, int pos) {
		return ((TextView) row(list, pos).findViewById(R.id.item_unit_textview)).getText().toString();
	}

	protected static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, 0);
		// Idling runs the click's posted work so its dialog or started activity exists for the
		// next check.
		Host.idle();
	}

	protected static String dialogText() {
		TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg);
		// Returns "" when the latest dialog has no message view, so contains checks then fail
		// instead of throwing.
		return t == null ? "" : t.getText().toString();
	}

	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		Host.idle();
	}

	protected static void waitForToast(String text) {
		// Polls until the newest toast equals the text; a toast left from earlier with the same
		// text satisfies it too.
		Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void assertProgressDialogClosed(int total) {
		Dialog progress = null;
		// Keeps the last shown dialog that holds a progress bar.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.download_progressbar) != null) {
				progress = d;
			}
		}
		assertNotNull(progress);
		assertEquals(total, ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		assertFalse(progress.isShowing());
		// it closes on reaching its total, having shown no more than that
		String percent = ((TextView) progress.findViewById(R.id.download_percent_tv)).getText().toString();
		// "99%" passes, "100%" fails.
		assertTrue(percent, Integer.parseInt(percent.replace("%", "")) < 100);
	}

	protected static File marked(File f) throws Exception {
		// Opening with "rw" keeps the contents, so only byte 0 changes and the length stays.
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.write(7);
		}
		return f;
	}

	protected static int firstByte(File f) throws Exception {
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			return r.read();
		}
	}

	/**
	 * Waits, without running the main looper, until the app's thread moved the address and
	 * reported the run (message 13); then sets the address and runs the main looper up to that
	 * message only, so that a retry never sees a fixed address.
	 */
	protected void afterFailure(A a, String from, String to) throws Exception {
		// One 20-second deadline covers both loops.
		long end = System.currentTimeMillis() + 20000;
		// Waits while the app still points at from or message 13 is not yet queued; the app's
		// thread changes AppConfig.serverUrl.
		while ((from.equals(AppConfig.serverUrl) || !handler(a).hasMessages(13))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(handler(a).hasMessages(13));
		AppConfig.serverUrl = to;
		int failures = runs(a);
		// Runs main-looper tasks one at a time and stops as soon as the run count rises, leaving
		// later tasks queued.
		while (runs(a) == failures) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
