/*
 * Binds one row per explanation in the word player list. It reuses inflated rows through
 * WordItemHolder and reads text size, colors, the current position and the show-explanation flag
 * from the activity on each bind. A tap on a row's more area goes to a WordPlayClickListener
 * holding that row's position.
 */
package com.dormerel.wordsPlayer.second;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;

/**
 * The row count follows explainList. wordList, phoneticList and inDictionaryList must be at least as
 * long, because they are read by the same position.
 */
final class WordsListAdapter extends BaseAdapter {

    WordsListAdapter(WordsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {

        return activity.explainList.size();
    }

    /**
     * getItem and getItemId return fixed null and 0. Rows are read by position from the activity's
     * lists instead.
     */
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

        WordItemHolder holder;
        // Night-mode icon, typeface and line drawable are applied only at inflation. A row created
        // earlier keeps its old look until a new row is inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_words_player, parent, false);
            holder = new WordItemHolder();
            holder.word = (TextView) convertView.findViewById(R.id.player_list_item_word);
            holder.paraphrase = (TextView) convertView.findViewById(R.id.player_list_item_paraphrase);
            holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.player_list_item_more_layout);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.player_list_item_more_iv);
            if (activity.nightMode) {
                holder.moreIcon.setImageResource(R.drawable.ic_dialog_more_night);
            } else {
                holder.moreIcon.setImageResource(R.drawable.ic_dialog_more);
            }
            holder.word.setTypeface(activity.typeface);
            holder.paraphrase.setTypeface(activity.typeface);
            holder.unitLine = (ImageView) convertView.findViewById(R.id.item_unit_line);
            holder.unitLine.setBackgroundResource(activity.lineDrawableRes);
            convertView.setTag(holder);
        } else {
            holder = (WordItemHolder) convertView.getTag();
        }

        holder.word.setTextSize(activity.textSize);
        // The paraphrase is drawn 2 units smaller than the word, so a textSize of 17 gives 15.
        holder.paraphrase.setTextSize(activity.textSize - 2);

        // Both branches set colors because a reused view keeps the colors of the row it showed
        // before.
        if (position == activity.currentPosition) {
            holder.word.setTextColor(activity.selectedTextColor);
            holder.paraphrase.setTextColor(activity.selectedTextColor);
        } else {
            holder.word.setTextColor(activity.normalTextColor);
            holder.paraphrase.setTextColor(activity.explainColor);
        }

        String explain = activity.explainList.get(position);
        // A trailing & marks the word to draw in bold. For example, "apple n.&" is shown as "apple
        // n." with a bold word, while an & elsewhere stays in the text.
        int position2 = explain.lastIndexOf("&");
        // a recycled row may still be bold from an earlier item
        holder.word.getPaint().setFakeBoldText(false);
        // For an empty explanation, both lastIndexOf and length - 1 are -1, so the -1 test keeps
        // the empty string from being treated as marked.
        if (position2 == (explain.length() - 1) && position2 != -1) {
            explain = explain.substring(0, position2);
            holder.word.getPaint().setFakeBoldText(true);
        }

        holder.word.setText(activity.wordList.get(position) + "  " + activity.phoneticList.get(position));
        holder.paraphrase.setText(explain);
        // Visibility is reset to VISIBLE first so a reused row that was hidden shows again when
        // the new item has text.
        holder.paraphrase.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(explain) || !activity.showExplain) {
            holder.paraphrase.setVisibility(View.GONE);
        }
        if (activity.inDictionaryList.get(position)) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind so the captured position matches the row
            // now shown, not the one the view was created for.
            holder.moreLayout.setOnClickListener(new WordPlayClickListener(this, position));
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    final WordsPlayerActivity activity;
}
