/*
 * Holds a row's four views so PlayerListAdapter looks them up only once.
 */
package com.dormerel.wordsPlayer.listen;

import android.widget.ImageView;
import android.widget.TextView;

//用于优化ListView的显示，以使滑动更加流畅。
final class ItemViewHolder {
	TextView textView;
	TextView originalView; //原文
	ImageView lineImage;
	TextView answerView; //答案
	
}
