/*
 * Shows an AdviceDialog with the advice tip text when the advice row is tapped; what confirming
 * does is decided in AdviceDialog.onConfirm.
 */
package com.dormerel.wordsPlayer.more;

import android.view.View;

import com.dormerel.wordsPlayer.R;

final class AdviceClickListener implements View.OnClickListener {
    final MoreActivity activity;
    
    AdviceClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        AdviceDialog dialog = new AdviceDialog(this,activity);
        dialog.showAlignedConfirmDialog(activity.getResources().getString(R.string.advice_tip),"只提建议","取消",false);
    }
}
