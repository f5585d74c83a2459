/*
 * Turns the storage-move worker's result codes into UI work on the thread that created it. Code 0
 * means the data was copied, so the path is switched and saved. Code 1 means the copy failed, and
 * code 2 means the target already is the data directory. Both success dialogs close the activity
 * when confirmed.
 */
package com.dormerel.wordsPlayer.more;

import android.os.Handler;
import android.os.Message;

import com.dormerel.wordsPlayer.common.AppConfig;

final class MoveSdcardHandler extends Handler {
	final MoveSdcardActivity activity;
	
	MoveSdcardHandler(MoveSdcardActivity activity){
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 移动成功，将存储配置文件key值修改
			AppConfig.dataDir = activity.targetPath;
			activity.prefs.edit().putString("root_path", activity.targetPath)
					.commit();
			activity.hideLoading();
			MoveSuccessDialog dialog = new MoveSuccessDialog(this, activity);
			dialog.showActionTipDialog("移动成功！建议您退出应用，" + "然后重新进入，保证软件的正常运行。",
					"我知道了");
			break;
		case 1:
			activity.showToast("移动失败，请检查外插的sd卡是否存在");
			activity.hideLoading();
			break;
		case 2:
			activity.hideLoading();
			SameStorageMoveDialog sameStorageDialog = new SameStorageMoveDialog(this,
					activity);
			sameStorageDialog.showActionTipDialog("移动成功！建议您退出应用，" + "然后重新进入，保证软件的正常运行。",
					"我知道了");
			break;
		default:
			break;
		}
	}
}
