/*
 * Stand-in for the ad service's Base64 helper (a plain stand-in, not the real one). It decodes
 * nothing: decode always throws, and DesDecryptor catches that and returns "".
 */
package com.dormerel.adloader;

public final class Base64Util {

	public static byte[] decode(String str) {
		throw new UnsupportedOperationException("stand-in: decodes nothing");
	}
}
