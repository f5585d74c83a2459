/*
 * Copies the dictionary database bundled as a raw resource to dictmiddle.db in AppConfig.dataDir
 * when that file is absent. The method is static and synchronized, so concurrent callers run one
 * at a time, and later callers find the file and return. DictionaryDb.open calls it before opening
 * the file.
 */
package com.dormerel.wordsPlayer.common;

import android.content.Context;
import android.util.Log;

import com.dormerel.wordsPlayer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DictionaryLoader {

    /**
     * @param context
     * @description 方法说明 : 将raw中的词典库复制到数据目录 .
     */
    public synchronized static void copyDictionaryFromRaw(Context context) {
        String databasePath = AppConfig.dataDir + "/dictmiddle.db";
        File file = new File(databasePath);
        if (!file.exists()) {
            // 目录不存在则创建目录
            File folder = new File(AppConfig.dataDir);
            if (!folder.exists()) {
                // mkdir creates only the last directory level, so the parent of dataDir must
                // already exist.
                folder.mkdir();
            }
            Log.v("db load", "enter init");
            // 加载词典库, 放在raw中
            InputStream inputStream = context.getResources().openRawResource(
                    R.raw.dictmiddle);
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(databasePath);
                Log.v("db load", "enter try");
                byte[] b = new byte[2048];
                int len;

                // Copies in 2 KB chunks until read reports the end of the stream.
                while ((len = inputStream.read(b)) > 0) {
                    outputStream.write(b, 0, len);
                    Log.v("db load", "rest");
                }
                Log.v("db load", "all");
            } catch (FileNotFoundException e) {
                // Failures are only logged, and the method returns normally.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally { // 结束处理
                // The output is closed only if it was opened, and close errors are ignored so the
                // input stream still gets closed.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
