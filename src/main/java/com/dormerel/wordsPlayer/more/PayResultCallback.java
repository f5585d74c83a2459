/*
 * Handles the payment SDK's result for the points screen. On resultCode 0 it closes the pay view,
 * adds the points, confirms the order, sets the large_user flag and posts message 0 to redraw the
 * points label. Any other code toasts the provider string.
 */
package com.dormerel.wordsPlayer.more;

import android.content.Context;

import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

final class PayResultCallback implements PayResultListener{
	final PointsActivity activity;
	
	private PayResultCallback(PointsActivity activity){
		this.activity=activity;
	}

	/**
	 * The byte argument is ignored; it only gives the package a constructor distinct from the
	 * private one.
	 */
	PayResultCallback(PointsActivity activity, byte unused){
		this(activity);
	}

	@Override
	public final void onPayFinish(Context ctx, String orderId, int resultCode,
			String provider, int payId, float points, String time) {
		if (resultCode == 0) {
			PayConnect.getInstance(activity).closePayView(ctx);
			activity.awardPoints(points);
			PayConnect.getInstance(activity).confirm(orderId, payId);
			activity.prefs.edit().putBoolean("large_user", true).commit();
			activity.handler.obtainMessage(0).sendToTarget();
		} else {
			activity.showToast(provider);
		}
	}

}
