/*
 * Supplies the new-words list rows from the activity's words list, inflating item_words_player
 * rows and caching their child views in a ViewHolder stored as the view tag. Styling from the
 * activity (night-mode icon, text size, typeface, colours, divider) is applied only when a row is
 * first inflated, so recycled rows keep the style they were created with. Each bind sets the word
 * and trimmed explanation and shows the more button only for dictionary words.
 */
package com.dormerel.wordsPlayer.second;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.model.StudyRecord;

final class NewWordsAdapter extends BaseAdapter {
	final NewWordsActivity owner;
	
	NewWordsAdapter(NewWordsActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final int getCount() {
		// The row count is read from owner.words on every call, so it tracks whatever that list
		// holds when the list view asks.
		return owner.words.size();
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
		final ViewHolder holder;
		
		// A null convertView means no recycled row is available, so a new one is inflated using
		// parent for layout parameters but not attached to it (false).
		if (null == convertView) {
			final LayoutInflater layoutInflater = owner.getLayoutInflater();
			convertView = layoutInflater.inflate(
				R.layout.item_words_player, parent, false
			);

			holder = new ViewHolder();
			holder.wordView = (TextView) convertView.findViewById(R.id.player_list_item_word);
			holder.paraphraseView = (TextView) convertView.findViewById(R.id.player_list_item_paraphrase);
			holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.player_list_item_more_layout);
			holder.itemLineView = (ImageView) convertView.findViewById(R.id.item_unit_line);
			holder.moreIconView = (ImageView) convertView.findViewById(R.id.player_list_item_more_iv);


			if (owner.nightMode) {
				holder.moreIconView.setImageResource(R.drawable.ic_dialog_more_night);
			} else {
				holder.moreIconView.setImageResource(R.drawable.ic_dialog_more);
			}
			holder.wordView.setTextSize(owner.textSize);
			holder.wordView.setTypeface(owner.typeface);
			holder.paraphraseView.setTextSize(owner.textSize);
			holder.paraphraseView.setTypeface(owner.typeface);
			holder.wordView.setTextColor(owner.contentTextColor);
			holder.paraphraseView.setTextColor(owner.contentTextColor);
			holder.itemLineView.setBackgroundResource(owner.lineDrawableRes);

			// Keeping the holder as the tag lets recycled rows skip the findViewById lookups
			// below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both getWord and getExplain are trimmed, so neither may be null.
		final StudyRecord record = owner.words.get(position);
		holder.wordView.setText(record.getWord().trim());
		final String paraphrase = record.getExplain().trim();
		holder.paraphraseView.setText(paraphrase);
		// An explanation that is empty after trimming hides the paraphrase line rather than
		// leaving a blank gap.
		if (TextUtils.isEmpty(paraphrase)) {
			holder.paraphraseView.setVisibility(View.GONE);
		} else {
			holder.paraphraseView.setVisibility(View.VISIBLE);
		}
		// The more button appears only for words in the dictionary, and a new listener is attached each
		// time the row is bound.
		if (record.isInDictionary()) {
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setOnClickListener(new MoreClickListener(this, record));
		} else {
			// A hidden button cannot be clicked, so a listener left from an earlier binding of
			// this recycled row has no effect.
			holder.moreLayout.setVisibility(View.GONE);
		}

		
		return convertView;
	}
}
