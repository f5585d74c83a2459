/*
 * Deletes one exam-word book's per-unit mp3 files from the data directory on a worker thread, and
 * then posts message 2 to the activity's handler.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

final class GroupExamwordExamDeleteTask implements Runnable {
  final GroupExamwordExamDeleteDialog dialog;
  private final int position;

  GroupExamwordExamDeleteTask(GroupExamwordExamDeleteDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public final void run() {
    // These file names carry no prefix and start at 8, so position 0 removes 8_0.mp3 up to
    // 8_(n-1).mp3, where n is examUnitCounts[0], and position 2 uses 10_*.mp3.
    int bookIndex = this.position + 8;
    for (int j = 0; j < this.dialog.activity.examUnitCounts[this.position]; j++) {
      String path = AppConfig.dataDir + "/" + bookIndex + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
