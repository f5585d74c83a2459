/*
 * Stand-in for the billing service's client (PayConnect). A plain stand-in, not the real service:
 * nothing is ever paid. pay answers unpaid (a non-zero result code and a short message) unless a
 * test's own call (setPaidForTest(true)) makes it answer paid (result code 0). The answer runs on
 * the main thread.
 */
package com.wanpu.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PayConnect {

	private static PayConnect instance;

	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private PayConnect() {
	}

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	/** For tests only: true makes pay answer paid. */
	public static synchronized void setPaidForTest(boolean value) {
		paid = value;
	}

	public String getDeviceId(Context context) {
		return "stub-device";
	}

	public void pay(final Context context, final String orderId, String userId, final float price,
			String goodsName, String goodsDesc, String notifyUrl, final PayResultListener listener) {
		final boolean done;
		synchronized (PayConnect.class) {
			done = paid;
		}
		handler.post(new Runnable() {
			public void run() {
				if (done) {
					listener.onPayFinish(context, orderId, 0, "支付成功", 0, price,
							String.valueOf(System.currentTimeMillis()));
				} else {
					listener.onPayFinish(context, orderId, -1, "未支付", 0, price,
							String.valueOf(System.currentTimeMillis()));
				}
			}
		});
	}

	public void closePayView(Context context) {
	}

	public void confirm(String orderId, int payType) {
	}
}
