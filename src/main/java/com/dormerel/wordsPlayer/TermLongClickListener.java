/*
 * Turns a long press on a volume row into a delete confirmation on the activity for that row's
 * position.
 */
package com.dormerel.wordsPlayer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

final class TermLongClickListener implements OnItemLongClickListener {

    final GroupMainActivity activity;

    TermLongClickListener(GroupMainActivity groupMainActivity) {
        this.activity = groupMainActivity;
    }

    /**
     * 描述：册目列表的长点击监听器
     * @param index 被长按的位置
     */
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        activity.confirmDelete(index);
        // Returning true consumes the long press, so the normal item click is not also delivered.
        return true;
    }
}
