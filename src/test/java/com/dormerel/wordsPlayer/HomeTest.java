/*
 * Robolectric checks of the launcher and its tabs. Each test starts from Host.setUp and
 * Host.startHome, then drives tab clicks, the edition popup, taps and long presses. It checks the
 * embedded activity, grid sizes and covers, unit pages, and which mp3 files remain. switchTo
 * changes the edition through the title popup and the tip. files lists the expected paths as
 * prefix_j.mp3 in AppConfig.dataDir. deleteThrough creates those files, confirms the delete and
 * waits for the loading dialog to close. AppConfig.serverUrl is static, so it is saved before each
 * test and put back after.
 */
package com.dormerel.wordsPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.common.LoadingDialog;
import com.dormerel.wordsPlayer.more.MoreActivity;
import com.dormerel.wordsPlayer.second.BsdUnitWordsActivity;
import com.dormerel.wordsPlayer.second.NjbUnitWordsActivity;
import com.dormerel.wordsPlayer.second.UnitWordsActivity;
import com.dormerel.wordsPlayer.second.WysUnitWordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** Book tab page of each book_version. */
	private static final Class<?>[] PAGES = {GroupMainActivity.class, WysMainActivity.class,
			BsdMainActivity.class, NjbMainActivity.class};

	/**
	 * The serverUrl in place before each test; static values outlive a test, so tearDown restores
	 * it.
	 */
	private String launchUrl;

	@Before
	public void setUp() {
		Host.setUp();
		launchUrl = AppConfig.serverUrl;
	}

	@After
	public void tearDown() {
		AppConfig.serverUrl = launchUrl;
	}

	@Test
	public void launcherEndsSplashAndShowsTheDefaultEditionsBooks() {
		HomeGroupActivity home = Host.startHome();
		assertEquals(View.GONE, home.findViewById(R.id.home_splash).getVisibility());
		GroupMainActivity books = (GroupMainActivity) home.getLocalActivityManager().getCurrentActivity();
		GridView grid = books.findViewById(R.id.main_grid_view);
		// Ten cells, one for each bookNames entry of the default edition.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("人教版", home.middleText.getText().toString());
		assertTrue(grid.isShown());
	}

	@Test
	public void eachTabOpensItsScreenInsideTheGroup() {
		HomeGroupActivity home = Host.startHome();
		// The book tab comes last, so the loop also checks coming back to it from another tab.
		int[] tabs = {R.id.home_tab_examword, R.id.home_tab_examlisten, R.id.home_tab_more, R.id.home_tab_book};
		Class<?>[] screens = {GroupExamwordActivity.class, GroupExamlistenActivity.class, MoreActivity.class,
				GroupMainActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			Host.idle();
			Activity screen = home.getLocalActivityManager().getCurrentActivity();
			assertSame(screens[i], screen.getClass());
			// Host's ParentCallbacks copies mParent into the shadow, which is what makes the
			// launcher the parent here.
			assertSame(home, screen.getParent());
			ViewGroup content = home.findViewById(R.id.home_content);
			assertEquals(1, content.getChildCount());
			assertSame(screen.getWindow().getDecorView(), content.getChildAt(0));
		}
	}

	@Test
	public void titlePopupSwitchesTheEditionAndTheTipReloadsTheBookTab() {
		HomeGroupActivity home = Host.startHome();
		// Editions are visited 1, 2, 3 and then 0, so the last step checks switching back to the
		// default.
		int[] versions = {1, 2, 3, 0};
		// books[i] is the grid size of versions[i]: 8 for versions 1 and 2, and 10 for versions 3
		// and 0.
		int[] books = {8, 8, 10, 10};
		// first cover id each grid adapter computes (Wys, Bsd, Njb); the main edition has no adapter class
		int[] covers = {R.drawable.book_wys_0, R.drawable.book_bsd_0, R.drawable.book_njb_0, 0};
		for (int i = 0; i < versions.length; i++) {
			int v = versions[i];
			Activity page = switchTo(home, v);
			assertEquals(v, home.prefs.getInt("book_version", -1));
			assertEquals(home.versionNames[v], home.middleText.getText().toString());
			assertFalse(home.versionPopup.isShowing());
			assertSame(PAGES[v], page.getClass());
			GridView grid = page.findViewById(R.id.main_grid_view);
			assertTrue(grid.isShown());
			assertEquals(books[i], grid.getAdapter().getCount());
			// A cover of 0 skips the loop, so the default edition's covers are not checked.
			// Otherwise cover b must be the first id plus b; for example, position 3 of version 1
			// is book_wys_0 + 3.
			for (int b = 0; covers[i] != 0 && b < books[i]; b++) {
				View item = grid.getAdapter().getView(b, null, grid);
				ImageView cover = item.findViewById(R.id.main_grid_item_book);
				assertEquals(covers[i] + b, shadowOf(cover.getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void tappingABookOpensItsUnitList() {
		HomeGroupActivity home = Host.startHome();
		// per edition: the last book, its term index, its unit count and its unit page
		int[] positions = {9, 7, 7, 9};
		// units[v] is the unit count of the last book: 5 for the default's position 9, 6 for
		// WysMainActivity's unitCounts[7], 4 for NjbMainActivity's unitCounts[9].
		int[] units = {5, 6, 6, 4};
		Class<?>[] unitPages = {UnitWordsActivity.class, WysUnitWordsActivity.class, BsdUnitWordsActivity.class,
				NjbUnitWordsActivity.class};
		for (int v = 0; v < 4; v++) {
			// The default edition is already current after startHome. Only the others need a
			// switch, which also reloads the book tab.
			Activity books = v == 0 ? home.getLocalActivityManager().getCurrentActivity() : switchTo(home, v);
			GridView grid = books.findViewById(R.id.main_grid_view);
			String title = ((TextView) grid.getAdapter().getView(positions[v], null, grid)
					.findViewById(R.id.main_grid_item_tv_title)).getText().toString();
			// The item listener gets a null view, so it must work from the position alone.
			grid.performItemClick(null, positions[v], positions[v]);
			// Host.next looks for the started intent on the launcher first, because an embedded
			// page starts activities through its parent.
			Activity page = Host.next(books);
			assertSame(unitPages[v], page.getClass());
			// The unit page's top bar must carry the tapped book's title.
			assertEquals(title, ((TextView) page.findViewById(R.id.topbar_text)).getText().toString());
			ListView list = page.findViewById(R.id.unit_listview);
			assertEquals(units[v], list.getAdapter().getCount());
			for (int u = 0; u < units[v]; u++) {
				TextView name = list.getAdapter().getView(u, null, list).findViewById(R.id.item_unit_textview);
				assertTrue(name.getText().length() > 0);
			}
		}
	}

	@Test
	public void longPressDeletesABooksFilesInEachEdition() throws Exception {
		HomeGroupActivity home = Host.startHome();
		// the last book of each edition: the main edition's position 9 is term 13
		int[] positions = {9, 7, 7, 9};
		// prefixes[v] plus _j.mp3 names the pressed book's files; for example, version 1 position
		// 7 gives wys7_0.mp3 to wys7_5.mp3.
		String[] prefixes = {"13", "wys7", "bsd7", "njb9"};
		int[] units = {5, 6, 6, 4};
		for (int v = 0; v < 4; v++) {
			Activity books = v == 0 ? home.getLocalActivityManager().getCurrentActivity() : switchTo(home, v);
			GridView grid = books.findViewById(R.id.main_grid_view);
			int p = positions[v];
			// This neighbour file must survive the delete. It is 9_0.mp3 for the default edition;
			// for the others it is prefixes[v] cut to three characters plus 6, e.g. wys7 becomes
			// wys6_0.mp3.
			File other = Host.audio(new File(AppConfig.dataDir), (v == 0 ? "9" : prefixes[v].substring(0, 3) + "6")
					+ "_0.mp3", 10);
			AdapterView.OnItemLongClickListener press = grid.getOnItemLongClickListener();
			// The long-press listener is called directly with a null view and the position as the
			// id.
			deleteThrough(() -> press.onItemLongClick(grid, null, p, p), files(prefixes[v], units[v]));
			// Deletion must stop at the pressed book's own prefix.
			assertTrue(other.exists());
		}
	}

	@Test
	public void longPressDeletesEachExamWordSet() throws Exception {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_examword).performClick();
		GroupExamwordActivity words = (GroupExamwordActivity) home.getLocalActivityManager().getCurrentActivity();
		// no 8_0/9_1/10_0/11_2: every set but the phrases (4) is a new-words set, 5-8 are examnew4-7
		String[] sets = {"examnew0", "examnew1", "examnew2", "examnew3", "duanyu0", "examnew4", "examnew5",
				"examnew6", "examnew7"};
		// counts[i] files of sets[i] are created and must all be gone afterwards; for example,
		// examnew3 has 17 and duanyu0 has 9.
		int[] counts = {12, 12, 12, 17, 9, 12, 12, 12, 17};
		for (int i = 0; i < sets.length; i++) {
			deleteThrough(button(words, R.id.group_examword_linearlayout, i), files(sets[i], counts[i]));
		}

		// with the core-syllabus audio present, 5-8 are terms 8-11 (and 4 still the phrases)
		int[] units = {10, 11, 10, 13};
		// exam.get(0) is the phrase set for button 4; exam.get(t + 1) is term 8 + t for button 5 +
		// t.
		List<List<File>> exam = new ArrayList<>();
		exam.add(files("duanyu0", 9));
		for (int t = 0; t < 4; t++) {
			exam.add(files(String.valueOf(8 + t), units[t]));
			for (File f : exam.get(t + 1)) {
				Host.audio(f.getParentFile(), f.getName(), 10);
			}
		}
		// A fresh launcher and exam word page are built after the files exist, so the page is
		// created with that audio in place.
		home = Host.startHome();
		home.findViewById(R.id.home_tab_examword).performClick();
		words = (GroupExamwordActivity) home.getLocalActivityManager().getCurrentActivity();
		// deleteThrough recreates each list's files before the press, so this pass does not depend
		// on the deletions above.
		for (int i = 4; i < 9; i++) {
			deleteThrough(button(words, R.id.group_examword_linearlayout, i), exam.get(i - 4));
		}
	}

	@Test
	public void longPressDeletesEachListeningSet() throws Exception {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_examlisten).performClick();
		Activity listen = home.getLocalActivityManager().getCurrentActivity();
		// Five listening sets, exam0 to exam4, with 9, 5, 9, 4 and 10 files.
		int[] units = {9, 5, 9, 4, 10};
		for (int t = 0; t < units.length; t++) {
			deleteThrough(button(listen, R.id.group_examlisten_linearlayout, t), files("exam" + t, units[t]));
		}
	}

	@Test
	public void restartKeepsTheMovedDataFolderAndTheServerAddress() {
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_more).performClick();
		Activity more = home.getLocalActivityManager().getCurrentActivity();
		// The folder must not exist yet, or mkdirs returns false and the assertion fails.
		File movedDir = new File(Environment.getExternalStorageDirectory(), "moved/words");
		assertTrue(movedDir.mkdirs());
		String moved = movedDir.getAbsolutePath();
		// the end of the more tab's move, and the app's switch of the server address
		Handler handler = ReflectionHelpers.getField(more, "handler");
		handler.obtainMessage(0, moved).sendToTarget();
		// idle runs the queued message on the main looper before the address is switched.
		Host.idle();
		AppUtils.toggleServerUrl(home);
		String url = AppConfig.serverUrl;

		// a new process starts with the statics' launch values
		Host.setUp();
		// Host.setUp resets dataDir but not serverUrl, so the launch address is put back here.
		// After that, only what the first launcher saved can bring both values back.
		AppConfig.serverUrl = launchUrl;
		Host.startHome();
		// The new launcher must read both values back from preferences in onCreate.
		assertEquals(moved, AppConfig.dataDir);
		assertEquals(url, AppConfig.serverUrl);
	}

	/** Title popup → edition item → the switch tip's confirm; returns the reloaded book tab. */
	private static Activity switchTo(HomeGroupActivity home, int version) {
		// The title click runs showVersionPopup; child version of the popup's list is the item for
		// that book_version.
		home.middleText.performClick();
		assertTrue(home.versionPopup.isShowing());
		((LinearLayout) home.versionPopup.getContentView()).getChildAt(version).performClick();
		// The latest dialog here is the tip that showSwitchSuccess opened.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("切换成功", ((TextView) tip.findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		tip.findViewById(R.id.tipdialog_ok).performClick();
		// idle lets the book tab reload before the current activity is read.
		Host.idle();
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Returns a Runnable so deleteThrough can run the long press after it has created the files.
	 */
	private static Runnable button(Activity screen, int list, int index) {
		// index counts the list's children in order, and each child holds its own item_group_btn.
		View button = ((ViewGroup) screen.findViewById(list)).getChildAt(index).findViewById(R.id.item_group_btn);
		return button::performLongClick;
	}

	/**
	 * Builds paths only and creates nothing; files("exam2", 3) gives exam2_0.mp3, exam2_1.mp3 and
	 * exam2_2.mp3 under AppConfig.dataDir.
	 */
	private static List<File> files(String prefix, int count) {
		List<File> files = new ArrayList<>();
		for (int j = 0; j < count; j++) {
			files.add(new File(AppConfig.dataDir, prefix + "_" + j + ".mp3"));
		}
		return files;
	}

	/** Long press → confirm → the files are gone, the loading dialog closes and "删除成功" shows. */
	private static void deleteThrough(Runnable longPress, List<File> files) throws Exception {
		for (File f : files) {
			// Ten-byte placeholders; only whether each file exists is checked afterwards.
			Host.audio(f.getParentFile(), f.getName(), 10);
		}
		// Counting toasts before the press lets the check below require exactly one new toast.
		int toasts = ShadowToast.shownToastCount();
		longPress.run();
		// The latest dialog here is the delete confirmation, and its ok button starts the
		// deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		// The deletion runs while the loading dialog shows; waitUntil keeps the main looper
		// turning until the dialog closes, for up to 20 seconds.
		Host.waitUntil(() -> !loading.isShowing());
		for (File f : files) {
			assertFalse(f.getName(), f.exists());
		}
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}
}
