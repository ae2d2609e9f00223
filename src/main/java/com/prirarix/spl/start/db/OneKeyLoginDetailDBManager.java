/*
 * Keeps a log of one-key login attempts in a SQLite table named logindetail and turns its rows
 * into OneKeyLoginDetail objects. A row counts as a successful login when its error column is null
 * and as a failure otherwise; every success and failure query and count relies on that split. The
 * time-window queries compare createtime with strict greater-than and less-than, so rows stamped
 * exactly on either bound are left out. The constructor gets the database from the shared helper
 * in Constants and creates the table before any other call; close releases both.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class OneKeyLoginDetailDBManager {
	private SQLiteDatabase db;
	private DataBaseHelper dataBaseHelper;
	
	public OneKeyLoginDetailDBManager(Context context){
		dataBaseHelper = Constants.dataBaseHelper;
		db = dataBaseHelper.getReadableDatabase();
		// logintime and logouttime are stored as strings while createtime is an integer, so only
		// createtime serves for ordering, time windows and expiry.
		String sql = "create table if not exists logindetail(_id integer primary key autoincrement,userid varchar,logintime varchar,logouttime varchar,ip varchar,mac varchar,error text,createtime integer)";
		db.execSQL(sql);
	}
	
	public void add(OneKeyLoginDetail oneKeyLoginDetail){
		String sql = "insert into logindetail values(null,?,?,?,?,?,?,?)";
		// Arguments fill the columns by table position: userid, logintime, logouttime, ip, mac,
		// error, createtime. They follow the null that lets SQLite assign _id.
		db.execSQL(sql, new Object[] {oneKeyLoginDetail.getUserId(), oneKeyLoginDetail.getLoginTime(),oneKeyLoginDetail.getLogoutTime(),oneKeyLoginDetail.getIp(),oneKeyLoginDetail.getMac(),oneKeyLoginDetail.getError(),oneKeyLoginDetail.getCreateTime()});
	}
	
	public void update(OneKeyLoginDetail oneKeyLoginDetail){
		// This updates only the latest row for the user whose logintime is set, so earlier
		// sessions keep their own logout time.
		String sql = "update logindetail set logouttime=? where _id=(select max(_id) from logindetail where userid=? and logintime is not null)";
		// If the user has no row with a login time, the subquery yields NULL. _id = NULL matches
		// nothing, so no row changes.
		db.execSQL(sql, new Object[] {oneKeyLoginDetail.getLogoutTime(), oneKeyLoginDetail.getUserId()});
	}
	
	public void deleteById(int id){
		String sql = "delete from logindetail where _id=?";
		db.execSQL(sql, new Object[] {id});
	}
	
	public void deleteAll(){
		String sql = "delete from logindetail";
		db.execSQL(sql);
	}
	
	public void deleteByExpiredTime(long expiredTime) {
		// Rows with createtime strictly below expiredTime are deleted; a row stamped exactly at
		// expiredTime stays.
		String sql = "delete from logindetail where createtime < ?";
		db.execSQL(sql, new Object[] { expiredTime });
	}
	
	//查询所有的历史登陆记录
	public List<OneKeyLoginDetail> queryAll(){
		List<OneKeyLoginDetail> result = new ArrayList<OneKeyLoginDetail>();
		// No ORDER BY here, unlike the success and failure queries, which return the newest rows
		// first.
		String sql = "select _id,userid,logintime,logouttime,ip,mac,error,createtime from logindetail";
		Cursor cursor = db.rawQuery(sql, null);
		OneKeyLoginDetail oneKeyLoginDetail;
		while (cursor.moveToNext()) {
			oneKeyLoginDetail = new OneKeyLoginDetail();
			oneKeyLoginDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			oneKeyLoginDetail.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			oneKeyLoginDetail.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
			oneKeyLoginDetail.setLogoutTime(cursor.getString(cursor.getColumnIndex("logouttime")));
			oneKeyLoginDetail.setIp(cursor.getString(cursor.getColumnIndex("ip")));
			oneKeyLoginDetail.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			oneKeyLoginDetail.setError(cursor.getString(cursor.getColumnIndex("error")));
			oneKeyLoginDetail.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			result.add(oneKeyLoginDetail);
		}
		cursor.close();
		return result;
	}
	
	//查询所有登陆成功记录
	public List<OneKeyLoginDetail> queryLoginSuccessList(){
		List<OneKeyLoginDetail> result = new ArrayList<OneKeyLoginDetail>();
		String sql = "select _id,userid,logintime,logouttime,ip,mac,error,createtime from logindetail where error is null order by createtime desc";
		Cursor cursor = db.rawQuery(sql, null);
		OneKeyLoginDetail oneKeyLoginDetail;
		while (cursor.moveToNext()) {
			oneKeyLoginDetail = new OneKeyLoginDetail();
			oneKeyLoginDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			oneKeyLoginDetail.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			oneKeyLoginDetail.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
			oneKeyLoginDetail.setLogoutTime(cursor.getString(cursor.getColumnIndex("logouttime")));
			oneKeyLoginDetail.setIp(cursor.getString(cursor.getColumnIndex("ip")));
			oneKeyLoginDetail.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			oneKeyLoginDetail.setError(cursor.getString(cursor.getColumnIndex("error")));
			oneKeyLoginDetail.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			result.add(oneKeyLoginDetail);
		}
		cursor.close();
		return result;
	}
	
	//查询所有登陆成功记录根据时间段
	public List<OneKeyLoginDetail> queryLoginSuccessList(int start, int num, long startTime,long endTime){
		List<OneKeyLoginDetail> result = new ArrayList<OneKeyLoginDetail>();
		// The numbers are concatenated into the SQL text. start is the row offset and num is the
		// row count, both applied after sorting newest first. For example, start 10 and num 10
		// return the 11th to 20th newest successes inside the window.
		String sql = "select _id,userid,logintime,logouttime,ip,mac,error,createtime from logindetail where error is null and createtime > "+startTime+" and createtime < "+endTime + " order by createtime desc limit "+start+","+num;
		Cursor cursor = db.rawQuery(sql, null);
		OneKeyLoginDetail oneKeyLoginDetail;
		while (cursor.moveToNext()) {
			oneKeyLoginDetail = new OneKeyLoginDetail();
			oneKeyLoginDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			oneKeyLoginDetail.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			oneKeyLoginDetail.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
			oneKeyLoginDetail.setLogoutTime(cursor.getString(cursor.getColumnIndex("logouttime")));
			oneKeyLoginDetail.setIp(cursor.getString(cursor.getColumnIndex("ip")));
			oneKeyLoginDetail.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			oneKeyLoginDetail.setError(cursor.getString(cursor.getColumnIndex("error")));
			oneKeyLoginDetail.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			result.add(oneKeyLoginDetail);
		}
		cursor.close();
		return result;
	}
	
	//查询所有登陆失败记录
	public List<OneKeyLoginDetail> queryLoginFailList(){
		List<OneKeyLoginDetail> result = new ArrayList<OneKeyLoginDetail>();
		String sql = "select _id,userid,logintime,logouttime,ip,mac,error,createtime from logindetail where error is not null order by createtime desc";
		Cursor cursor = db.rawQuery(sql, null);
		OneKeyLoginDetail oneKeyLoginDetail;
		while (cursor.moveToNext()) {
			oneKeyLoginDetail = new OneKeyLoginDetail();
			oneKeyLoginDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			oneKeyLoginDetail.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			oneKeyLoginDetail.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
			oneKeyLoginDetail.setLogoutTime(cursor.getString(cursor.getColumnIndex("logouttime")));
			oneKeyLoginDetail.setIp(cursor.getString(cursor.getColumnIndex("ip")));
			oneKeyLoginDetail.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			oneKeyLoginDetail.setError(cursor.getString(cursor.getColumnIndex("error")));
			oneKeyLoginDetail.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			result.add(oneKeyLoginDetail);
		}
		cursor.close();
		return result;
	}
	
	//查询所有登陆失败原因
	public List<String> queryLoginErrors(long startTime, long endTime){
		List<String> result = new ArrayList<String>();
		// DISTINCT applies to the pair of error and createtime, so the same error text recorded at
		// two different times appears twice in the result.
		String sql = "select distinct error,createtime from logindetail where error is not null and createtime > "+startTime+" and createtime < "+endTime + " order by createtime desc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String error = cursor.getString(cursor.getColumnIndex("error"));
			result.add(error);
		}
		cursor.close();
		return result;
	}
	
	//查询时间段内最大创建时间
		public long getMaxCreateTime(long startTime, long endTime){
			long count = 0 ;
			// max over no matching rows still returns one row whose value is NULL, so moveToNext
			// succeeds even for an empty window.
			String sql = "select max(createtime) from logindetail where createtime > "+startTime+" and createtime < "+endTime;
			Cursor cursor = db.rawQuery(sql,  null);
			if (cursor.moveToNext()) {
				count = cursor.getLong(0);
			}
			cursor.close();
			return count;
		}
	
	//查询所有数量
	public int getAllCount(){
		int count = 0 ;
		String sql = "select count(1) from logindetail";
		Cursor cursor = db.rawQuery(sql,  null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	//查询登陆成功数量
		public int getLoginSuccessCount(long startTime, long endTime){
			int count = 0 ;
			// Uses the same strict window as getCountByCreateTime but keeps only rows with no
			// error. Subtracting this count from that one gives the failures in the window.
			String sql = "select count(1) from logindetail where error is null and createtime > "+startTime+" and createtime < "+endTime;
			Cursor cursor = db.rawQuery(sql,  null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		}
		
		//查询登陆数量根据创建时间
			public int getCountByCreateTime(long startTime, long endTime){
				int count = 0 ;
				String sql = "select count(1) from logindetail where createtime > "+startTime+" and createtime < "+endTime;
				Cursor cursor = db.rawQuery(sql,  null);
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				cursor.close();
				return count;
			}
	
	/**
	 * Closes the shared helper from Constants as well as this handle. That helper is the same
	 * instance the other managers take.
	 */
	public void close(){
		if (null != dataBaseHelper) {
			dataBaseHelper.close();
		}
		if (null != db) {
			db.close();
		}
	}

}
