/*
 * Feeds the unit list with one row per name in units, each row showing whether that unit's audio
 * is present. Row state comes from UnitActionListener.hasAudioFile, and the reload icon calls back
 * into the same listener, so setListener must be called before the list is drawn. Rows are
 * recycled through UnitViewHolder, and the text colour and line background are set once, when a
 * row is inflated.
 */
package com.dormerel.wordsPlayer.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;

public final class UnitListAdapter extends BaseAdapter {
    Context context;
    int termIndex;
    LayoutInflater inflater;
    String[] units;
    UnitActionListener listener;
    int textColor;
    int lineBackground;

    public UnitListAdapter(String[] units, int termIndex, int lineBackground,
                           int textColor, Context context) {
        this.units = units;
        this.context = context;
        this.termIndex = termIndex;
        this.lineBackground = lineBackground;
        this.textColor = textColor;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final void setListener(UnitActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null units array gives an empty list instead of an exception.
        return this.units == null ? 0 : this.units.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns a placeholder; click listeners work from the position instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_unit, parent,
                    false);
            holder = new UnitViewHolder();
            holder.rightIcon = (ImageView) convertView
                    .findViewById(R.id.item_right);
            holder.lineIcon = (ImageView) convertView
                    .findViewById(R.id.item_unit_line);
            holder.reloadIcon = (ImageView) convertView
                    .findViewById(R.id.item_unit_reload_iv);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.item_unit_textview);
            // Colour and background are applied only on inflation because they are the same for
            // every row.
            holder.titleView.setTextColor(this.textColor);
            holder.lineIcon.setBackgroundResource(this.lineBackground);
            convertView.setTag(holder);
        } else {

            holder = (UnitViewHolder) convertView.getTag();
        }

        // The margin is set again on every bind because a recycled row may still carry the other
        // state's margin.
        android.widget.RelativeLayout.LayoutParams textLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.titleView
                .getLayoutParams();
        // With audio present, the reload and right icons show and the title sits flush left.
        // Without it, the right icon keeps its space as INVISIBLE, the reload icon takes no space
        // as GONE, and the title moves right by unit_item_left_margin.
        if (this.listener.hasAudioFile(termIndex, position)) {
            holder.reloadIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            textLayoutParams.leftMargin = 0;
        } else {
            holder.rightIcon.setVisibility(View.INVISIBLE);
            holder.reloadIcon.setVisibility(View.GONE);
            textLayoutParams.leftMargin = (int) this.context.getResources()
                    .getDimension(R.dimen.unit_item_left_margin);
        }
        holder.titleView.setLayoutParams(textLayoutParams);

        // A new listener on each bind ties the icon to the current position, since a recycled view
        // can show a different unit.
        holder.reloadIcon.setOnClickListener(new ReloadClickListener(this,
                position));

        holder.titleView.setText(units[position]);
        return convertView;
    }
}
