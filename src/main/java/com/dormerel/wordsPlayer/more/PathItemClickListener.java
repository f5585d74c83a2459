package com.dormerel.wordsPlayer.more;

import android.view.View;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.model.LabelText;

/**
 * Handles the choice of a storage path in the path dialog: it closes the dialog, does nothing if
 * the current location was picked, shows a non-cancellable loading message and moves the files on
 * a new thread.
 */
final class PathItemClickListener implements View.OnClickListener {
    final PathListAdapter adapter;
    
    private final LabelText item;
    
    PathItemClickListener(PathListAdapter adapter,LabelText item) {
        this.adapter = adapter;
        this.item=item;
    }

    @Override
    public final void onClick(View v) {
        adapter.activity.pathDialog.cancel();
        String msg = "正在移动已下载文件的存储位置，请稍候...";
        // The data directory is the chosen root plus "/words", matching how PathListAdapter marks
        // the current path.
        final String path=item.getLabel() + "/words";
        if (path.equals(AppConfig.dataDir)) {
            return;
        }
        int count = AppUtils.countFiles(AppConfig.dataDir);
        // More than 30 files in the current data directory switches to the longer-wait message; 30
        // or fewer keep the short one.
        if (count > 30) {
            msg = "正在移动已下载文件的存储位置，文件数量较多时，花费时间稍长，请耐心等待...";
        }
        adapter.activity.showLoading(msg, false);  //不给取消
        new Thread(new MoveStorageTask(adapter.activity,path)).start();
    }
}
