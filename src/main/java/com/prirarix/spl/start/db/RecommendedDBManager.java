/*
 * Keeps recommended apps in a SQLite table named recommended and maps its rows to Recommended
 * objects. The constructor takes the database from the shared helper in Constants and creates the
 * table if it is absent. The rating is written as text and parsed back to a float when read, so
 * the write and read sides must stay in step.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.Recommended;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

/**
 * 推荐应用数据库操作
 */
public class RecommendedDBManager {
	/**
	 * Shared list that every queryAll clears and refills, so lists returned earlier change with
	 * later calls.
	 */
	private ArrayList<Recommended> result;
	private SQLiteDatabase db;
	private DataBaseHelper dataBaseHelper;
	
	public RecommendedDBManager(Context context){
		result = new ArrayList<Recommended>();
		dataBaseHelper = Constants.dataBaseHelper;
		db = dataBaseHelper.getReadableDatabase();
		String sql = "create table if not exists recommended(_id integer primary key autoincrement,localPath text,internetPath text,appName text,rating text,downloadUrl text,desc text)";
		db.execSQL(sql);
	}
	
	//添加推荐应用
	public void add(Recommended recommended){
		String sql = "insert into recommended values(null,?,?,?,?,?,?)";
		// The rating becomes its string form to fit the text column. The argument order must
		// follow the table columns: localPath, internetPath, appName, rating, downloadUrl, desc.
		db.execSQL(sql, new Object[] {recommended.getLocalPath(), recommended.getInternetPath(),recommended.getAppName(),recommended.getRating()+"",recommended.getDownloadUrl(),recommended.getDesc()});
	}
	
	//删除推荐应用
	public void deleteById(int id){
		String sql = "delete from recommended where _id=?";
		db.execSQL(sql, new Object[] {id});
	}
	
	//删除推荐应用------删除全部
		public void deleteAll(){
			String sql = "delete from recommended";
			db.execSQL(sql);
		}
	
	//查询全部
	public ArrayList<Recommended> queryAll(){
		result.clear();
		String sql = "select _id,localPath,internetPath,appName,rating,downloadUrl,desc from recommended";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Recommended recom = new Recommended();
			recom.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			recom.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
			recom.setInternetPath(cursor.getString(cursor.getColumnIndex("internetPath")));
			recom.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
			// Float.parseFloat throws when the stored rating is null or not a number, which ends
			// the whole queryAll call.
			recom.setRating(Float.parseFloat((cursor.getString(cursor.getColumnIndex("rating")))));
			recom.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
			recom.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			result.add(recom);
		}
		cursor.close();
		return result;
	}
	
	//查询所有数量
		public int getAllCount(){
			int count = 0 ;
			String sql = "select count(1) from recommended";
			Cursor cursor = db.rawQuery(sql,  null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		}
		
	
	public void close(){
		if (null != dataBaseHelper) {
			// The helper closed here is the same shared instance from Constants that the notice
			// and login managers also take.
			dataBaseHelper.close();
		}
		if (null != db) {
			db.close();
		}
	}

}
