/*
 * Caches a unit row's four views so UnitListAdapter skips the lookups on recycled rows.
 */
package com.dormerel.wordsPlayer.second;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitViewHolder {
    TextView titleView;
    ImageView lineIcon;
    ImageView reloadIcon;
    ImageView rightIcon;
}
