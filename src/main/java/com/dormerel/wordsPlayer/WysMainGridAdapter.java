/*
 * Fills the Wys main grid with one cell per entry in the activity's termNames. Each cell shows a
 * cover image and a title for its position, and the listeners rely on the position alone.
 */
package com.dormerel.wordsPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class WysMainGridAdapter extends BaseAdapter {

	public WysMainGridAdapter(WysMainActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The grid size follows termNames, so there must be as many consecutive cover drawables as
		// there are names.
		return activity.termNames.length;
	}

	@Override
	public final Object getItem(int arg0) {
		// No item object is exposed, so callers work from the position and the activity's arrays.
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		// The position doubles as the row id.
		return arg0;
	}

	@Override
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			// A recycled view is refilled as it is, and only a new cell is inflated, with no
			// parent.
			arg1 = inflater.inflate(R.layout.item_main_grid, null);
		}
		// For example, position 3 gets the drawable id book_wys_0 + 3.
		ImageView iv = (ImageView) arg1.findViewById(R.id.main_grid_item_book);
		// cover drawables are consecutive, starting at this id
		iv.setBackgroundResource(R.drawable.book_wys_0 + arg0);

		TextView tv = (TextView) arg1
				.findViewById(R.id.main_grid_item_tv_title);
		tv.setText(activity.termNames[arg0]);
		return arg1;
	}

	/**
	 * This is the source of both the title text and the cell count, and it is read on every
	 * getCount and getView call.
	 */
	final WysMainActivity activity;
	private LayoutInflater inflater;
}
