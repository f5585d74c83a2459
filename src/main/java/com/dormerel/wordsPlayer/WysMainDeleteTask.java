/*
 * Deletes the per-unit mp3 files of one Wys term from the data directory on a worker thread. It
 * then posts message 2 so that the activity's handler hides the loading message and shows a toast.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

final class WysMainDeleteTask implements Runnable {
  final WysMainDeleteDialog dialog;
  private final int position;

  WysMainDeleteTask(WysMainDeleteDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  public final void run() {
    // Positions above 7 skip four file numbers, so position 8 maps to wys12_*.mp3 while positions
    // 0 to 7 keep their own number, and unitCounts stays indexed by position.
    int bookIndex = this.position > 7 ? this.position + 4 : this.position;
    for (int j = 0; j < this.dialog.activity.unitCounts[this.position]; j++) {
      String path = AppConfig.dataDir + "/wys" + bookIndex + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
