/*
 * Fills the player's sentence list from activity state: page 0 shows questions with optional
 * answers, and any other page shows the listening texts. Each bind reapplies font, size, highlight
 * and answer visibility, because a recycled row keeps whatever its previous position set.
 */
package com.dormerel.wordsPlayer.listen;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;

final class PlayerListAdapter extends BaseAdapter {	
	final ListenPlayerActivity activity;	
	
	PlayerListAdapter(ListenPlayerActivity act) {		
		this.activity = act;		 
	}	
	@Override
	public final int getCount() {
		return  activity.currentPage == 0 ? activity.questionList.size() :  activity.listenTextList.size();
	}
	@Override
	public final Object getItem(int position) {
		return null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// Inflation and view lookup happen once per row view; the underlined label and line image
		// are set only here because they do not vary by position.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_play_listen,parent, false);
			viewHolder = new ItemViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_textview);		
			viewHolder.answerView = (TextView) convertView.findViewById(R.id.item_answer);
			viewHolder.originalView = (TextView) convertView.findViewById(R.id.item_yuanwen);
			viewHolder.originalView.setText(Html.fromHtml("<u>" + "原文" + "</u>"));
			viewHolder.lineImage = (ImageView) convertView.findViewById(R.id.item_unit_line);
			viewHolder.lineImage.setBackgroundResource(activity.lineDrawableRes);	
			convertView.setTag(viewHolder);
	    }else{
	    	viewHolder = (ItemViewHolder) convertView.getTag();
	    }	
		viewHolder.textView.setTypeface(activity.typeface);
		viewHolder.textView.setTextSize(activity.textSize);
		// The row equal to activity.currentPosition gets the selected color; all others are reset, since
		// views are recycled.
		if(position == activity.currentPosition){
			viewHolder.textView.setTextColor(activity.selectedTextColor);  //进行中换另一种颜色
		}else{
			viewHolder.textView.setTextColor(activity.normalTextColor);
		}	
		if(activity.currentPage == 0){
		   viewHolder.textView.setText(activity.questionList.get(position));
		}else {
		   viewHolder.textView.setText(activity.listenTextList.get(position));
		}

		// INVISIBLE rather than GONE keeps the answer's space in the layout. answers is indexed by
		// position, so it needs at least as many entries as questionList.
		if(activity.showAnswer && activity.currentPage == 0){
			viewHolder.answerView.setVisibility(View.VISIBLE);
			//答案加粗
			viewHolder.answerView.getPaint().setFakeBoldText(true);
			viewHolder.answerView.setText("答案：" + activity.answers[position]);
		}else{
			viewHolder.answerView.setVisibility(View.INVISIBLE);
		}
        //查看原文
		viewHolder.originalView.setOnClickListener(new ItemTextClickListener(this, position));
		return convertView;
	}
	



}
