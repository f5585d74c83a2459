/*
 * Confirmation dialog for deleting one book entry. On confirm it closes itself, shows a loading
 * notice on the activity, and passes the list position to a DeleteBookFilesTask started on a new
 * background thread.
 */
package com.dormerel.wordsPlayer;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DeleteFileDialog extends BaseDialog {

    final GroupMainActivity activity;
    private final int position;

    DeleteFileDialog(GroupMainActivity groupMainActivity, Context context, int index) {
        super(context);
        this.activity = groupMainActivity;
        this.position = index;
    }

    @Override
    public final void onConfirm(Dialog dialog) {
        dialog.cancel();
        activity.showLoading("文件删除中，请稍候...", false);
        new Thread(new DeleteBookFilesTask(this, position)).start();
        
    }
}
