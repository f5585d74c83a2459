/*
 * Opens the unit word list for the tapped volume by passing a term index and the volume name in a
 * Bundle to UnitWordsActivity through the activity.
 */
package com.dormerel.wordsPlayer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dormerel.wordsPlayer.second.UnitWordsActivity;

/**
 * 描述：册目列表的点击监听器
 */

final class TermClickListener implements OnItemClickListener {

    final GroupMainActivity activity;

    TermClickListener(GroupMainActivity groupMainActivity) {
        this.activity = groupMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        //选择第几册，要跳转到页面
        Bundle bundle = new Bundle();
        // 第8项之后的册目索引偏移4
        if (index > 7) {
            // Positions after 7 are shifted by 4, so position 8 sends termIndex 12 and the values
            // 8 to 11 are never sent, while position 7 still sends 7.
            bundle.putInt("termIndex", index + 4);
        } else {
            bundle.putInt("termIndex", index);
        }
        // The name lookup uses the unshifted list position, not termIndex.
        bundle.putString("termName", activity.bookNames[index]);
        activity.startPageFromParent(bundle, UnitWordsActivity.class);
    }
}
