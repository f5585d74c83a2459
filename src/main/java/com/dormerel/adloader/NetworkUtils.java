/*
 * Offers a version comparison, a blank-string test and a network check, and only the network check
 * uses the Context given to the constructor. compareVersions splits both strings on a separator
 * obtained by decrypting a constant through CryptoUtils, and returns 0 if either argument is null.
 */
package com.dormerel.adloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 * 
 * 提供与网络有关的操作
 *
 */
public final class NetworkUtils {
	
	Context context;
	
	public NetworkUtils(Context ctx) {
		context = ctx;
	}
	
	/**
	 * 比较版本号
	 * 
	 * 按分隔符逐节比较两个版本号二者优先级大小
	 * 
	 * @param ver1 被比较的版本号
	 * @param ver2 比较的版本号
	 * @return 若为正，说明被比较版本号大；若为负，说明被比较版本号小；若为0，说明两个版本号相同
	 */
	protected static int compareVersions(String ver1, String ver2) {
		int result = 0;
		// 判读合法性
		if (ver1 == null || ver2 == null) {
			return result;
		}
		// 获取分隔符
		String regex = CryptoUtils.decrypt("ksuE75XB084=");
		// 截取字符串
		String[] array1 = ver1.split(regex);
		String[] array2 = ver2.split(regex);

		// 比较各节版本号
		for (int i = 0, j = Math.min(array1.length, array2.length); i < j; i++) {
			// A longer section ranks higher before any character comparison, so numeric sections
			// compare by value without parsing: "9" against "10" gives 1 - 2 = -1.
			result = array1[i].length() - array2[i].length();
			if (result != 0) {
				break;
			} else {
				result = array1[i].compareTo(array2[i]);
			}
			if (result != 0) {
				break;
			}
		}
		if (result == 0) {
			// When every shared section is equal, more sections wins: a three-section version is
			// larger than its own two-section prefix.
			result = array1.length - array2.length;
		}
		return result;
	}
	
	/**
	 * 检查是否有网络
	 * 
	 * 简单的判断是否有可用网络
	 * 
	 * @return 是否可使用网络
	 */
	protected final boolean isNetworkAvailable() {
		boolean isAvailable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				isAvailable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	protected static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}
}
