/*
 * Stand-in for the billing service's result listener (a plain stand-in, not the real service).
 */
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {

	void onPayFinish(Context context, String orderId, int resultCode, String resultString,
			int payType, float amount, String time);
}
