package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;

import stubs.AudioServer;

/** The phrase set (DuanyuUnitWordsActivity), opened from the exam-word tab. */
@RunWith(RobolectricTestRunner.class)
public class DuanyuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AudioServer server;
	private File served;
	private String live;

	@Before
	public void setUp() throws Exception {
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
	public void opensThePhraseSetWithItsNineTitles() {
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		assertEquals(0, a.termIndex);
		ListView list = a.findViewById(R.id.unit_listview);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("重点短语汇总（1）", title(list, 0));
		assertEquals("重点短语汇总（9）", title(list, 8));
	}

	@Test
	public void downloadsOneUnit() throws Exception {
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		int size = a.unitSizes[0][2];
		Host.audio(served, "english/duanyu_term0/unit2.mp3", size);
		ListView list = a.findViewById(R.id.unit_listview);
		tap(list, 2);
		assertTrue(dialogText().startsWith("本单元单词列表和录音等文件总大小为"));
		confirm();
		waitForToast("下载成功");
		assertEquals(size, new File(AppConfig.dataDir, "duanyu0_2.mp3").length());
		assertProgressDialogClosed(size);
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_unit_reload_iv).getVisibility());
		assertEquals(1, a.prefs.getInt("download_count_exam_new", 0));
	}

	@Test
	public void downloadsAllRemainingUnits() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putInt("userpoints", 100).commit();
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		for (int u = 0; u < 9; u++) {
			Host.audio(served, "english/duanyu_term0/unit" + u + ".mp3", a.unitSizes[0][u]);
			if (u < 7) {
				Host.audio(new File(AppConfig.dataDir), "duanyu0_" + u + ".mp3", a.unitSizes[0][u]);
			}
		}
		View all = a.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		int rest = a.unitSizes[0][7] + a.unitSizes[0][8];
		assertTrue(dialogText().contains(DuanyuUnitWordsActivity.formatSize(rest)));
		confirm();
		waitForToast("下载成功");
		for (int u = 7; u < 9; u++) {
			assertEquals(a.unitSizes[0][u], new File(AppConfig.dataDir, "duanyu0_" + u + ".mp3").length());
		}
		assertProgressDialogClosed(rest);
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void reDownloadsAUnitWhole() throws Exception {
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		int size = a.unitSizes[0][3];
		Host.audio(served, "english/duanyu_term0/unit3.mp3", size);
		File local = marked(Host.audio(new File(AppConfig.dataDir), "duanyu0_3.mp3", size));
		ListView list = a.findViewById(R.id.unit_listview);
		row(list, 3).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(dialogText().endsWith("你确定要重新下载吗?"));
		confirm();
		waitForToast("下载成功");
		assertEquals(size, local.length());
		assertEquals(0, firstByte(local));
		assertEquals(0, a.prefs.getInt("download_count_exam_new", 0));
	}

	@Test
	public void resumesAPartialFileAfterRetryThroughTheResumeDialog() throws Exception {
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		int size = a.unitSizes[0][0];
		Host.audio(served, "english/duanyu_term0/unit0.mp3", size);
		File local = marked(Host.audio(new File(AppConfig.dataDir), "duanyu0_0.mp3", 1000000));
		String dead = deadUrl();
		AppConfig.serverUrl = dead;
		tap(a.findViewById(R.id.unit_listview), 0);
		assertTrue(dialogText().startsWith("你已下载过本单元的部分文件"));
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		// each failure moves the app to a fixed address; put it back before the retry runs
		afterFailure(a, dead, dead);
		assertFalse(dialogText().contains("部分文件下载中断"));
		afterFailure(a, dead, live);
		assertTrue(dialogText().contains("部分文件下载中断"));
		confirm();
		waitForToast("下载成功");
		assertEquals(size, local.length());
		assertEquals(7, firstByte(local));
	}

	@Test
	public void freeAllowanceThenPointsPage() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putInt("download_count_exam_new", 3).commit();
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		Host.audio(served, "english/duanyu_term0/unit0.mp3", a.unitSizes[0][0]);
		Host.audio(served, "english/duanyu_term0/unit1.mp3", a.unitSizes[0][1]);
		ListView list = a.findViewById(R.id.unit_listview);
		tap(list, 0);
		confirm();
		waitForToast("下载成功");
		assertEquals(4, a.prefs.getInt("download_count_exam_new", 0));
		tap(list, 1);
		confirm();
		assertTrue(Host.next(a) instanceof PointsActivity);
		assertFalse(new File(AppConfig.dataDir, "duanyu0_1.mp3").exists());
	}

	@Test
	public void opensADownloadedUnitInThePlayer() throws Exception {
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		Host.audio(new File(AppConfig.dataDir), "duanyu0_2.mp3", a.unitSizes[0][2]);
		tap(a.findViewById(R.id.unit_listview), 2);
		Intent intent = shadowOf(a).peekNextStartedActivity();
		assertEquals(5, intent.getIntExtra("tag", 0));
		WordsPlayerActivity player = Host.next(a);
		Host.waitUntil(() -> player.listView.getAdapter() != null && player.listView.getAdapter().getCount() > 0);
		assertEquals("deal with", player.wordList.get(0));
		assertEquals(AppConfig.dataDir + "/duanyu0_2", intent.getStringExtra("filePath"));
	}

	// --- helpers ---

	private static GroupExamwordActivity examwordTab() {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_examword).performClick();
		Host.idle();
		return (GroupExamwordActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static DuanyuUnitWordsActivity open(GroupExamwordActivity group, int button) {
		ViewGroup buttons = group.findViewById(R.id.group_examword_linearlayout);
		buttons.getChildAt(button).findViewById(R.id.item_group_btn).performClick();
		return Host.next(group);
	}

	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private static String title(ListView list, int pos) {
		return ((TextView) row(list, pos).findViewById(R.id.item_unit_textview)).getText().toString();
	}

	private static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, 0);
		Host.idle();
	}

	private static String dialogText() {
		TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg);
		return t == null ? "" : t.getText().toString();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		Host.idle();
	}

	private static void waitForToast(String text) {
		Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void assertProgressDialogClosed(int total) {
		Dialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.download_progressbar) != null) {
				progress = d;
			}
		}
		assertNotNull(progress);
		assertEquals(total, ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		assertFalse(progress.isShowing());
	}

	private static File marked(File f) throws Exception {
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.write(7);
		}
		return f;
	}

	private static int firstByte(File f) throws Exception {
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			return r.read();
		}
	}

	private static String deadUrl() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	/**
	 * Waits, without running the main looper, until the app's thread moved the address and
	 * reported the run (message 13); then sets the address and runs the main looper up to that
	 * message only, so that a retry never sees a fixed address.
	 */
	private static void afterFailure(DuanyuUnitWordsActivity a, String from, String to) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while ((from.equals(AppConfig.serverUrl) || !a.handler.hasMessages(13))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(a.handler.hasMessages(13));
		AppConfig.serverUrl = to;
		int failures = a.taskCount;
		while (a.taskCount == failures) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
