/*
 * Lists five exam-listening sets, with one inflated item_group row per entry in termNames. Each
 * button's click and long-click listeners receive the activity and the row index. openTerm passes
 * that index and its name to ListenUnitActivity, and confirmDelete shows a delete confirmation for
 * the same index.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormerel.wordsPlayer.listen.ListenUnitActivity;

public class GroupExamlistenActivity extends BaseActivity {

	String[] termNames = new String[]{"高考听力练习1","高考听力练习2","高考听力练习3", 
			"高考听力练习4", "高考听力真题练习5"};
	
	private LinearLayout listLayout;
	
	Handler handler = new GroupExamlistenHandler(this);

	/**
	 * Parallel to termNames: set i has unitCounts[i] units, so the fifth set has 10.
	 */
	int[] unitCounts = new int[]{9, 5, 9, 4, 10};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_examlisten);

		listLayout = (LinearLayout) this.findViewById(R.id.group_examlisten_linearlayout);

		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < termNames.length; i++) {
			View itemView = inflater.inflate(R.layout.item_group, null, false);
			RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.item_group_layout);
			layout.setBackgroundResource(R.drawable.bg_group_item03);
			Button btn = (Button) itemView.findViewById(R.id.item_group_btn);
			btn.setText(termNames[i]);
			btn.setOnClickListener(new GroupExamlistenClickListener(this, i));
			btn.setOnLongClickListener(new GroupExamlistenLongClickListener(this, i));
			listLayout.addView(itemView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void openTerm(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", id);
		bundle.putString("termName", termNames[id]);
		// Goes through the parent-driven transition, so this screen must be hosted by a parent
		// activity.
		this.startPageFromParent(bundle, ListenUnitActivity.class);
	}
	

	public final void confirmDelete(int id) {
		GroupExamlistenDeleteDialog dialog = new GroupExamlistenDeleteDialog(this, context, id);
		dialog.showAlignedConfirmDialog(
				"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
				"确定删除", "取消", true);
	}
}
