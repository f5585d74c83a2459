/*
 * Prepares the home screen at startup. It copies the word database from raw resources when
 * englishwords.db is missing from the data directory, and then schedules message 10 on the
 * activity's handler.
 */
package com.dormerel.wordsPlayer;

import java.io.File;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.DictionaryLoader;

final class HomeGroupStartupTask implements Runnable {
	final HomeGroupActivity activity;

	HomeGroupStartupTask(HomeGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		File file = new File(AppConfig.dataDir + "/englishwords.db");
		if (!file.exists()) {
			DictionaryLoader.copyDictionaryFromRaw(this.activity.context);
		}
		// The delay in milliseconds is 1800 normally and 3000 on the first launch. Storing
		// firstopenstart05 as false makes later launches use 1800.
		int startupDelay = 1800;

		if ((this.activity.prefs != null)
				&& (this.activity.prefs.getBoolean("firstopenstart05", true))) {
			startupDelay = 3000;

			this.activity.prefs.edit()
					.putBoolean("firstopenstart05", false).commit();
		}

		this.activity.handler
				.sendEmptyMessageDelayed(10, startupDelay);
	}
}
