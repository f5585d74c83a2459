/*
 * Tests the notebook reached from the main edition's player. setUp puts unit file 1_4.mp3 in the
 * data folder, goes home, taps book position 1 and unit position 4, and waits until the player has
 * its adapter. openNotebook adds words by long-pressing player rows and opens the notebook from
 * the top bar, keeping its controller so a test can drive its lifecycle. The player's media player
 * is released after each test, including one a test has rebuilt.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.wordsPlayer.GroupMainActivity;
import com.dormerel.wordsPlayer.HomeGroupActivity;
import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The notebook, opened from the player of book 2, unit 5 (main edition). */
@RunWith(RobolectricTestRunner.class)
public class NewWordsTest {
	/**
	 * Replaced in the Wys test, so tearDown releases whichever player is current.
	 */
	private WordsPlayerActivity player;
	/**
	 * Controller of the most recently opened notebook.
	 */
	private ActivityController<NewWordsActivity> notebookPage;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// With the unit's file present, the unit tap opens the player rather than a download
		// dialog.
		Host.audio(new File(AppConfig.dataDir), "1_4.mp3", 2167745);
		HomeGroupActivity home = Host.startHome();
		GroupMainActivity books = (GroupMainActivity) home.getLocalActivityManager().getCurrentActivity();
		((GridView) books.findViewById(R.id.main_grid_view)).performItemClick(null, 1, 1);
		UnitWordsActivity units = Host.next(books);
		((ListView) units.findViewById(R.id.unit_listview)).performItemClick(null, 4, 4);
		player = Host.next(units);
		Host.settle(() -> player.adapter != null);
	}

	@After
	public void tearDown() {
		player.player.release();
	}


	/** Long-presses the player's row (adds its word), then opens the notebook from the top bar. */
	private NewWordsActivity openNotebook(int... rows) {
		ListView list = player.listView;
		for (int r : rows) {
			// Each press adds that row's word: rows 1 and 2 give earthquake and education.
			list.getOnItemLongClickListener().onItemLongClick(list, null, r, 0);
		}
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		notebookPage = Host.nextController(player);
		NewWordsActivity notebook = notebookPage.get();
		// Waits until the notebook has built its word adapter.
		Host.settle(() -> notebook.wordAdapter != null);
		return notebook;
	}

	private static View row(NewWordsActivity notebook, int position) {
		ListView list = notebook.wordListView;
		// Measuring and laying out at 480 by 800 makes the list create child views; getChildAt
		// counts from the first visible row and gives null past the last one that fits.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	@Test
	public void notebookShowsTheUnitsWordsWithPhoneticAndMeaningOrTheEmptyHint() {
		// Opened with no presses, the notebook is empty and shows its hint.
		NewWordsActivity empty = openNotebook();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.newwords_noword).getVisibility());
		assertEquals(0, empty.wordListView.getAdapter().getCount());
		assertEquals("生词本", ((TextView) empty.findViewById(R.id.topbar_text)).getText().toString());

		// Opened again from the same player, now with two words added.
		NewWordsActivity notebook = openNotebook(1, 2);
		assertEquals(View.GONE, notebook.findViewById(R.id.newwords_noword).getVisibility());
		assertEquals(2, notebook.wordListView.getAdapter().getCount());
		View first = row(notebook, 0);
		assertEquals("earthquake", ((TextView) first.findViewById(R.id.player_list_item_word)).getText().toString());
		// The paraphrase line joins the phonetic and the meaning.
		assertEquals("[ˈɜːθkweɪk] n. 地震",
				((TextView) first.findViewById(R.id.player_list_item_paraphrase)).getText().toString());
		assertEquals("education", ((TextView) row(notebook, 1).findViewById(R.id.player_list_item_word)).getText().toString());
	}

	@Test
	public void moreIconOpensTheWordDialogAndItsCloseButtonClosesIt() {
		NewWordsActivity notebook = openNotebook(1);
		View more = row(notebook, 0).findViewById(R.id.player_list_item_more_layout);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("earthquake", ((TextView) dialog.findViewById(R.id.dialog_english)).getText().toString());
		assertEquals("n. 地震", ((TextView) dialog.findViewById(R.id.dialog_chinese)).getText().toString());
		TextView tip = dialog.findViewById(R.id.dialog_remember);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("earth（大地）+ quake（震动）→ 地震", tip.getText().toString());
		// no forms for earthquake: that part and its title are hidden
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_form).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title02).getVisibility());

		dialog.findViewById(R.id.dictdialog_iv_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void longPressAsksThenRemovesTheWordAndReloadsAlsoAfterHomeAndBack() {
		NewWordsActivity notebook = openNotebook(1);
		// Takes the notebook to the background and back before the removal.
		notebookPage.pause().stop().restart().start().resume();
		ListView list = notebook.wordListView;
		list.getOnItemLongClickListener().onItemLongClick(list, row(notebook, 0), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定从生词本上移除earthquake吗？",
				((TextView) ask.findViewById(R.id.commondialog_tipmsg)).getText().toString());
		ask.findViewById(R.id.commondialog_ok).performClick();
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		// Waits for the notebook's word list to empty before the checks.
		Host.settle(() -> notebook.words.isEmpty());
		assertFalse(ask.isShowing());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, notebook.findViewById(R.id.newwords_noword).getVisibility());

		// the word is gone from the stored notebook too
		assertEquals(View.VISIBLE, openNotebook().findViewById(R.id.newwords_noword).getVisibility());
	}

	@Test
	public void anotherEditionsSameUnitKeepsItsOwnNotebook() {
		// Stores earthquake for the main edition's book 2, unit 5.
		openNotebook(1);
		// Wys book 2, unit 5, with the bundle WysItemClickListener builds (addValue 100)
		Bundle b = new Bundle();
		b.putInt("termIndex", 1);
		b.putInt("unitIndex", 4);
		b.putString("unitName", "Module 5");
		b.putInt("addValue", 100);
		b.putString("filePath", AppConfig.dataDir + "/wys1_4");
		b.putInt("tag", 2);
		// The old player is released before the new one is built.
		player.player.release();
		player = Robolectric.buildActivity(WordsPlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WordsPlayerActivity.class).putExtras(b)).setup().get();
		Host.settle(() -> player.adapter != null);
		NewWordsActivity wys = openNotebook();
		// The Wys player's notebook for the same unit stays empty, so each edition keeps its own
		// words.
		assertEquals(0, wys.wordListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, wys.findViewById(R.id.newwords_noword).getVisibility());
	}
}
