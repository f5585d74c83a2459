/*
 * Saves and reads words in the newwords table of the database that WordDbHelper opens. open must
 * run before addWord, getWords or deleteWord, because each of them uses the database field that
 * only open assigns, and close releases it. Rows are keyed by _id and grouped by term and unit.
 */
package com.dormerel.wordsPlayer.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.wordsPlayer.model.StudyRecord;

import java.util.ArrayList;

/**
 * 单词收藏数据库操作类
 */
public final class WordDao {
	
	private Context context = null;
	
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase database = null;
	
	private WordDbHelper dbHelper = null;
	
	/**
	 * 添加一个收藏，已存在时返回200
	 * 
	 * @param word
	 */
	public final long addWord(StudyRecord word) {
		
		boolean wordExists = false;
		
		// Duplicate check: a row with the same term, unit and word counts as existing.
		if(word != null) {
				
			// term and unit are concatenated into the SQL text, while the word is bound as the
			// single ? argument.
			String query = "select word from newwords where term=" 
					+ word.getTerm() + " and unit=" + word.getUnit() + " and word=? limit 1";
				
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(word.getWord()) });
			
			if(cursor.getCount() != 0) {
				
				wordExists = true;
				
				cursor.close();
			}
			else
				cursor.close();
		}
		
		// 200 marks a duplicate; otherwise the caller gets insert's result, which is the new row
		// id or -1 on failure.
		if(wordExists)
			return 200;
		else {
			
			ContentValues values = new ContentValues();
			
			values.put("term", word.getTerm());
			values.put("unit", word.getUnit());
			values.put("word", word.getWord());
			values.put("explain", word.getExplain());
			
			// "_id" is the null-column hack, used only when values is empty.
			return database.insert("newwords", "_id", values);
			
		}
	}
	
	/**
	 * 加载指定册和单元的收藏生词
	 */
	public final ArrayList getWords(int term, int unit) {

		ArrayList list = new ArrayList();
		
		String selection = "term=" + term + " and unit=" + unit;
		
		// distinct is true, all five columns are read and no order is given.
		Cursor cursor = database.query(true, "newwords", new String[] { 
				"_id", "term", "unit", "word", "explain"}, selection, null, null, null, null, null);
		
		if(cursor != null) {
			
			Log.v("cursor", "not null");
			
			if(cursor.getCount() == 0) 
				Log.v("cursor", "0");
			else {
				
				// Each row becomes one StudyRecord; an empty result leaves the list empty.
				if(cursor.moveToFirst()) {
					
					do {
						
						StudyRecord word = new StudyRecord();

						word.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						word.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
						word.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));

						word.setWord(cursor.getString(cursor.getColumnIndex("word")));
						word.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
						
						list.add(word);
						
					} while(cursor.moveToNext());
					
				}
				
				cursor.close();
			}
			
		}
		
		return list;
	}
	
	
	/**
	 * 关闭数据库连接
	 */
	public final void close() {
		if(database != null)
			database.close();
	}
	
	public final void open(Context context) {
		this.database = new WordDbHelper(context).getWritableDatabase();
	}
	
	/**
	 * 删除某条收藏
	 * 
	 * @param index
	 */
	public final boolean deleteWord(int index) {
		// Deletes by row id and returns true only if at least one row was removed.
		return database.delete("newwords", "_id=" + index, null) > 0;
	}
}
