/*
 * Opens WordsPlayerActivity for a tapped unit when that unit's audio exists. Otherwise it calls
 * reloadUnit with false.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.wordsPlayer.common.AppConfig;

final class NjbUnitItemClickListener implements AdapterView.OnItemClickListener {
    final NjbUnitWordsActivity activity;

    NjbUnitItemClickListener(NjbUnitWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos,
                                  long id) {
        if (this.activity.hasAudioFile(this.activity.termIndex, pos)) {
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", this.activity.termIndex);
            bundle.putInt("unitIndex", pos);
            bundle.putString("unitName", this.activity.unitNames[pos]);
            bundle.putInt("addValue", 200);
            // The path is dataDir/njb<term>_<unit>, so term 1, unit 3 gives njb1_3. Tag 6 and
            // addValue 200 travel with it, where UnitItemClickListener sends tag 1 and no
            // addValue.
            bundle.putString("filePath", AppConfig.dataDir + "/njb"
                    + this.activity.termIndex + "_" + pos);
            bundle.putInt("tag", 6);
            this.activity.startPage(bundle, WordsPlayerActivity.class);
        } else {
            this.activity.reloadUnit(pos, false);
        }
    }
}
