/*
 * A long-press listener that stores a position and asks the activity to confirm deleting that
 * term's files.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class GroupExamlistenLongClickListener implements View.OnLongClickListener {
  final GroupExamlistenActivity activity;
  private final int position;

  GroupExamlistenLongClickListener(GroupExamlistenActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public final boolean onLongClick(View v) {
    this.activity.confirmDelete(this.position);
    // Returning true consumes the long press, so no click is delivered after it.
    return true;
  }
}
