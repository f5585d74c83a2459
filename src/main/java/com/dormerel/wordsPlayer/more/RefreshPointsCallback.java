/*
 * Ready callback used by DownSoftClickListener: when AdManager finishes, it makes MoreActivity the
 * result listener and shows a cancellable loading message, which MoreActivity's onResult or
 * onReady later hides.
 */
package com.dormerel.wordsPlayer.more;

import com.dormerel.adloader.ActionCallback;
import com.dormerel.adloader.AdManager;

final class RefreshPointsCallback extends ActionCallback {
    final DownSoftClickListener owner;
    
    RefreshPointsCallback(DownSoftClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished() {
        AdManager.getInstance(owner.activity).setResultListener(owner.activity);
        owner.activity.showLoading("正在刷新你的积分数，请稍候...",true);
    }
}
