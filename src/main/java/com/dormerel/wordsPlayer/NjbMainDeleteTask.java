/*
 * Deletes njb<position>_<unit>.mp3 from the data directory for each unit of one term, and then
 * posts message 2 to the activity's handler.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

final class NjbMainDeleteTask implements Runnable {
  final NjbMainDeleteDialog dialog;
  private final int position;

  NjbMainDeleteTask(NjbMainDeleteDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public final void run() {
    // Example: position 0 with unitCounts[0] = 5 removes njb0_0 through njb0_4, and any file that
    // is absent is skipped.
    for (int j = 0; j < this.dialog.activity.unitCounts[this.position]; j++) {
      String path = AppConfig.dataDir + "/njb" + this.position + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
