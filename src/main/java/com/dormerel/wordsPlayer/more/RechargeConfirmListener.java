/*
 * Validates the recharge amount typed into the dialog. If it lies between 1 and 100, it starts the
 * payment and cancels the dialog. Otherwise it toasts the reason and leaves the dialog open.
 */
package com.dormerel.wordsPlayer.more;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class RechargeConfirmListener implements View.OnClickListener{
	final PointsActivity activity;
	private final EditText amountInput;
	private final Dialog dialog;
	
	RechargeConfirmListener(PointsActivity activity, EditText amountInput,
			Dialog dialog){
		this.activity=activity;
		this.amountInput=amountInput;
		this.dialog=dialog;
	}

	@Override
	public final void onClick(View view) {
		String inputAmount = amountInput.getText().toString().trim();
		if (inputAmount.length() == 0) {
			activity.showToast("请输入金额");
			return;
		}
		float parseAmount = 0;
		try {
			parseAmount = Float.valueOf(inputAmount);
		} catch (Exception e) {
			activity.showToast("请输入正确的金额");
			return;
		}
		// Bounds are inclusive: "1" and "100" pass, while "0.5" and "100.5" are rejected. The
		// trimmed text, not the parsed float, goes to startPayment.
		if (parseAmount < 1) {
			activity.showToast("金额至少1元");
			return;
		} else if (parseAmount > 100) {
			activity.showToast("每次最多充值100元");
			return;
		} else {
			activity.startPayment(inputAmount);
			dialog.cancel();
		}
	}

}
