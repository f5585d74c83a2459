/*
 * Robolectric tests of the listening player page. setUp resets the host, places the first unit's
 * audio in the data folder, opens the exam-listening tab, taps the first set and keeps the unit
 * list it opens. Each test then calls openPlayer, which taps the first unit row, stores the new
 * page's controller so tearDown can destroy it, and waits until the page has built its adapter.
 * The MediaPlayer under test is taken as the last one the create listener captured, so tests read
 * it right after openPlayer.
 */
package com.dormerel.wordsPlayer.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormerel.wordsPlayer.GroupExamlistenActivity;
import com.dormerel.wordsPlayer.HomeGroupActivity;
import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The listening player of a downloaded unit (高考听力练习1, unit 1). */
@RunWith(RobolectricTestRunner.class)
public class ListenPlayerTest {
	/**
	 * Every MediaPlayer created during a test, appended in creation order by the listener
	 * registered in setUp.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	/**
	 * Controllers of every player page opened by openPlayer; a test that destroys a page early
	 * removes it here so tearDown does not destroy it a second time.
	 */
	private final List<ActivityController<ListenPlayerActivity>> pages = new ArrayList<>();

	private ListenUnitActivity units;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		// Must be registered before any page builds its player, otherwise players stays empty and
		// players.get(players.size() - 1) throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The unit audio file the first set's first unit looks for, written with this byte size.
		Host.audio(new File(AppConfig.dataDir), "exam0_0.mp3", 15149798);
		HomeGroupActivity home = Host.startHome();
		home.findViewById(R.id.home_tab_examlisten).performClick();
		Host.idle();
		GroupExamlistenActivity group = (GroupExamlistenActivity) home.getLocalActivityManager().getCurrentActivity();
		((LinearLayout) group.findViewById(R.id.group_examlisten_linearlayout)).getChildAt(0)
				.findViewById(R.id.item_group_btn).performClick();
		// The unit list is whatever activity the group started after the set button was clicked.
		units = Host.next(group);
	}

	@After
	public void tearDown() {
		// the player's progress thread runs until the page is closed
		for (ActivityController<ListenPlayerActivity> page : pages) {
			page.destroy();
		}
	}

	@Test
	public void playsPausesHighlightsTheHeardQuestionAndSeeksToATappedOne() {
		ListenPlayerActivity page = openPlayer();
		MediaPlayer mp = players.get(players.size() - 1);
		ListView list = (ListView) ((android.widget.ViewFlipper) page.findViewById(R.id.play_flipper)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(rowText(list, 0).startsWith("1. Where does the man want to go?\nA. The library."));
		// The test later finds rows starting at 0, 21500 and 43000 ms, so the maximum of 64500 is
		// three spans of 21500.
		assertEquals(64500, ((SeekBar) page.findViewById(R.id.play_seekbar)).getMax());

		View play = page.findViewById(R.id.play_playorpause);
		play.performClick();
		assertTrue(mp.isPlaying());
		// the audio goes on to the second question's time, and the player reports it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(21500));
		Host.settle(() -> page.currentPosition == 1);
		assertEquals(21500, ((SeekBar) page.findViewById(R.id.play_seekbar)).getProgress());
		assertEquals(page.selectedTextColor, rowColor(list, 1));
		assertEquals(page.normalTextColor, rowColor(list, 0));
		// A second click pauses, and the button's tag switches from "pause" to "play".
		play.performClick();
		assertFalse(mp.isPlaying());
		assertEquals("play", play.getTag());

		// Tapping row 2 seeks to its start at 43000 and resumes playback even though the player
		// was paused.
		shadowOf(list).performItemClick(2);
		Host.idle();
		assertEquals(43000, mp.getCurrentPosition());
		assertTrue(mp.isPlaying());
		assertEquals("pause", play.getTag());
		Host.settle(() -> page.currentPosition == 2);
		// the third row is below the fold: draw it as the list would
		TextView third = list.getAdapter().getView(2, null, list).findViewById(R.id.item_textview);
		assertEquals(page.selectedTextColor, third.getCurrentTextColor());
	}

	@Test
	public void showsAnswersOnDemandTheTranscriptOfARowAndTheTipOnlyOnce() {
		ListenPlayerActivity page = openPlayer();
		String tip = page.getString(R.string.listen_play_show_tip);
		// The first player page opened in a test shows the tip dialog.
		assertEquals(tip, dialogText(ShadowDialog.getLatestDialog(), R.id.tipdialog_tipmsg));
		ListView list = (ListView) ((android.widget.ViewFlipper) page.findViewById(R.id.play_flipper)).getChildAt(0);
		TextView toggle = page.findViewById(R.id.topbar_right_tv);
		// Answers start INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_answer).getVisibility());

		// Host.idle lets the list redraw after the toggle, so each row's answer view reflects the
		// new state.
		toggle.performClick();
		Host.idle();
		assertEquals("隐藏答案", toggle.getText().toString());
		View answer = list.getChildAt(1).findViewById(R.id.item_answer);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("答案：B", ((TextView) answer).getText().toString());
		toggle.performClick();
		Host.idle();
		assertEquals("显示答案", toggle.getText().toString());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_answer).getVisibility());

		// The transcript dialog shows the text of the tapped row's unit, here row 1.
		list.getChildAt(1).findViewById(R.id.item_yuanwen).performClick();
		assertEquals("Text 2\nW: What time does the film start?\nM: At seven. We still have half an hour.",
				dialogText(ShadowDialog.getLatestDialog(), R.id.listen_dialog_content));

		// Opening a second player page must add no dialog to the shown list, so the tip appears
		// only once.
		int shown = ShadowDialog.getShownDialogs().size();
		openPlayer();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void anIncomingCallPausesThePlayAndReachesNoClosedPlayer() {
		ListenPlayerActivity page = openPlayer();
		MediaPlayer mp = players.get(players.size() - 1);
		page.findViewById(R.id.play_playorpause).performClick();
		assertTrue(mp.isPlaying());

		TelephonyManager tm = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call must pause playback and put the button back to its "play" state.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		Host.idle();
		assertFalse(mp.isPlaying());
		assertEquals("play", page.findViewById(R.id.play_playorpause).getTag());

		// The call state goes back to idle before the page is destroyed, so the next ring is a
		// fresh state change.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		pages.remove(0).destroy();
		// This ring reaches the app after the page is closed; the test passes only if nothing
		// throws, with no assertion following.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
	}

	/**
	 * Taps the first unit, records its controller for tearDown and returns the page once its
	 * adapter exists.
	 */
	private ListenPlayerActivity openPlayer() {
		shadowOf((ListView) units.findViewById(R.id.unit_listview)).performItemClick(0);
		pages.add(Host.nextController(units));
		ListenPlayerActivity page = pages.get(pages.size() - 1).get();
		Host.waitUntil(() -> page.adapter != null);
		return page;
	}


	/**
	 * Only rows currently laid out can be read this way; getChildAt gives null for rows off
	 * screen.
	 */
	private static String rowText(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.item_textview)).getText().toString();
	}

	private static int rowColor(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.item_textview)).getCurrentTextColor();
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
