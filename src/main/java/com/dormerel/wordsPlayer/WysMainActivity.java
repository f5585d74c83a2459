/*
 * Shows the eight terms of this edition in a three-column grid through WysMainGridAdapter, after
 * making sure the data folder exists. Taps and long presses go to the Wys item listeners.
 * confirmDelete asks for confirmation in WysMainDeleteDialog with the given index, and
 * WysMainHandler on handler takes this page's messages.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.wordsPlayer.common.AppConfig;

import java.io.File;

public class WysMainActivity extends BaseActivity {

	/**
	 * Term names share their index with unitCounts.
	 */
	String[] termNames = new String[]{"必修1","必修2","必修3","必修4","必修5",
			"选修6","选修7","选修8"};

	private GridView gridView;

	Handler handler = new WysMainHandler(this);

	/**
	 * Every one of the eight terms has 6 units, so each index of termNames maps to 6.
	 */
	int[] unitCounts = new int[]{6,6,6,6,6,6,6,6};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);

		File f = new File(AppConfig.dataDir);
		if(!f.exists())
			f.mkdir();

		this.gridView = (GridView) this.findViewById(R.id.main_grid_view);
		this.gridView.setAdapter(new WysMainGridAdapter(this, this));
		this.gridView.setNumColumns(3);
		this.gridView.setOnItemClickListener(new WysMainItemClickListener(this));
		this.gridView.setOnItemLongClickListener(new WysMainItemLongClickListener(this));
	}

	public final void confirmDelete(final int index) {
		WysMainDeleteDialog dialog = new WysMainDeleteDialog(this, context, index);
		dialog.showAlignedConfirmDialog(
				"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
				"确定删除", "取消", true);
	}
}
