/*
 * Stand-in for the points / offer-wall ad service's client (AdManager). A plain stand-in, not the
 * real service: it holds a points balance that starts at 0 and that only a test's own call
 * (setBalanceForTest) sets; it earns nothing by itself. fetchAd spends and fetchAdInfo adds points
 * as the app asks. Callbacks run on the main thread.
 */
package com.dormerel.adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdManager {

	private static AdManager instance;

	private static int balance = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private ActionCallback readyCallback;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/** For tests only: sets the balance the service holds. */
	public static synchronized void setBalanceForTest(int points) {
		balance = points;
	}

	/** 花费积分 (called from download threads); answers onReady(). */
	public void fetchAd(int points, final StatusListener listener) {
		synchronized (AdManager.class) {
			balance = Math.max(0, balance - points);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onReady();
			}
		});
	}

	/** 增加已购积分; answers onReady(). */
	public void fetchAdInfo(int points, final StatusListener listener) {
		synchronized (AdManager.class) {
			balance += points;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onReady();
			}
		});
	}

	public void setReadyCallback(ActionCallback callback) {
		readyCallback = callback;
	}

	/** Answers the listener with the balance. */
	public void setResultListener(final StatusListener listener) {
		final int points;
		synchronized (AdManager.class) {
			points = balance;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onResult(points);
			}
		});
	}

	/** Opens the offer wall: no offer is shown, the wall closes at once (onFinished()). */
	public static void updateContext(Context context) {
		final ActionCallback callback = getInstance(context).readyCallback;
		if (callback != null) {
			instance.handler.post(new Runnable() {
				public void run() {
					callback.onFinished();
				}
			});
		}
	}

	/** Feedback page of the service: nothing here. */
	public static void onHostCreate(Context context) {
	}

	/** Other versions page of the service: nothing here. */
	public static void onHostDestroy(Context context) {
	}
}
