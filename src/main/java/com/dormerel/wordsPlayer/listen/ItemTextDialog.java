/*
 * Dialog that ItemTextClickListener opens to display one listening text as a message.
 */
package com.dormerel.wordsPlayer.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class ItemTextDialog extends BaseDialog {
	final ItemTextClickListener owner;
	
	ItemTextDialog(ItemTextClickListener owner, Context context){		
		super(context);
		this.owner = owner;
		
	}
	@Override
	public final void onConfirm(Dialog dialog) {
		
		
	}

}
