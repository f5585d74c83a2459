/*
 * Opens a tapped unit in WordsPlayerActivity when its audio exists for the current term, and
 * otherwise passes the position to reloadUnit. The list position is used as the unit index
 * everywhere, so rows must follow unit order.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dormerel.wordsPlayer.common.AppConfig;

final class WysItemClickListener implements OnItemClickListener {

    WysItemClickListener(WysUnitWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (activity.hasAudioFile(activity.termIndex,
                position)) {
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.termIndex);
            bundle.putInt("unitIndex", position);
            bundle.putString("unitName",
                    activity.unitNames[position]);
            // The values addValue 100 and tag 2 are fixed for this list, and BsdItemClickListener
            // sends 200 and 3 instead.
            bundle.putInt("addValue", 100);
            // The file path is dataDir + "/wys" + term + "_" + position. For example, term 0 and
            // position 2 give dataDir/wys0_2.
            bundle.putString("filePath", AppConfig.dataDir + "/wys"
                    + activity.termIndex + "_" + position);
            bundle.putInt("tag", 2);
            activity.startPage(bundle, WordsPlayerActivity.class);
        } else {
            activity.reloadUnit(position, false);
        }
    }

    final WysUnitWordsActivity activity;
}
