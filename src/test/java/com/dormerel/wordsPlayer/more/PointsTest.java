/*
 * Tests the points page: its balance text, the tip dialogs of its question rows, and the recharge
 * dialog's amount checks and awards. openPoints writes the starting points to prefs before
 * building the page; recharge opens the pay dialog, types an amount, confirms and runs the main
 * looper. PayConnect.setPaidForTest decides whether an order counts as paid.
 */
package com.dormerel.wordsPlayer.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.wordsPlayer.Host;
import com.dormerel.wordsPlayer.R;
import com.wanpu.pay.PayConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	@Before
	public void setUp() {
		Host.setUp();
	}

	/** The points page as a refused download opens it (startPage(null, PointsActivity.class)). */
	private static PointsActivity openPoints(int points) {
		// Points are written before the page is built, so the page reads them at start.
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putInt("userpoints", points).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointsActivity.class);
		PointsActivity page = Robolectric.buildActivity(PointsActivity.class, intent).setup().get();
		Host.idle();
		return page;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	/** Opens the recharge dialog, types the amount and confirms; returns the dialog. */
	private static Dialog recharge(PointsActivity page, String amount) {
		page.findViewById(R.id.layout_points_pay).performClick();
		// The pay dialog is the latest dialog once the pay row is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pay_dialog_et_value)).setText(amount);
		dialog.findViewById(R.id.pay_dialog_ok_btn).performClick();
		Host.idle();
		return dialog;
	}

	@Test
	public void pointsPageShowsTheBalanceAndTheQuestionsTexts() {
		PointsActivity page = openPoints(35);
		assertEquals("获取积分", text(page, R.id.topbar_text));
		assertEquals("当前积分值:35", text(page, R.id.points_value));
		int[] questions = { R.id.points_question01, R.id.points_question02 };
		int[] answers = { R.string.point_question01, R.string.point_question02 };
		for (int i = 0; i < questions.length; i++) {
			page.findViewById(questions[i]).performClick();
			Host.idle();
			Dialog tip = ShadowDialog.getLatestDialog();
			assertEquals(page.getString(answers[i]), text(tip.getWindow().getDecorView(), R.id.tipdialog_tipmsg));
			assertEquals("我知道了", text(tip.getWindow().getDecorView(), R.id.tipdialog_ok));
		}
		// Opening the tips leaves the balance text unchanged.
		assertEquals("当前积分值:35", text(page, R.id.points_value));
	}

	@Test
	public void rechargeRefusesBadAmountsAndAnUnpaidOrderAwardsNothing() {
		PointsActivity page = openPoints(0);
		// Empty, below 1, above 100 and non-numeric amounts are each refused with their own toast.
		String[][] refused = { { "", "请输入金额" }, { "0.5", "金额至少1元" }, { "101", "每次最多充值100元" },
				{ "abc", "请输入正确的金额" } };
		for (String[] r : refused) {
			Dialog dialog = recharge(page, r[0]);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			// A refused amount keeps the dialog open; cancel closes it before the next attempt.
			assertTrue(dialog.isShowing());
			dialog.cancel();
		}
		// An accepted but unpaid order closes the dialog and awards no points and no large_user
		// flag.
		Dialog dialog = recharge(page, "10");
		assertFalse(dialog.isShowing());
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, page.getUserPoints());
		assertFalse(page.prefs.getBoolean("large_user", false));
		assertEquals("当前积分值:0", text(page, R.id.points_value));
	}

	@Test
	public void paidRechargeAwardsPointsByTheTableAndMarksALargeUser() {
		// Every order from here on counts as paid.
		PayConnect.setPaidForTest(true);
		PointsActivity page = openPoints(5);
		recharge(page, "1.5");
		// An amount of 1.5 adds 90 points and 10 adds 1000, so the award is not a single rate per
		// unit of amount.
		assertEquals(5 + 90, page.getUserPoints());
		recharge(page, "10");
		assertEquals(5 + 90 + 1000, page.getUserPoints());
		assertEquals("当前积分值:1095", text(page, R.id.points_value));
		// large_user is set by the end of the two paid recharges.
		assertTrue(page.prefs.getBoolean("large_user", false));
	}
}
