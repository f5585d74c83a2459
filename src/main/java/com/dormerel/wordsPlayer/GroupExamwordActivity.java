/*
 * Lists the exam-vocabulary sets and routes each row to a word activity. onCreate checks once for
 * audio of terms 8 to 11. If any is found, the rows are four vocabulary sets, a phrase set and
 * four syllabus sets; otherwise the syllabus rows are replaced by four read-with-translation sets.
 * openTerm and confirmDelete both branch on that flag and on the row index, which populateList
 * hands to each row's listeners.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormerel.wordsPlayer.second.DuanyuUnitWordsActivity;
import com.dormerel.wordsPlayer.second.ExamNewUnitWordsActivity;
import com.dormerel.wordsPlayer.second.UnitWordsActivity;

public class GroupExamwordActivity extends BaseActivity {

	String[] termNames = new String[]{"高考词汇记忆1","高考词汇记忆2","高考词汇记忆3", 
			"高考词汇记忆4", "重点短语", "高考核心大纲A-C", "高考核心大纲D-K",
			"高考核心大纲L-R", "高考核心大纲S-Z"};

	String[] termNamesWithReading = new String[]{"高考词汇记忆1","高考词汇记忆2","高考词汇记忆3",
			"高考词汇记忆4", "重点短语", "高考词汇记忆1（+读翻译）","高考词汇记忆2（+读翻译）",
			"高考词汇记忆3（+读翻译）", "高考词汇记忆4（+读翻译）"};
	String[] currentNames;

	private LinearLayout listLayout;

	Handler handler = new GroupExamwordHandler(this);

	int[] examUnitCounts = new int[]{10, 11, 10, 13};
	/**
	 * Eight entries, one for each termIndex 0–7 that openTerm can pass to
	 * ExamNewUnitWordsActivity.
	 */
	int[] examNewUnitCounts = new int[]{12, 12, 12, 17, 12, 12, 12, 17};
	
	private boolean hasSyllabusAudio;
	
	/**
	 * A single phrase set, matching the fixed termIndex 0 sent for row 4.
	 */
	int[] duanyuCounts = {9};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_examword);
		
		listLayout = (LinearLayout) this.findViewById(R.id.group_examword_linearlayout);
		// Computed once, so audio downloaded later does not change the rows until the activity is
		// created again. Any one of 8_0, 9_1, 10_0 or 11_2 is enough to switch to the syllabus
		// list.
		hasSyllabusAudio = hasAudioFile(8, 0) || hasAudioFile(9, 1) || hasAudioFile(10, 0) || hasAudioFile(11, 2);
		if (hasSyllabusAudio)
			currentNames = termNames;
		else
			currentNames = termNamesWithReading;
		populateList();
	}

	private void populateList() {
		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < currentNames.length; i++) {
			View itemView = inflater.inflate(R.layout.item_group, null, false);
			RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.item_group_layout);
			layout.setBackgroundResource(R.drawable.bg_group_item04);
			Button btn = (Button) itemView.findViewById(R.id.item_group_btn);
			btn.setText(currentNames[i]);
			
			btn.setOnClickListener(new GroupExamwordClickListener(this, i));
			btn.setOnLongClickListener(new GroupExamwordLongClickListener(this, i));
			listLayout.addView(itemView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void openTerm(int id) {
		Bundle bundle = new Bundle();
		if (hasSyllabusAudio) {
			if (id < 4) {
				bundle.putInt("termIndex", id);
				bundle.putString("termName", currentNames[id]);
				this.startPageFromParent(bundle, ExamNewUnitWordsActivity.class);

			} else if (id == 4) {
				bundle.putInt("termIndex", 0);
				bundle.putString("termName", currentNames[id]);
				this.startPageFromParent(bundle, DuanyuUnitWordsActivity.class);

			} else {
				// Syllabus rows 5–8 map to terms 8–11, the same terms checked in onCreate: row 6
				// gives 6 + 8 - 5 = 9.
				bundle.putInt("termIndex", id + 8 - 5);
				bundle.putString("termName", currentNames[id]);
				this.startPageFromParent(bundle, UnitWordsActivity.class);
			}
		} else {
			if (id < 4) {
				bundle.putInt("termIndex", id);
				bundle.putString("termName", currentNames[id]);
				this.startPageFromParent(bundle, ExamNewUnitWordsActivity.class);
			} else if (id == 4) {
				bundle.putInt("termIndex", 0);
				bundle.putString("termName", currentNames[id]);
				this.startPageFromParent(bundle, DuanyuUnitWordsActivity.class);
			} else {
				// Read-with-translation rows 5–8 continue the ExamNewUnitWords terms as 4–7: row 5
				// gives termIndex 4.
				bundle.putInt("termIndex", id - 1);
				bundle.putString("termName", currentNames[id]);
				this.startPageFromParent(bundle, ExamNewUnitWordsActivity.class);
			}
		}
	}

	/**
	 * Branches on the same flag as openTerm. Row 4 always goes to the phrase dialog with index 0.
	 * With syllabus audio, rows 5–8 go to the exam dialog as 0–3 (row 7 becomes 2), and rows 0–3
	 * go to the new-word dialog. Without it, every other row goes to the new-word dialog with its
	 * row index unchanged.
	 */
	public final void confirmDelete(int id) {
		if (hasSyllabusAudio) {
			if (id >= 4) {
				if (id == 4) {
					confirmDeleteDuanyu(0);
				} else {
					GroupExamwordExamDeleteDialog dialog = new GroupExamwordExamDeleteDialog(this, context, id - 5);
					dialog.showAlignedConfirmDialog(
							"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
							"确定删除", "取消", true);
				}
			} else {
				GroupExamwordNewDeleteDialog dialog = new GroupExamwordNewDeleteDialog(this, context, id);
				dialog.showAlignedConfirmDialog(
						"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
						"确定删除", "取消", true);
			}
		} else {
			if (id == 4) {
				confirmDeleteDuanyu(0);
			} else {
				GroupExamwordNewDeleteDialog dialog = new GroupExamwordNewDeleteDialog(this, context, id);
				dialog.showAlignedConfirmDialog(
						"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
						"确定删除", "取消", true);
			}
		}
	}
	
	private void confirmDeleteDuanyu(final int id) {
		GroupExamwordDuanyuDeleteDialog dialog = new GroupExamwordDuanyuDeleteDialog(this, context, id);
		dialog.showAlignedConfirmDialog(
				"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
				"确定删除", "取消", true);
	}
}
