package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;

/**
 * Runs off the main thread and reports back only through message 2 on the activity's handler.
 */
final class DeleteBookFilesTask implements Runnable {
  final DeleteFileDialog dialog;
  private final int position;

  DeleteBookFilesTask(DeleteFileDialog dialog, int position) {
    this.dialog = dialog;
    this.position = position;
  }

  /**
   * Deletes <term>_j.mp3 for each unit of the term; missing files are skipped.
   */
  public final void run() {
    // Positions above 7 are shifted by 4, as in TermClickListener: 8 and 9 are terms 12 and 13.
    int bookIndex = this.position > 7 ? this.position + 4 : this.position;
    // termCounts is read at the shifted index, up to 13, so it needs at least 14 entries.
    for (int j = 0; j < this.dialog.activity.termCounts[bookIndex]; j++) {
      String path = AppConfig.dataDir + "/" + bookIndex + "_" + j + ".mp3";
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
    // Message 2 is sent even when no file existed or a delete failed, since delete results are
    // ignored.
    this.dialog.activity.handler.sendEmptyMessage(2);
  }
}
