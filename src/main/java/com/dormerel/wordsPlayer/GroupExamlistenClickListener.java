/*
 * A click listener that stores an item position when it is built and passes that position to the
 * activity's openTerm when the view is tapped.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class GroupExamlistenClickListener implements View.OnClickListener {
  final GroupExamlistenActivity activity;
  private final int position;

  GroupExamlistenClickListener(GroupExamlistenActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public final void onClick(View v) {
    this.activity.openTerm(this.position);
  }
}
