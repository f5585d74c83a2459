/*
 * Shows the ten books of the default edition in a three-column grid, and makes sure the data
 * folder exists before anything is stored there. Every cell gets the same cover drawable and its
 * title from bookNames. Taps go to TermClickListener and long presses to TermLongClickListener.
 * confirmDelete passes a position to DeleteFileDialog, which asks the user to confirm.
 * DeleteResultHandler on the handler field takes this page's messages.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dormerel.wordsPlayer.common.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMainActivity extends BaseActivity {

	/**
	 * List positions 8 and 9 are terms 12 and 13 (see TermClickListener).
	 */
	String[] bookNames = new String[]{"必修1","必修2","必修3","必修4","必修5",
			"选修6","选修7","选修8","选修9","选修10"};

	private GridView gridView;

	Handler handler = new DeleteResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);

		// mkdir creates only the last level of the path, so the parent of AppConfig.dataDir must
		// already exist.
		File f = new File(AppConfig.dataDir);
		if(!f.exists())
			f.mkdir();

		// Each map holds the two keys that the SimpleAdapter binds in order: cover to the item's
		// image view, title to its text view.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String name : bookNames) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("cover", R.drawable.bg_group_item04);
			item.put("title", name);
			items.add(item);
		}
		this.gridView = (GridView) this.findViewById(R.id.main_grid_view);
		this.gridView.setAdapter(new SimpleAdapter(this, items, R.layout.item_main_grid,
				new String[]{"cover", "title"},
				new int[]{R.id.main_grid_item_book, R.id.main_grid_item_tv_title}));
		this.gridView.setNumColumns(3);
		this.gridView.setOnItemClickListener(new TermClickListener(this));
		this.gridView.setOnItemLongClickListener(new TermLongClickListener(this));
	}

	/**
	 * This only builds and shows the confirmation, with index passed through unchanged. Nothing is
	 * deleted unless the user confirms in the dialog.
	 */
	public final void confirmDelete(final int index) {
		DeleteFileDialog dialog = new DeleteFileDialog(this, context, index);
		dialog.showAlignedConfirmDialog(
				"确定要删除该课程的所有文件吗？ 【注】删除后，以后再次使用该课程时，需要重新下载音频文件。",
				"确定删除", "取消", true);
	}
}
