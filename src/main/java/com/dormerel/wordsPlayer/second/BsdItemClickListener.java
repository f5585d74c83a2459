/*
 * Opens a unit from the list. The list position doubles as the unit index for the file check, the
 * unit name and the file path, so rows must be in unit order. Units without audio go to reloadUnit
 * with false.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dormerel.wordsPlayer.common.AppConfig;

/**
 * 列表项点击监听器
 *
 * - 单元文件已存在时，打开播放页面，并用bundle传递单元信息
 * - 否则交给 reloadUnit 处理
 */
final class BsdItemClickListener implements OnItemClickListener {

    BsdItemClickListener(BsdUnitWordsActivity activity) {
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
            // The unit name comes from unitNames indexed by list position.
            bundle.putString("unitName", activity.unitNames[position]);
            // The values addValue 200 and tag 3 are fixed for this list, and WysItemClickListener
            // sends 100 and 2 instead.
            bundle.putInt("addValue", 200);
            // The path is built as dataDir + "/bsd" + term + "_" + position. For example, term 1
            // and position 4 give dataDir/bsd1_4.
            bundle.putString("filePath", AppConfig.dataDir + "/bsd"
                    + activity.termIndex + "_" + position);
            bundle.putInt("tag", 3);
            activity.startPage(bundle, WordsPlayerActivity.class);
        } else {
            activity.reloadUnit(position, false);
        }
    }

    final BsdUnitWordsActivity activity;
}
