/*
 * Returns the storage volume paths whose state is "mounted", by calling StorageManager's
 * getVolumePaths and getVolumeState through reflection. An exception inside the loop is printed,
 * and the paths gathered before it are returned, so the result may be empty but is not null.
 */
package com.dormerel.wordsPlayer.common;

import android.app.Activity;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 判断系统SD卡状态
 */
public final class StorageUtils {

	/**
	 * 获取所有已挂载的存储卡列表
	 * 
	 * @return mountedVolumePaths
	 */
	public static List getMountedVolumePaths(Activity activity) {

		StorageManager storageManager = (StorageManager) activity
				.getSystemService(Activity.STORAGE_SERVICE);

		List mountedVolumePaths = new ArrayList();

		try {

			// The method is looked up by name at run time, so a platform without it throws, and
			// the empty list is returned.
			Method getVolumePathsMethod = storageManager.getClass().getMethod(
					"getVolumePaths", new Class[0]);

			String[] paths = (String[]) getVolumePathsMethod
					.invoke(storageManager);

			for (int i = 0; i < paths.length; i++) {

				Method getVolumeStateMethod = storageManager.getClass().getMethod(
						"getVolumeState", new Class[] { String.class });

				String volumeState = (String) getVolumeStateMethod.invoke(
						storageManager, paths[i]);

				// Only the exact state string "mounted" is kept.
				if (!volumeState.equals("mounted"))
					continue;

				mountedVolumePaths.add(paths[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mountedVolumePaths;
	}

}
