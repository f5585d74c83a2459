/*
 * Dialog shown after a successful move; confirming it finishes the storage-move activity, reached
 * through the handler that created the dialog.
 */
package com.dormerel.wordsPlayer.more;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class MoveSuccessDialog extends BaseDialog {
	final MoveSdcardHandler handler;
	
	MoveSuccessDialog(MoveSdcardHandler handler, Context context){
		super(context);
		this.handler=handler;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		handler.activity.finish();
	}

}
