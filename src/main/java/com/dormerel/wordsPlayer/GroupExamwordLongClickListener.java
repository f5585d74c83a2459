/*
 * A long-press listener that stores a position and asks the exam-word activity to confirm deleting
 * that item's files.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class GroupExamwordLongClickListener implements View.OnLongClickListener {
  final GroupExamwordActivity activity;
  private final int position;

  GroupExamwordLongClickListener(GroupExamwordActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public final boolean onLongClick(View v) {
    this.activity.confirmDelete(this.position);
    // Returning true consumes the long press, so no click is delivered after it.
    return true;
  }
}
