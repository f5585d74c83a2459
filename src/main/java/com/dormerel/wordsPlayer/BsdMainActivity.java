/*
 * Shows eight textbook courses in a three-column grid. The adapter and the click and long-click
 * listeners all receive this activity, and confirmDelete shows a delete confirmation for one grid
 * index.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.wordsPlayer.common.AppConfig;

import java.io.File;

public class BsdMainActivity extends BaseActivity {

	String[] courseNames = new String[]{"必修1","必修2","必修3","必修4","必修5",
			"选修6","选修7","选修8"};

	private GridView gridView;
	
	Handler handler = new BsdMainHandler(this);

	/**
	 * Parallel to courseNames: six units for each of the eight courses.
	 */
	int[] unitCounts = new int[]{6,6,6,6,6,6,6,6};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);

		File f = new File(AppConfig.dataDir);
		// mkdir creates only the last level of AppConfig.dataDir, so its parent must already
		// exist. Audio files are looked up in this directory.
		if(!f.exists())
			f.mkdir();

		this.gridView = (GridView) this.findViewById(R.id.main_grid_view);
		this.gridView.setAdapter(new BsdMainGridAdapter(this, this));
		this.gridView.setNumColumns(3);
		this.gridView.setOnItemClickListener(new BsdMainItemClickListener(this));
		this.gridView.setOnItemLongClickListener(new BsdMainItemLongClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void confirmDelete(final int index) {
		BsdMainDeleteDialog dialog = new BsdMainDeleteDialog(this, context, index);
		dialog.showAlignedConfirmDialog(
				"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
				"确定删除", "取消", true);
	}
}
