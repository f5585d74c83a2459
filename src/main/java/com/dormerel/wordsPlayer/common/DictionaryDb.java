/*
 * Wraps the dictmiddle.db SQLite dictionary in AppConfig.dataDir. open must run first: it copies
 * the bundled file through DictionaryLoader when the file is absent, then opens it read-write into
 * the database field that the query methods share. queryWordInfo returns a WordInfo filled from
 * the first matching row, or one carrying only a fallback Chinese note. hasWord gives a yes-or-no
 * lookup, and close releases the connection.
 */
package com.dormerel.wordsPlayer.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.wordsPlayer.model.WordInfo;

import java.io.File;

/**
 * 描述 ： 操作词典库用的数据库类
 */
public final class DictionaryDb {
    private Context context = null;
    private SQLiteDatabase database = null;

    /**
     * 描述 ： 根据单词查询该单词的中文 , 以及例句等信息
     *
     * @param english
     * @return
     */
    public final WordInfo queryWordInfo(String english) {
        WordInfo wordInfo = new WordInfo();
        wordInfo.setChinese("暂无该单词的其他释义（注：前面带△标记的单词不包含短语、例句等信息）");
        // Rows are matched on both the first character and the full word; an empty word uses an
        // empty initial.
        String firstLetter = english.length() > 0 ? english.substring(0, 1) : "";
        String sql = "select * from word where initial=? and english=?";
        Log.v("info", sql);
        Cursor cursor = database.rawQuery(sql, new String[] { firstLetter, english });
        if (null != cursor) {
            Log.v("cursor", "not null");
            if (cursor.getCount() == 0) {
                Log.v("cursor", "0");
            } else {
                // Only the first matching row is read.
                cursor.moveToFirst();
                wordInfo.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
                wordInfo.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
                wordInfo.setRemember(cursor.getString(cursor.getColumnIndex("remember")));
                wordInfo.setForm(cursor.getString(cursor.getColumnIndex("form")));
                wordInfo.setPhrase(cursor.getString(cursor.getColumnIndex("phrase")));
                wordInfo.setExample(cursor.getString(cursor.getColumnIndex("example")));
                cursor.close();
            }
        }
        // With no match, every field except chinese keeps WordInfo's one-space default.
        return wordInfo;
    }

    /**
     * 描述 ： 关闭词典库的数据库连接
     */
    public final void close() {
        if (database != null) {
            database.close();
        }
    }


    public final void open(Context context) {
        File file = new File(AppConfig.dataDir + "/dictmiddle.db");
        if (!file.exists()) {
            DictionaryLoader.copyDictionaryFromRaw(context);
        }
        try {
            database = SQLiteDatabase.openDatabase(AppConfig.dataDir + "/dictmiddle.db", null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            // If the file cannot be opened it is deleted, so the next open copies a fresh one;
            // database keeps its previous value, which is null on a first attempt.
            file = new File(AppConfig.dataDir + "/dictmiddle.db");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public final boolean hasWord(String english) {
        boolean hasWord = false;
        try {

            int length = english.length();
            // Words that are empty or longer than 15 characters return false without a query.
            if (length != 0 && length <= 15) {

                english.charAt(0);

                String sql = "select " + "english" + " from " + "word" + " where " + "english" + "=?"
                        + " limit " + "1";
                Cursor cursor = database.rawQuery(sql, new String[] { english });// 返回结果放入了游标中

                if (cursor.getCount() == 0) {
                    cursor.close();
                } else {
                    hasWord = true;
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including a null database when open did not succeed, is logged and
            // reported as false.
            e.printStackTrace();
        }
        return hasWord;
    }
}
