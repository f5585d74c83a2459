/*
 * Handles a tap on a unit row, where the row position is the unit index within the current term.
 * The unit opens in ListenPlayerActivity if its audio exists, otherwise it is reloaded for
 * download.
 */
package com.dormerel.wordsPlayer.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class UnitClickListener implements AdapterView.OnItemClickListener {
    final ListenUnitActivity activity;
    
    UnitClickListener(ListenUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        if (activity.hasAudioFile(activity.termIndex, position)) {
            // The bundle carries the term, unit index and unit name; unitNames is indexed by list
            // position, so it must have an entry for every row.
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.termIndex);
            bundle.putInt("unitIndex", position);
            bundle.putString("unitName", activity.unitNames[position]);
            activity.startPage(bundle, ListenPlayerActivity.class);
        } else {
            // The false flag is passed on as redownload, so existing data is not cleared first.
            activity.reloadUnit(position, false);
        }
    }
}
