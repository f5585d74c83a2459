/*
 * Holds one list row's child views so a recycled row can be rebound without repeated lookups.
 */
package com.dormerel.wordsPlayer.second;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {

	TextView wordView;
	TextView paraphraseView;
	RelativeLayout moreLayout;
	ImageView itemLineView;
	ImageView moreIconView;

}
