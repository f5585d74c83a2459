/*
 * Deletes duanyu<position>_<unit>.mp3 from the data directory for each unit listed in
 * duanyuCounts[position], and then posts message 2 to the activity's handler.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

final class GroupExamwordDuanyuDeleteTask implements Runnable {
  final GroupExamwordDuanyuDeleteDialog dialog;
  private final int position;

  GroupExamwordDuanyuDeleteTask(GroupExamwordDuanyuDeleteDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public final void run() {
    // Example: position 1 with a count of 4 removes duanyu1_0 through duanyu1_3, and any file that
    // does not exist is skipped.
    for (int j = 0; j < this.dialog.activity.duanyuCounts[this.position]; j++) {
      String path = AppConfig.dataDir + "/duanyu" + this.position + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
