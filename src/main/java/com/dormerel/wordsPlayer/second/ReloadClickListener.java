/*
 * Bound to one row's reload icon, it passes that row's position to the adapter's
 * UnitActionListener with showConfirmDialog set to true.
 */
package com.dormerel.wordsPlayer.second;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final UnitListAdapter adapter;
    private final int position;

    ReloadClickListener(UnitListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.listener.reloadUnit(this.position, true);
    }
}
