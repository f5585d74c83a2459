/*
 * A click listener that stores an item position when it is built and passes that position to the
 * exam-word activity's openTerm when the view is tapped.
 */
package com.dormerel.wordsPlayer;

import android.view.View;

final class GroupExamwordClickListener implements View.OnClickListener {
  final GroupExamwordActivity activity;
  private final int position;

  GroupExamwordClickListener(GroupExamwordActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public final void onClick(View v) {
    this.activity.openTerm(this.position);
  }
}
