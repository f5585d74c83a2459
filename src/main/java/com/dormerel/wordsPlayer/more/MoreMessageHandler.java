/*
 * Runs the storage-move UI on the thread its activity was created on: what 0 commits a successful
 * move, 1 reports failure, and 3 turns a scanned path list into a choice dialog. Any other code is
 * ignored.
 */
package com.dormerel.wordsPlayer.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.MyListView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
final class MoreMessageHandler extends Handler {
    final MoreActivity activity;
    
    MoreMessageHandler(MoreActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.hideLoading();
            if (msg.obj != null) {
                // A null obj keeps the current dataDir, which is still written to root_path below.
                AppConfig.dataDir = msg.obj.toString();
            }
            activity.prefs.edit().putString("root_path", AppConfig.dataDir).commit();
            activity.showToast("存储位置修改成功");
            break;
        case 1:
            activity.showToast("修改失败");
            activity.hideLoading();
            break;
        case 3:
            if (msg.obj != null) {
                // The list holds the LabelText items built by ScanPathsTask, one per storage path
                // and one dialog row each.
                ArrayList list = (ArrayList) msg.obj;

                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_choose_path,
                        null);
                // The new dialog replaces activity.pathDialog, which the cancel listener and the
                // path item listeners later cancel.
                activity.pathDialog = new Dialog(activity.context, R.style.commondialog);
                MyListView listView = (MyListView) dialogView
                        .findViewById(R.id.commondialog_listview);
                PathListAdapter adapter = new PathListAdapter(activity);

                adapter.setPaths(list);

                listView.setAdapter(adapter);
                TextView cancelBtn = (TextView) dialogView
                        .findViewById(R.id.commondialog_tv_cancel);
                cancelBtn.setOnClickListener(new CancelDialogClickListener(activity));
                activity.pathDialog.setContentView(dialogView);
                activity.pathDialog.show();
            }
            break;
        }
    }
}
