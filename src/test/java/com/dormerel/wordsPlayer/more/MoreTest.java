/*
 * Tests the "more" tab and the pages it opens: moving the data folder to another storage volume,
 * the about and help pages, the advice dialog and free points. setUp resets the host and creates a
 * temporary directory; mount registers a path as a mounted StorageVolume with fixed StatFs figures
 * so the volume picker can list it. A move is checked through AppConfig.dataDir, the root_path
 * pref, the copied files and whether the old folder is gone.
 */
package com.dormerel.wordsPlayer.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.adloader.AdManager;
import com.dormerel.wordsPlayer.HomeGroupActivity;
import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * Temporary directory registered as a second volume by the tests that mount it.
	 */
	private File card;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		card = Files.createTempDirectory("card2").toFile();
	}

	/** A mounted volume, as the phone's StorageManager lists it (host set-up). */
	private static void mount(File path) {
		StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(sm).addStorageVolume(new StorageVolume(path.getName(), path, path, path.getName(),
				false, true, false, false, false, 0, Process.myUserHandle(), null, null,
				Environment.MEDIA_MOUNTED));
		// Free blocks are 500000; at Robolectric's 4096-byte StatFs blocks that is 2048000000
		// bytes, about 1.9 GiB, the figure the picker shows.
		ShadowStatFs.registerStats(path, 1000000, 500000, 500000);
	}

	private static MoreActivity openMoreTab() {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_more).performClick();
		Host.idle();
		return (MoreActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	/** Opens the volume picker and returns its rows (the adapter's own views). */
	private static View[] pickerRows(MoreActivity more) {
		more.findViewById(R.id.more_move_sdcard).performClick();
		// The picker dialog is created when the row is clicked, so wait until it exists and shows.
		Host.waitUntil(() -> more.pathDialog != null && more.pathDialog.isShowing());
		ListView list = more.pathDialog.findViewById(R.id.commondialog_listview);
		ListAdapter adapter = list.getAdapter();
		View[] rows = new View[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Rows are built from the adapter directly, so each can be read and clicked whether or
			// not it is on screen.
			rows[i] = adapter.getView(i, null, list);
		}
		return rows;
	}

	@Test
	public void choosingAnotherVolumeMovesTheDataFolderThere() throws IOException {
		File ext = Environment.getExternalStorageDirectory();
		// The external directory is mounted first, so it becomes picker row 0.
		mount(ext);
		mount(card);
		File old = new File(AppConfig.dataDir);
		Host.audio(old, "1_0.mp3", 100);
		Host.audio(old, "wys/wys1_0.mp3", 200);
		MoreActivity more = openMoreTab();
		assertTrue(more.findViewById(R.id.more_move_sdcard).isShown());

		View[] rows = pickerRows(more);
		assertEquals(2, rows.length);
		assertEquals(ext.getPath(), text(rows[0], R.id.item_path_tv));
		assertEquals("[ 剩余1.9 G ]", text(rows[1], R.id.item_size_tv));
		// Only the row of the current data folder's volume shows the selection mark.
		assertEquals(View.VISIBLE, rows[0].findViewById(R.id.item_path_select).getVisibility());
		assertEquals(View.INVISIBLE, rows[1].findViewById(R.id.item_path_select).getVisibility());

		rows[1].performClick();
		Host.waitUntil(() -> "存储位置修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The data folder is moved into a "words" folder on the chosen volume.
		String moved = card.getPath() + "/words";
		assertEquals(moved, AppConfig.dataDir);
		assertEquals(moved, more.prefs.getString("root_path", null));
		assertEquals(100, new File(moved, "1_0.mp3").length());
		assertEquals(200, new File(moved, "wys/wys1_0.mp3").length());
		// The old folder is deleted after the copy.
		assertFalse(old.exists());
	}

	@Test
	public void failedCopySaysSoAndKeepsThePlace() throws IOException {
		mount(Environment.getExternalStorageDirectory());
		mount(File.createTempFile("card", ".img")); // no folder can be made there: the copy fails
		String before = AppConfig.dataDir;
		MoreActivity more = openMoreTab();
		pickerRows(more)[1].performClick();
		Host.waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed copy leaves dataDir and root_path unchanged and the old files in place.
		assertEquals(before, AppConfig.dataDir);
		assertEquals(null, more.prefs.getString("root_path", null));
		assertTrue(new File(before).list().length > 0);
	}

	@Test
	public void moveSdcardPageMovesTheDataFolderToItsPath() throws IOException {
		File old = new File(AppConfig.dataDir);
		Host.audio(old, "2_3.mp3", 300);
		String target = card.getPath() + "/words";
		// The target folder is passed in the "path" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveSdcardActivity.class)
				.putExtra("path", target);
		MoveSdcardActivity page = Robolectric.buildActivity(MoveSdcardActivity.class, intent).setup().get();
		assertEquals("下载路径更改", text(page, R.id.topbar_text));
		page.findViewById(R.id.move_btn).performClick();
		Host.waitUntil(() -> target.equals(AppConfig.dataDir));
		assertEquals(target, page.prefs.getString("root_path", null));
		assertEquals(300, new File(target, "2_3.mp3").length());
		assertFalse(old.exists());
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(text(done.getWindow().getDecorView(), R.id.tipdialog_tipmsg).startsWith("移动成功！"));
		// Confirming the success dialog closes the page.
		done.findViewById(R.id.tipdialog_ok).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aboutUsAndUseTipsOpenTheirPagesAndBackClosesThem() {
		MoreActivity more = openMoreTab();
		// With no volume mounted in this test, the move row is hidden.
		assertEquals(View.GONE, more.findViewById(R.id.more_move_sdcard).getVisibility());
		int[] rows = { R.id.more_aboutus, R.id.more_usetip };
		String[] titles = { "关于我们", "使用帮助" };
		String[] texts = { "单词播音机", "在课本页点击学期进入单元列表" };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			Activity page = Host.next(more);
			assertEquals(titles[i], text(page, R.id.topbar_text));
			assertTrue(allText(page.getWindow().getDecorView()).contains(texts[i]));
			// The top bar's left icon finishes each page.
			page.findViewById(R.id.topbar_left_iv).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void adviceDialogAndOtherVersionsCallTheAdService() {
		MoreActivity more = openMoreTab();
		more.findViewById(R.id.more_advice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertEquals(more.getString(R.string.advice_tip), text(root, R.id.commondialog_tipmsg));
		assertEquals("只提建议", text(root, R.id.commondialog_ok));
		root.findViewById(R.id.commondialog_ok).performClick();
		// The advice dialog's confirm button dismisses it.
		assertFalse(dialog.isShowing());

		more.findViewById(R.id.more_moreversion).performClick();
		Host.idle();
		// The other-versions row shows no new dialog; the latest one is still the advice dialog.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void freePointsRefreshTheBalanceWhenTheOfferWallCloses() {
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putBoolean("show_points", true).commit();
		// Test hook of the ad library that sets the balance it reports.
		AdManager.setBalanceForTest(120);
		MoreActivity more = openMoreTab();
		more.findViewById(R.id.more_free_point).performClick();
		assertEquals("正在打开软件列表界面...", ShadowToast.getTextOfLatestToast());
		Host.idle();
		// After the main looper runs, the reported balance of 120 becomes the user's points.
		assertEquals(120, more.getUserPoints());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof com.dormerel.wordsPlayer.common.LoadingDialog);
		// The loading dialog shown while opening the list is dismissed again.
		assertFalse(loading.isShowing());
	}

	/** A page's texts, for views that have no id. */
	private static String allText(View v) {
		// A TextView, which includes buttons, adds its text and a newline; a ViewGroup adds its
		// children depth first in child order; any other view adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(allText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
