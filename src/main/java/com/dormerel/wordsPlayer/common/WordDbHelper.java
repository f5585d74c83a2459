/*
 * Creates and opens englishwords.db at schema version 1, holding the single newwords table that
 * WordDao reads and writes.
 */
package com.dormerel.wordsPlayer.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建生词收藏夹数据库的帮助类
 */
final class WordDbHelper extends SQLiteOpenHelper {

	WordDbHelper(Context context) {
		super(context, "englishwords.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// term and unit are declared TEXT; _id INTEGER PRIMARY KEY is the row id that deleteWord
		// matches.
		db.execSQL("CREATE TABLE newwords (_id INTEGER PRIMARY KEY,term TEXT,unit TEXT,word TEXT,explain TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// An upgrade drops and recreates the table, so saved words are lost when the version
		// changes.
		db.execSQL("DROP TABLE IF EXISTS newwords");
		db.execSQL("CREATE TABLE newwords (_id INTEGER PRIMARY KEY,term TEXT,unit TEXT,word TEXT,explain TEXT)");
	}
}
