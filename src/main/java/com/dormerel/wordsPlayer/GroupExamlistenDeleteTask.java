/*
 * Deletes exam<position>_<unit>.mp3 from the data directory for each unit of one term, and then
 * posts message 2 to the activity's handler.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

final class GroupExamlistenDeleteTask implements Runnable {
  final GroupExamlistenDeleteDialog dialog;
  private final int position;

  GroupExamlistenDeleteTask(GroupExamlistenDeleteDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public final void run() {
    // Example: position 2 with unitCounts[2] = 3 removes exam2_0, exam2_1 and exam2_2, and any
    // file that is absent is skipped.
    for (int j = 0; j < this.dialog.activity.unitCounts[this.position]; j++) {
      String path = AppConfig.dataDir + "/exam" + this.position + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
