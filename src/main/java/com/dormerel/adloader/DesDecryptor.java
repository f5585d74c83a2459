/*
 * Decrypts Base64-encoded DES ciphertext into UTF-8 text, using a key built from a string. The
 * constructor turns the string's bytes into a DES key spec. decryptString Base64-decodes its input
 * and hands the bytes to decryptBytes, which runs DES/CBC/PKCS5Padding with the class IV. Failures
 * are printed and swallowed, so callers get null bytes or an empty string instead of an exception.
 */
package com.dormerel.adloader;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES解密类
 * 
 * 提供DES的解密类，采用对称加密的办法，加密和解密会使用一个密钥
 *
 */
public final class DesDecryptor {
	
	/**
	 * 初始化向量
	 */
	private static byte[] iv = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	
	/**
	 * 密钥
	 */
	Key key;
	
	/**
	 * 构造函数
	 * 
	 * 根据外部传入的字符串生成密钥匙
	 * 
	 * @param strKey 字符串密钥
	 */
	public DesDecryptor(String strKey) {
		try {
			key = new SecretKeySpec(strKey.getBytes(), "DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DesDecryptor() {
	}

	/**
	 * 解密字符
	 * 
	 * @param data 已加密的字符
	 * @return 已解密的字符，失败时为null
	 */
	private byte[] decryptBytes(byte[] data) {
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		byte[] result = null;
		try {
			
			// 建立密码
			Cipher myCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			myCipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
			
			// 将已加密的字符传给密码
			result = myCipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将已加密的Base64字串解密成原始字串
	 * 
	 * @param b64Str Base64字串
	 * @return 明文字串，失败时为空字串
	 */
	protected final String decryptString(String b64Str) {
		String str = "";
		try {
			// If decryptBytes returns null, the String constructor throws; the catch prints it and
			// the method returns the initial empty string.
			byte[] tmp = decryptBytes(Base64Util.decode(b64Str));
			str = new String(tmp, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
