/*
 * Deletes one exam-new book's per-unit mp3 files from the data directory on a worker thread, and
 * then posts message 2 so the activity's handler hides the loading message.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

final class GroupExamwordNewDeleteTask implements Runnable {
  final GroupExamwordNewDeleteDialog dialog;
  private final int position;

  GroupExamwordNewDeleteTask(GroupExamwordNewDeleteDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public final void run() {
    // Positions above 4 drop by one, so 5 maps to examnew4; examNewUnitCounts uses the same index.
    int bookIndex = this.position;
    if (this.position > 4) {
      bookIndex--;
    }
    // Example: position 6 gives bookIndex 5, so the task removes examnew5_0.mp3 up to
    // examnew5_(n-1).mp3, where n is examNewUnitCounts[5]. Positions 0 to 4 use their own number,
    // and any file that is absent is skipped.
    for (int j = 0; j < this.dialog.activity.examNewUnitCounts[bookIndex]; j++) {
      String path = AppConfig.dataDir + "/examnew" + bookIndex + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
