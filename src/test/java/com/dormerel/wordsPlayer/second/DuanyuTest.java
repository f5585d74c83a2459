/*
 * Runs the shared ExamWordDownloadCases against the phrase set page and adds one test of its
 * titles. The constructor passes the page class, button index 4, the server folder, the local file
 * prefix, 9 units and further arguments the base class interprets. The overrides hand the base the
 * page's unit sizes for term 0, its handler and its retry counter.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.widget.ListView;

import com.dormerel.wordsPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phrase set (DuanyuUnitWordsActivity), opened from the exam-word tab. */
@RunWith(RobolectricTestRunner.class)
public class DuanyuTest extends ExamWordDownloadCases<DuanyuUnitWordsActivity> {
	public DuanyuTest() {
		super(DuanyuUnitWordsActivity.class, 4, "english/duanyu_term0/", "duanyu0_", 9, 2, 5, "deal with");
	}

	@Override
	protected int[] sizes(DuanyuUnitWordsActivity a) {
		return a.unitSizes[0];
	}

	@Override
	protected Handler handler(DuanyuUnitWordsActivity a) {
		return a.handler;
	}

	@Override
	protected int runs(DuanyuUnitWordsActivity a) {
		return a.retryCount;
	}

	@Test
	public void opensThePhraseSetWithItsNineTitles() {
		DuanyuUnitWordsActivity a = open(examwordTab(), 4);
		// Button 4 opens this page at term index 0.
		assertEquals(0, a.termIndex);
		ListView list = a.findViewById(R.id.unit_listview);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("重点短语汇总（1）", title(list, 0));
		assertEquals("重点短语汇总（9）", title(list, 8));
	}
}
