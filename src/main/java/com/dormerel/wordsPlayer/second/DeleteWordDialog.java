/*
 * Confirm dialog for removing one saved word: confirming closes the dialog, deletes the record at
 * the stored list position by its id, then reloads the list and shows a toast.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.wordsPlayer.common.BaseDialog;

final class DeleteWordDialog extends BaseDialog {
	final NewWordsActivity owner;
	private final int position;
	DeleteWordDialog(NewWordsActivity owner, Context context, int position) {
		super(context);
		this.owner = owner;
		this.position = position;
	}
	@Override
    public final void onConfirm(Dialog dialog) {
		dialog.cancel();
		owner.wordBook.deleteWord(owner.words.get(position).getId());
		owner.loadWords();
		owner.showToast("移除成功");
	}
}
