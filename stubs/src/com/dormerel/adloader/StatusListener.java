/*
 * Stand-in for the points / offer-wall ad service's listener interface (a plain stand-in, not the
 * real service).
 */
package com.dormerel.adloader;

public interface StatusListener {

	void onReady();

	void onResult(int points);
}
