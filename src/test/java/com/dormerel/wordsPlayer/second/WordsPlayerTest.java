/*
 * Drives the word player under Robolectric. setUp puts a 2,590,511-byte audio file named 0_0.mp3
 * in the data folder, opens the first book from the launcher's grid and then the first unit row,
 * and keeps both the unit list and the player's controller. Each test then works on that player's
 * views, preferences and media player, and row() forces a layout so that list rows exist to be
 * read. The last test skips the launcher and builds the player straight from a bundle for each
 * tag. tearDown releases whatever player the last opened page holds.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import java.time.Duration;

/** The word player, reached from the main edition's unit list (book 1, unit 1). */
@RunWith(RobolectricTestRunner.class)
public class WordsPlayerTest {
	/**
	 * Kept so that openUnit can open the same unit again from the unit list.
	 */
	private UnitWordsActivity units;
	private WordsPlayerActivity player;
	/**
	 * The controller of the current player page; the call test destroys it to end the page while
	 * the phone state keeps changing.
	 */
	private ActivityController<WordsPlayerActivity> playerPage;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.audio(new File(AppConfig.dataDir), "0_0.mp3", 2590511);
		HomeGroupActivity home = Host.startHome();
		GroupMainActivity books = (GroupMainActivity) home.getLocalActivityManager().getCurrentActivity();
		((GridView) books.findViewById(R.id.main_grid_view)).performItemClick(null, 0, 0);
		units = Host.next(books);
		player = openUnit();
	}

	@After
	public void tearDown() {
		// The player object can be null, so release is guarded; tests that reopen the unit release
		// the old one themselves before openUnit replaces the field.
		if (player.player != null) {
			player.player.release();
		}
	}

	/**
	 * Each call starts a new player activity from row 0 of the unit list and also replaces
	 * playerPage. It hands Host.settle the condition that the adapter is set before it returns the
	 * activity.
	 */
	private WordsPlayerActivity openUnit() {
		((ListView) units.findViewById(R.id.unit_listview)).performItemClick(null, 0, 0);
		playerPage = Host.nextController(units);
		WordsPlayerActivity p = playerPage.get();
		Host.settle(() -> p.adapter != null);
		return p;
	}


	/**
	 * ListView builds its child views only during layout, so the list is measured and laid out at
	 * an exact 480 by 800 before a child is read. Subtracting the first visible position turns an
	 * adapter position into a child index: position 2 with first visible 0 is child 2.
	 */
	private View row(int position) {
		ListView list = player.listView;
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private TextView word(int position) {
		return row(position).findViewById(R.id.player_list_item_word);
	}

	private TextView meaning(int position) {
		return row(position).findViewById(R.id.player_list_item_paraphrase);
	}

	/**
	 * Clicks the view and then calls Host.idle; the asserts that follow a press rely on that
	 * second step.
	 */
	private void click(int id) {
		player.findViewById(id).performClick();
		Host.idle();
	}

	private boolean playing() {
		return player.player.mediaPlayer.isPlaying();
	}

	@Test
	public void openingADownloadedUnitListsItsWordsAndShowsTheFirstPlayTipOnce() {
		assertEquals("Unit 1 Friendship", ((TextView) player.findViewById(R.id.topbar_text)).getText().toString());
		assertEquals(3, player.listView.getAdapter().getCount());
		assertEquals("ability  [əˈbɪləti]", word(0).getText().toString());
		assertEquals("n. 能力；才能", meaning(0).getText().toString());
		assertEquals("achieve  [əˈtʃiːv]", word(2).getText().toString());
		assertEquals("v. 实现；达到", meaning(2).getText().toString());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals(player.getPlayTip(),
				((TextView) tip.findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		tip.findViewById(R.id.tipdialog_ok).performClick();
		player.player.release();

		player = openUnit();
		assertSame(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void playButtonPlaysAndPausesTheRowOfThePositionLightsUpAndATapSeeks() {
		assertEquals("play", player.playPauseButton.getTag());
		click(R.id.play_playorpause);
		assertTrue(playing());
		assertEquals("pause", player.playPauseButton.getTag());

		// Advances the main looper's clock by 3,800 ms so that row 1 becomes the current one. Row
		// 1 must then carry the selected color and row 0 the normal color.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
		Host.settle(() -> player.currentPosition == 1);
		assertEquals(player.selectedTextColor, word(1).getCurrentTextColor());
		assertEquals(player.normalTextColor, word(0).getCurrentTextColor());

		// Tapping row 2 must move the media player to 6,600 ms and keep it playing.
		player.listView.performItemClick(row(2), 2, 0);
		Host.idle();
		assertEquals(6600, player.player.mediaPlayer.getCurrentPosition());
		assertTrue(playing());

		click(R.id.play_playorpause);
		assertFalse(playing());
		assertEquals("play", player.playPauseButton.getTag());
	}

	@Test
	public void explainButtonHidesAndShowsTheMeaningsAndKeepsTheChoice() {
		// The explain button hides the meanings and stores false under show_hidden_explain.
		// Reopening the unit must read that choice back, and a second press shows the meanings
		// again and stores true.
		click(R.id.play_control_explain);
		assertEquals(View.GONE, meaning(0).getVisibility());
		assertFalse(player.prefs.getBoolean("show_hidden_explain", true));

		player.player.release();
		player = openUnit();
		assertEquals(View.GONE, meaning(0).getVisibility());
		click(R.id.play_control_explain);
		assertEquals(View.VISIBLE, meaning(0).getVisibility());
		assertTrue(player.prefs.getBoolean("show_hidden_explain", false));
	}

	@Test
	public void settingsOkSavesAndAppliesAndCancelResumesAPausedPlay() {
		// size02 is checked by default. Choosing size04, playstyle02 and time02 and pressing OK
		// stores 21, 1 and 15, turns looping on and sets the row text to 21; a play that was never
		// started stays stopped.
		click(R.id.play_set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.playdialog_size02)).isChecked());
		((RadioButton) dialog.findViewById(R.id.playdialog_size04)).setChecked(true);
		((RadioButton) dialog.findViewById(R.id.playdialog_playstyle02)).setChecked(true);
		((RadioButton) dialog.findViewById(R.id.playdialog_time02)).setChecked(true);
		dialog.findViewById(R.id.playdialog_ok).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertEquals(21, player.prefs.getInt("text_size03", 0));
		assertEquals(1, player.prefs.getInt("play_style", 0));
		assertEquals(15, player.prefs.getInt("play_time", 0));
		assertTrue(player.player.mediaPlayer.isLooping());
		assertEquals(21f, word(0).getTextSize(), 0.01f);
		assertFalse(playing());

		// Opening settings during play pauses it, and the dialog shows the saved choices. Cancel
		// must close the dialog and resume play.
		click(R.id.play_playorpause);
		click(R.id.play_set);
		assertFalse(playing());
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.playdialog_size04)).isChecked());
		assertTrue(((RadioButton) dialog.findViewById(R.id.playdialog_time02)).isChecked());
		dialog.findViewById(R.id.playdialog_cancel).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertTrue(playing());
	}

	@Test
	public void sleepTimerStopsThePlayWhenTheLastRowComesAfterItsTime() {
		// With play_time 15, playedTime starts at 15 * 60 * 1000 - 16,900 = 883,100. After 7,000
		// ms of looper time the play must have stopped, with the timer toast shown, the play tag
		// back and playedTime reset to 0.
		player.prefs.edit().putInt("play_time", 15).commit();
		player.playedTime = 15 * 60 * 1000 - 16900;
		click(R.id.play_playorpause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
		Host.settle(() -> !playing());
		assertEquals("定时停止", ShadowToast.getTextOfLatestToast());
		assertEquals("play", player.playPauseButton.getTag());
		assertEquals(0, player.playedTime);
	}

	@Test
	public void moreIconOpensTheWordDialogAndCloseResumesPlay() {
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.player_list_item_more_layout).getVisibility());
		// The more icon pauses play and opens the word's dialog. Each field read through text() is
		// also checked to be visible, and closing the dialog must resume play.
		click(R.id.play_playorpause);
		row(0).findViewById(R.id.player_list_item_more_layout).performClick();
		assertFalse(playing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("ability", text(dialog, R.id.dialog_english));
		assertEquals("n. 能力；才能", text(dialog, R.id.dialog_chinese));
		assertEquals("复数：abilities\n", text(dialog, R.id.dialog_form));
		assertEquals("have the ability to do 有能力做某事", text(dialog, R.id.dialog_phrase));
		assertEquals("She has the ability to learn fast.\n 她有快速学习的能力。", text(dialog, R.id.dialog_example));
		assertEquals("able（能够的）+ -ity（名词后缀）→ 能力", text(dialog, R.id.dialog_remember));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_title01).getVisibility());

		dialog.findViewById(R.id.dictdialog_iv_close).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(playing());
	}

	/**
	 * Asserts that the field is visible before reading its text, so a hidden field fails even if
	 * its text matches.
	 */
	private static String text(Dialog dialog, int id) {
		TextView v = dialog.findViewById(id);
		assertEquals(View.VISIBLE, v.getVisibility());
		return v.getText().toString();
	}

	@Test
	public void longPressAddsTheWordToTheNotebookOnce() {
		ListView list = player.listView;
		// The long-click listener is called directly with row 1. The first call adds the word and
		// the second gets the already-in-notebook toast, so a word is stored once.
		list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 0);
		assertEquals("生词本内已经有啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notebookAndExplanationOpenForThisUnitInTheDayOrNightTemplate() {
		// The notebook must open for term 0 and unit 0, the indices of the first book and the
		// first unit.
		click(R.id.topbar_right_tv_newword);
		NewWordsActivity notebook = Host.next(player);
		assertEquals(0, notebook.termIndex);
		assertEquals(0, notebook.unitIndex);

		View knowledge = player.findViewById(R.id.topbar_right_tv_knowledge);
		assertEquals(View.VISIBLE, knowledge.getVisibility());
		knowledge.performClick();
		BookExplainActivity explain = Host.next(player);
		Host.settle(() -> shadowOf(explain.explainWebView).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(explain.explainWebView).getLastLoadDataWithBaseURL().data;
		// The day page carries the unit title in bold and the day colors and no content_value
		// text. After night_day is set to 1, the same button builds a page with the #1E1E1E
		// background.
		assertTrue(html.contains("<b>Unit 1 Friendship</b>"));
		assertTrue(html.contains("font-size:17px; color:#333333; background-color:#FFFFFF"));
		assertFalse(html.contains("content_value"));

		player.prefs.edit().putInt("night_day", 1).commit();
		knowledge.performClick();
		BookExplainActivity night = Host.next(player);
		Host.settle(() -> shadowOf(night.explainWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(night.explainWebView).getLastLoadDataWithBaseURL().data
				.contains("background-color:#1E1E1E"));
	}

	@Test
	public void anIncomingCallPausesThePlayAndReachesNoClosedPlayer() {
		// A ringing state pauses play and resets the tag. The second ringing comes after the page
		// is destroyed, and the test passes only if that call raises nothing.
		click(R.id.play_playorpause);
		assertTrue(playing());
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		Host.idle();
		assertFalse(playing());
		assertEquals("play", player.playPauseButton.getTag());

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		playerPage.destroy();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
	}

	/** Each family's bundle (as its unit list builds it) reads its own word list, last unit of the last term. */
	@Test
	public void eachFamilysWordListParses() {
		// Arguments per row: tag, term, unit, addValue, first word, phonetic, meaning, and whether
		// the explanation button shows. Only tag 1 at term 13 has that button, and tag 5's first
		// entry has an empty phonetic.
		check(1, 13, 4, 0, "health", "[helθ]", "n. 健康", true);
		check(1, 11, 12, 0, "travel", "[ˈtrævl]", "v. 旅行 n. 旅行", false);
		check(2, 7, 5, 100, "station", "[ˈsteɪʃn]", "n. 车站", false);
		check(3, 7, 5, 200, "danger", "[ˈdeɪndʒə]", "n. 危险", false);
		check(4, 7, 16, 300, "career", "[kəˈrɪə]", "n. 职业；生涯", false);
		check(5, 0, 8, 400, "make sure", "", "确保", false);
		check(6, 9, 3, 200, "habit", "[ˈhæbɪt]", "n. 习惯", false);
	}

	/**
	 * Builds the bundle that a unit list would pass, with filePath set to dataDir + "/t" + tag
	 * (tag 3 reads under "/t3"). The player runs through setup without the launcher.
	 */
	private void check(int tag, int term, int unit, int addValue, String word, String phonetic, String meaning,
			boolean explanation) {
		Bundle b = new Bundle();
		b.putInt("termIndex", term);
		b.putInt("unitIndex", unit);
		b.putString("unitName", "u");
		b.putInt("addValue", addValue);
		b.putString("filePath", AppConfig.dataDir + "/t" + tag);
		b.putInt("tag", tag);
		ActivityController<WordsPlayerActivity> c = Robolectric.buildActivity(WordsPlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WordsPlayerActivity.class).putExtras(b)).setup();
		WordsPlayerActivity p = c.get();
		Host.settle(() -> p.adapter != null);
		// Prefixes every assertion message with the tag and term, so a failing row names itself.
		String at = "tag " + tag + " term " + term;
		// The first entry's time must be 500, and the second entry's time must be later.
		assertEquals(at, 500, (int) p.timeList.get(0));
		assertEquals(at, word, p.wordList.get(0));
		assertEquals(at, phonetic, p.phoneticList.get(0));
		assertEquals(at, meaning, p.explainList.get(0));
		assertTrue(at, p.timeList.get(1) > p.timeList.get(0));
		// the dictionary holds the words, not the phrases
		assertEquals(at, tag != 5, p.inDictionaryList.get(0));
		assertEquals(at, explanation, p.findViewById(R.id.topbar_right_tv_knowledge).getVisibility() == View.VISIBLE);
		// Destroys each activity before the next check builds another.
		c.destroy();
	}
}
