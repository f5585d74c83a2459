/*
 * Opens WordsPlayerActivity for a tapped unit when its audio file exists, passing term, unit,
 * name, file path and tag 1. Otherwise it calls reloadUnit with false, which is the no-prompt form
 * according to UnitActionListener's parameter.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.wordsPlayer.common.AppConfig;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
    final UnitWordsActivity activity;

    UnitItemClickListener(UnitWordsActivity activity) {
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
            // The path is dataDir/<term>_<unit>, so term 0, unit 2 gives dataDir/0_2.
            bundle.putString("filePath", AppConfig.dataDir + "/"
                    + this.activity.termIndex + "_" + pos);
            bundle.putInt("tag", 1);
            this.activity.startPage(bundle, WordsPlayerActivity.class);
        } else {
            this.activity.reloadUnit(pos, false);
        }
    }
}
