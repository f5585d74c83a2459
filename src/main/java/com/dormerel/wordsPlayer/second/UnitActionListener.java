/*
 * Lets UnitListAdapter query whether audio exists and ask its host to reload a unit.
 */
package com.dormerel.wordsPlayer.second;

public interface UnitActionListener {
    void reloadUnit(int unitPosition, boolean showConfirmDialog);

    boolean hasAudioFile(int termIndex, int unitPosition);
}
