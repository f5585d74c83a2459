/*
 * Process-wide settings read statically. Both directories point to a words folder on external
 * storage, fixed when the class loads, and dataDir and serverUrl may be reassigned at runtime.
 */
package com.dormerel.wordsPlayer.common;

import android.os.Environment;

/**
 * 描述：整个App范围内系统配置相关信息
 */
public final class AppConfig {
    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/words";
    public static String dataDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/words";
    public static String serverUrl = "http://203.0.113.10:8080";
}
