package com.dormerel.adloader;

/**
 * 通用解密工具
 *
 */
public final class CryptoUtils {
	
	/**
	 * 解密配置字串
	 * 
	 * 此处的解密方式是DES对称解密的方式，还原后生成字串
	 * 若需要配置混淆或加密，请在此处修改算法
	 * 
	 * @param encryptedString 已编码的字串
	 * @return 解密后的字串
	 */
	public static String decrypt(String encryptedString) {
		return decrypt(encryptedString, CryptoKeys.key);
	}
	
	/**
	 * 对称解密算法
	 * 
	 * 提供一个对称解密模板，以解密用key加密的字串
	 * 
	 * @param encryptedString 已加密的字串
	 * @param key 密钥
	 * @return 已解密的字串
	 */
	private static String decrypt(String encryptedString, String key) {
		// A blank input or any decryption failure gives an empty string, so callers never get null
		// from this method.
		String decrypted = "";
		
		// 对输入字串合法性做判断
		if(NetworkUtils.isBlank(encryptedString)) {
			
			// 如果密文没有内容，直接返回空内容
			decrypted = "";
		} else {
			try {
				decrypted = (new DesDecryptor(key)).decryptString(encryptedString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return decrypted;
	}
}
