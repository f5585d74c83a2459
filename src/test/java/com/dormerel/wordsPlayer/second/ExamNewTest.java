/*
 * Runs the shared ExamWordDownloadCases against the exam-word set page, with button index 0, the
 * server folder, the local file prefix, 12 units and further arguments the base class interprets.
 * The overrides hand the base the unit sizes of term 0, the handler, which this page keeps in
 * mHandler, and the retry counter. The added test checks unit names of the first and last sets.
 */
package com.dormerel.wordsPlayer.second;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.widget.ListView;

import com.dormerel.wordsPlayer.GroupExamwordActivity;
import com.dormerel.wordsPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exam-word sets 0-7 (ExamNewUnitWordsActivity), opened from the exam-word tab. */
@RunWith(RobolectricTestRunner.class)
public class ExamNewTest extends ExamWordDownloadCases<ExamNewUnitWordsActivity> {
	public ExamNewTest() {
		super(ExamNewUnitWordsActivity.class, 0, "english/examwordnew0/", "examnew0_", 12, 1, 4, "describe");
	}

	@Override
	protected int[] sizes(ExamNewUnitWordsActivity a) {
		return a.unitSizes[0];
	}

	@Override
	protected Handler handler(ExamNewUnitWordsActivity a) {
		return a.mHandler;
	}

	@Override
	protected int runs(ExamNewUnitWordsActivity a) {
		return a.retryCount;
	}

	@Test
	public void opensSetsWithTheirUnitNames() {
		GroupExamwordActivity group = examwordTab();
		ExamNewUnitWordsActivity first = open(group, 0);
		ListView list = first.findViewById(R.id.unit_listview);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("词汇记忆（1）", title(list, 0));
		// without the old exam audio the last button opens set 7 (17 units)
		ExamNewUnitWordsActivity last = open(group, 8);
		// Button index 8 opens term 7, not term 8.
		assertEquals(7, last.term);
		list = last.findViewById(R.id.unit_listview);
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("词汇记忆（17）", title(list, 16));
	}
}
