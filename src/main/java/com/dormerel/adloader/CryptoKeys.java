package com.dormerel.adloader;

/**
 * 加密秘钥类
 * 
 * 当使用到加密时，用于提供秘钥的类
 *
 */
public final class CryptoKeys {
	
	/**
	 * 对称加密key
	 */
	protected static String key = "YOUR_KEY";
}
