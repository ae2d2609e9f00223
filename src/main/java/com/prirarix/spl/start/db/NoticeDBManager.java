/*
 * Stores notices in a SQLite table named notice and maps its rows to Notice objects. The
 * constructor takes the database from the shared helper in Constants and creates the table if it
 * is absent, so every other method expects that table to exist. Writes go through execSQL with
 * bound arguments. Reads go through rawQuery cursors, which are read by column name and closed
 * before the method returns. queryByPage takes a Page whose start and num have already been
 * computed. close shuts both the helper and the database handle, so it belongs after the last
 * query.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

/**
 * 消息数据库操作
 */
public class NoticeDBManager {
	/**
	 * One list reused by queryAll, which clears it on each call and returns it again, so a list a
	 * caller got earlier changes on the next queryAll.
	 */
	private ArrayList<Notice> result;
	private SQLiteDatabase db;
	private DataBaseHelper dataBaseHelper;
	
	public NoticeDBManager(Context context){
		result = new ArrayList<Notice>();
		dataBaseHelper = Constants.dataBaseHelper;
		db = dataBaseHelper.getReadableDatabase();
		String sql = "create table if not exists notice(_id integer primary key autoincrement,title varchar,content text,isread integer,imgurl text,localimgurl text,directurl text,createtime integer)";
		db.execSQL(sql);
	}
	
	//添加消息
	public void add(Notice notice){
		// Values fill the columns by table position, so the bound arguments must follow the
		// create-table order: title, content, isread, imgurl, localimgurl, directurl, createtime.
		// The leading null lets SQLite assign _id.
		String sql = "insert into notice values(null,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] {notice.getTitle(), notice.getContent(),notice.getIsread(),notice.getImgUrl(),notice.getLocalImgUrl(),notice.getDirectUrl(),notice.getCreateTime()});
	}
	
	//修改消息------更改阅读状态
	public void update(Notice notice){
		String sql = "update notice set isread=? where _id=?";
		// Only isread is written. The other fields of notice are ignored, and its id only selects
		// the row. An id with no row changes nothing.
		db.execSQL(sql, new Object[] {notice.getIsread(), notice.getId()});
	}
	
	//修改消息------未读改为所有设置已读
	public void updateAll(){
		String sql = "update notice set isread=?";
		// Sets every row to 1, which is not the value getNOReadCount counts, so after this call
		// the unread count is 0.
		db.execSQL(sql, new Object[] {1});
	}
	
	//删除消息
	public void deleteById(int id){
		String sql = "delete from notice where _id=?";
		db.execSQL(sql, new Object[] {id});
	}
	//删除消息------删除全部
	public void deleteAll(){
		String sql = "delete from notice";
		db.execSQL(sql);
	}
	
	//查询所有消息
	public ArrayList<Notice> queryAll(){
		result.clear();
		// Columns are read back by name, so this select order need not match the table order.
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		String sql = "select _id,title,content,imgurl,localimgurl,directurl,isread,createtime from notice";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Notice notice = new Notice();
			notice.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
			notice.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
			notice.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			notice.setLocalImgUrl(cursor.getString(cursor.getColumnIndex("localimgurl")));
			notice.setDirectUrl(cursor.getString(cursor.getColumnIndex("directurl")));
			notice.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			result.add(notice);
		}
		cursor.close();
		return result;
	}
	
	//根绝ID查询消息内容
	public Notice getNoticeById(int id){
		Notice notice = null;
		String sql = "select _id,title,content,isread,imgurl,localimgurl,directurl,createtime from notice where _id=?";
		// _id is the primary key, so at most one row can match. notice stays null when no row has
		// this id, and callers must check for that.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			notice = new Notice();
			notice.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
			notice.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
			notice.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			notice.setLocalImgUrl(cursor.getString(cursor.getColumnIndex("localimgurl")));
			notice.setDirectUrl(cursor.getString(cursor.getColumnIndex("directurl")));
			notice.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
		}
		cursor.close();
		return notice;
	}
	
	//查询所有数量
	public int getAllCount(){
		int count = 0 ;
		String sql = "select count(1) from notice";
		Cursor cursor = db.rawQuery(sql,  null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	//获取未读数量
	public int getNOReadCount(){
		int count = 0 ;
		// Only rows whose isread is exactly 0 are counted. add stores whatever getIsread returns,
		// so any other value is never counted as unread.
		String sql = "select count(1) from notice where isread=0";
		Cursor cursor = db.rawQuery(sql,  null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	public void close(){
		// The helper closed here is the same shared instance from Constants that the other
		// managers in this package also take.
		if (null != dataBaseHelper) {
			dataBaseHelper.close();
		}
		if (null != db) {
			db.close();
		}
	}
	
	public ArrayList<Notice> queryByPage(Page page){
		  // A new local list, unlike the shared field queryAll uses, so each page result stays
		  // independent. When num is 0, as Page sets it for an empty table, the method returns
		  // this empty list without querying.
		  ArrayList<Notice> result = new ArrayList<Notice>();
		  if (page.getNum()<=0) {
			return result;
		}
		 // start and num are concatenated into the SQL as LIMIT offset,count, and rows are sorted
		 // newest first. For example, page 2 of 7 notices gives start 3 and num 3, so limit 3,3
		 // returns the fourth to sixth newest.
		 String sql = "select _id,title,content,isread,imgurl,localimgurl,directurl,createtime from notice "+
		   " order by createtime desc limit "+page.getStart()+","+page.getNum();
		 Cursor cursor = db.rawQuery(sql, null);
		 Notice msg;
		 while(cursor.moveToNext()){
			   msg = new Notice();
			   msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			   msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			   msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
			   msg.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
			   msg.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			   msg.setLocalImgUrl(cursor.getString(cursor.getColumnIndex("localimgurl")));
			   msg.setDirectUrl(cursor.getString(cursor.getColumnIndex("directurl")));
			   msg.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			   result.add(msg);
		  }
		  cursor.close();
		  return result;
	}

}
