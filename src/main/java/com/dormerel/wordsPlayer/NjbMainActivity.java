/*
 * Shows the ten modules of this edition in a three-column grid through NjbMainGridAdapter, after
 * making sure the data folder exists. Taps and long presses go to the Njb item listeners.
 * confirmDelete asks for confirmation in NjbMainDeleteDialog with the given index, and
 * NjbMainHandler on handler takes this page's messages.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.wordsPlayer.common.AppConfig;

import java.io.File;

public class NjbMainActivity extends BaseActivity {

	/**
	 * Term names share their index with unitCounts.
	 */
	String[] termNames = new String[]{"模块1","模块2","模块3","模块4","模块5",
			"模块6","模块7","模块8","模块9","模块10"};

	private GridView gridView;

	Handler handler = new NjbMainHandler(this);

	/**
	 * Units per module by index: the first six modules have 3 units and modules 7 to 10 have 4, so
	 * index 9 gives 4.
	 */
	int[] unitCounts = new int[]{3,3,3,3,3,3,4,4,4,4};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);

		File f = new File(AppConfig.dataDir);
		if(!f.exists())
			f.mkdir();

		this.gridView = (GridView) this.findViewById(R.id.main_grid_view);
		this.gridView.setAdapter(new NjbMainGridAdapter(this, this));
		this.gridView.setNumColumns(3);
		this.gridView.setOnItemClickListener(new NjbMainItemClickListener(this));
		this.gridView.setOnItemLongClickListener(new NjbMainItemLongClickListener(this));
	}

	public final void confirmDelete(final int index) {
		NjbMainDeleteDialog dialog = new NjbMainDeleteDialog(this, context, index);
		dialog.showAlignedConfirmDialog(
				"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
				"确定删除", "取消", true);
	}
}
