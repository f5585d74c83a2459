/*
 * Stateless helpers shared across the app: percent and free-space text, night-mode decisions read
 * from the words_pref_name preferences, recursive directory copy, count and delete, a rotation of
 * the server address held in AppConfig, and a per-character shift of a string. copyDirectory
 * recurses through itself and the private copyFile, stopping at the first entry that fails.
 * toggleServerUrl both changes AppConfig.serverUrl and saves the new value, so the change is seen
 * at once in memory and on later reads of the preference.
 */
package com.dormerel.wordsPlayer.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 通用工具方法
 */
public final class AppUtils {

    /***
     * 描述：计算完成度
     * @param progress 已完成的进度
     * @param total 总数
     * @return 完成度
     */
    public static String formatPercent(long progress, long total) {
        // Float division is truncated toward zero, so 1 of 3 gives 33. A zero total gives 0 for
        // zero progress and Integer.MAX_VALUE for positive progress, since NaN casts to 0 and
        // infinity casts to the int maximum.
        int percentNum = (int) (progress / (float) total * 100);
        //以99%为最高值
        if (percentNum == 100) {
            // Only exactly 100 is lowered, so a finished task shows 99%; values above 100 pass
            // through unchanged.
            percentNum = 99;
        }
        return Integer.toString(percentNum) + "%";
    }

    public static String getFreeSpaceText(String filePath) {
        String freeSpaceText = "";
        StatFs statFs;
        try {
            statFs = new StatFs(filePath);
            // Available bytes are converted to whole megabytes. The long cast applies to the block
            // count before multiplying, so the product stays in long arithmetic on large volumes.
            long freeSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024 / 1024;
            if (freeSpace <= 1024) {
                freeSpaceText = "[ 剩余" + freeSpace + " M ]";
            } else {
                DecimalFormat format = new DecimalFormat("#.0");
                // Above 1024 MB the value is shown in gigabytes with one decimal, so 1536 MB gives
                // 1.5 G; any megabyte fraction was already dropped by the integer division.
                freeSpaceText = "[ 剩余" + format.format(freeSpace / 1024f) + " G ]";
            }
        } catch (Exception e) {
        }
        // Any failure of StatFs, such as a missing path, leaves the empty string as the result.
        return freeSpaceText;
    }

    public static boolean isNightHour() {
        //判断当前时间是否是夜间
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        // Night covers 21:00 through 07:59, so hour 7 counts as night and hour 8 as day.
        return currentHour >= 21 || currentHour <= 7;
    }

    public static boolean isNightMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("words_pref_name", Context.MODE_PRIVATE);
        // A night_day value of 1 forces night, 2 follows the clock through isNightHour, and any
        // other value, including the default 0, means day.
        return preferences.getInt("night_day", 0) == 1 || (preferences.getInt("night_day", 0) == 2 && isNightHour());
    }

    public static boolean copyDirectory(String fromFileDir, String toFileDir) {
        // Stays false when the source does not exist, while an empty source directory still yields
        // true once the target has been created.
        boolean copyFinished = false;
        File fromFile = new File(fromFileDir);
        if (fromFile.exists()) {
            File[] currentFiles;
            currentFiles = fromFile.listFiles();
            //如果目标文件夹不存在的话，就建立一个
            File toFileHandle = new File(toFileDir);
            if (!toFileHandle.exists()) {
                toFileHandle.mkdirs();
            }
            copyFinished = true;
            //分别处理文件夹中的文件复制
            for (int i = 0; i < currentFiles.length; i++) {
                //如果是子文件夹
                if (currentFiles[i].isDirectory()) {
                    // Each entry's result overwrites the flag and the loop stops at the first
                    // false, so true means every entry copied and false means the copy stopped
                    // partway.
                    copyFinished =
                            copyDirectory(currentFiles[i].getPath() + File.separator,
                                    toFileDir + File.separator + currentFiles[i].getName() + File.separator);
                } else {
                    copyFinished =
                            copyFile(currentFiles[i].getPath(), toFileDir + File.separator
                                    + currentFiles[i].getName());
                }

                if (!copyFinished) {
                    break;
                }
            }
        }
        return copyFinished;
    }

    public static int countFiles(String filePath) {
        int fileNum = 0;
        try {
            File file = new File(filePath);
            // Counts direct entries only, files and subdirectories alike, without recursing. A
            // missing path or a non-directory gives 0.
            if (file.exists() && file.isDirectory() && file.listFiles() != null) {
                fileNum = file.listFiles().length;
            }
        } catch (Exception e) {
        }
        return fileNum;

    }

    public static void toggleServerUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("words_pref_name", Context.MODE_PRIVATE);
        // Cycles through six fixed addresses in order; any value outside that ring restarts at the
        // first one.
        if (AppConfig.serverUrl.equals("http://203.0.113.10:8080")) {
            AppConfig.serverUrl = "http://mirror-one.example:8080";
        } else if (AppConfig.serverUrl.equals("http://mirror-one.example:8080")) {
            AppConfig.serverUrl = "http://203.0.113.20:8080";
        } else if (AppConfig.serverUrl.equals("http://203.0.113.20:8080")) {
            AppConfig.serverUrl = "http://203.0.113.30:8080";
        } else if (AppConfig.serverUrl.equals("http://203.0.113.30:8080")) {
            AppConfig.serverUrl = "http://203.0.113.40:8080";
        } else if (AppConfig.serverUrl.equals("http://203.0.113.40:8080")) {
            AppConfig.serverUrl = "http://mirror-two.example:8080";
        } else {
            AppConfig.serverUrl = "http://203.0.113.10:8080";
        }
        // commit writes synchronously, so the preference is saved before the method returns.
        preferences.edit().putString("url_ip_use06", AppConfig.serverUrl).commit();//切换
    }

    private static boolean copyFile(String oldPath, String newPath) {
        boolean copyFinished = false;
        File newFile = new File(newPath);
        if (!newFile.exists()) {
            // Parent directories are created from the text before the last slash, so newPath must
            // use / as its separator.
            new File(newPath.substring(0, newPath.lastIndexOf("/"))).mkdirs();
        }
        try {
            int byteread;
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream outStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteread);
            }
            inStream.close();
            outStream.close();
            // Set only after the whole stream has been copied; any exception leaves false.
            copyFinished = true;
        } catch (Exception e) {
        }
        return copyFinished;
    }

    public static String decrementChars(String str) {
        StringBuffer buffer = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Each char moves down by one code unit, so "bcd" becomes "abc"; a zero char wraps to
            // U+FFFF through the cast.
            char newc = (char) (c - 1);
            buffer.append(newc + "");
        }
        return buffer.toString();
    }

    public static void deleteRecursively(String filePath) {
        File file = new File(filePath);
        // A path that does not exist matches neither branch, and nothing happens.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] entries = file.listFiles();
            // An empty directory, or one whose listing fails, is removed directly.
            if (entries == null || entries.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < entries.length; i++) {
                    deleteRecursively(entries[i].getAbsolutePath());
                }
                // Children are removed first because a directory must be empty before delete can
                // succeed.
                file.delete();
            }
        }
    }

}
