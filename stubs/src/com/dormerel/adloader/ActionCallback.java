/*
 * Stand-in for the points / offer-wall ad service's callback (a plain stand-in, not the real
 * service): onFinished() runs when the offer wall closes.
 */
package com.dormerel.adloader;

public abstract class ActionCallback {

	public abstract void onFinished();
}
