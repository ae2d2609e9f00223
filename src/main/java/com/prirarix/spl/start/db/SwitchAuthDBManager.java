/*
 * Stores switch login and Wi-Fi credentials in a SQLite table named switchauth and maps its rows
 * to SwitchAuthDomain objects. The constructor creates the table if needed on the database handle
 * opened from the shared helper in Constants. The query methods then read rows through cursors,
 * and add, update and delete write with bound parameters. All the list-returning queries fill and
 * return one shared result list, so each such call empties what an earlier one returned. close
 * shuts both the helper and the handle, and no method here reopens them.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

public class SwitchAuthDBManager {
	/**
	 * Shared by queryAll, getSwitchAuthByWiFiNameAndType and getSwitchAuthByWiFiName; a caller
	 * still holding an earlier result sees it emptied and refilled by the next such call.
	 */
	private ArrayList<SwitchAuthDomain> result = new ArrayList<SwitchAuthDomain>();
	private DataBaseHelper dataBaseHelper = Constants.dataBaseHelper;
	/**
	 * Field initializers run before the constructor body, so this handle is already open when the
	 * CREATE TABLE runs; the same handle also serves the inserts, updates and deletes.
	 */
	private SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
	
	/**
	 * context is not used here; "if not exists" makes building several managers against the same
	 * database harmless.
	 */
	public SwitchAuthDBManager(Context context) {
		// The column order matters: add inserts positionally, with null for _id so autoincrement
		// assigns it, then the six values in exactly this order.
		String sql = "create table if not exists switchauth("
				+ "_id integer primary key autoincrement,"
				+ "switchAuthName varchar,"
				+ "userName varchar,"
				+ "userPass varchar,"
				+ "wifiType integer,"
				+ "wifiName varchar,"
				+ "wifiPass varchar)";
		db.execSQL(sql);
	}

	/**
	 * 查询所有交换机用户数据
	 */
	public ArrayList<SwitchAuthDomain> queryAll() {
		// Clearing first keeps rows from a previous call out of the returned list.
		result.clear();
		String sql = "select _id,switchAuthName,userName,userPass,wifiType,wifiName,wifiPass from switchauth";
		Cursor cursor = db.rawQuery(sql, null);
		// Each row becomes a new object; with an empty table the loop never runs and an empty list
		// is returned.
		while (cursor.moveToNext()) {
			SwitchAuthDomain switchAuth = new SwitchAuthDomain();
			switchAuth.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			switchAuth.setSwitchAuthName(cursor.getString(cursor.getColumnIndex("switchAuthName")));
			switchAuth.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			switchAuth.setUserPass(cursor.getString(cursor.getColumnIndex("userPass")));
			switchAuth.setWifiType((cursor.getInt(cursor.getColumnIndex("wifiType"))));
			switchAuth.setWifiName(cursor.getString(cursor.getColumnIndex("wifiName")));
			switchAuth.setWifiPass(cursor.getString(cursor.getColumnIndex("wifiPass")));
			result.add(switchAuth);
		}
		// Safe to close before returning because every value has already been copied into the
		// objects.
		cursor.close();
		return result;
	}
	
	/**
	 * 根据交换机配置名称查找数据
	 */
	public SwitchAuthDomain getSwitchAuthByAuthName(String switchName) {
		// Starts from a blank object, so when no row matches the caller gets an object with
		// default fields rather than null.
		SwitchAuthDomain switchAuth = new SwitchAuthDomain();
		String sql = "select _id,switchAuthName,userName,userPass,wifiType,wifiName,wifiPass from switchauth where switchAuthName=?";
		Cursor cursor = db.rawQuery(sql, new String[] {switchName});
		// Every matching row overwrites the same object, so with duplicate names the last row the
		// cursor returns wins.
		while (cursor.moveToNext()) {
			switchAuth.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			switchAuth.setSwitchAuthName(cursor.getString(cursor.getColumnIndex("switchAuthName")));
			switchAuth.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			switchAuth.setUserPass(cursor.getString(cursor.getColumnIndex("userPass")));
			switchAuth.setWifiType((cursor.getInt(cursor.getColumnIndex("wifiType"))));
			switchAuth.setWifiName(cursor.getString(cursor.getColumnIndex("wifiName")));
			switchAuth.setWifiPass(cursor.getString(cursor.getColumnIndex("wifiPass")));
		}
		cursor.close();
		return switchAuth;
	}
	
	/**
	 * 根据wifi名称和类型查找数据
	 */
	public ArrayList<SwitchAuthDomain> getSwitchAuthByWiFiNameAndType(String wifiName, int type) {
		result.clear();
		SwitchAuthDomain switchAuth = new SwitchAuthDomain();
		String sql = "select _id,switchAuthName,userName,userPass,wifiType,wifiName,wifiPass from switchauth where wifiName=? and wifiType=?";
		// The int is bound as text, e.g. type 2 becomes "2"; SQLite applies the column's integer
		// affinity to it, so it compares equal to a stored 2.
		Cursor cursor = db.rawQuery(sql, new String[] {wifiName, type + ""});
		while (cursor.moveToNext()) {
			switchAuth = new SwitchAuthDomain();
			switchAuth.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			switchAuth.setSwitchAuthName(cursor.getString(cursor.getColumnIndex("switchAuthName")));
			switchAuth.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			switchAuth.setUserPass(cursor.getString(cursor.getColumnIndex("userPass")));
			switchAuth.setWifiType((cursor.getInt(cursor.getColumnIndex("wifiType"))));
			switchAuth.setWifiName(cursor.getString(cursor.getColumnIndex("wifiName")));
			switchAuth.setWifiPass(cursor.getString(cursor.getColumnIndex("wifiPass")));
			result.add(switchAuth);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * 根据用户名查找数据
	 */
	public SwitchAuthDomain getSwitchAuthByUserName(String user) {
		// As with the lookup by name, a blank object comes back when no user matches.
		SwitchAuthDomain switchAuth = new SwitchAuthDomain();
		String sql = "select _id,switchAuthName,userName,userPass,wifiType,wifiName,wifiPass from switchauth where userName=?";
		Cursor cursor = db.rawQuery(sql, new String[] {user});
		// A fresh object per row means the last matching row is the one returned.
		while (cursor.moveToNext()) {
			switchAuth = new SwitchAuthDomain();
			switchAuth.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			switchAuth.setSwitchAuthName(cursor.getString(cursor.getColumnIndex("switchAuthName")));
			switchAuth.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			switchAuth.setUserPass(cursor.getString(cursor.getColumnIndex("userPass")));
			switchAuth.setWifiType((cursor.getInt(cursor.getColumnIndex("wifiType"))));
			switchAuth.setWifiName(cursor.getString(cursor.getColumnIndex("wifiName")));
			switchAuth.setWifiPass(cursor.getString(cursor.getColumnIndex("wifiPass")));
		}
		cursor.close();
		return switchAuth;
	}
	
	/**
	 * 根据wifi名称查找数据
	 */
	public ArrayList<SwitchAuthDomain> getSwitchAuthByWiFiName(String wifiName) {
		result.clear();
		SwitchAuthDomain switchAuth = new SwitchAuthDomain();
		String sql = "select _id,switchAuthName,userName,userPass,wifiType,wifiName,wifiPass from switchauth where wifiName=?";
		// Rows match on wifiName alone, whatever their wifiType.
		Cursor cursor = db.rawQuery(sql, new String[] {wifiName});
		while (cursor.moveToNext()) {
			switchAuth = new SwitchAuthDomain();
			switchAuth.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			switchAuth.setSwitchAuthName(cursor.getString(cursor.getColumnIndex("switchAuthName")));
			switchAuth.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			switchAuth.setUserPass(cursor.getString(cursor.getColumnIndex("userPass")));
			switchAuth.setWifiType((cursor.getInt(cursor.getColumnIndex("wifiType"))));
			switchAuth.setWifiName(cursor.getString(cursor.getColumnIndex("wifiName")));
			switchAuth.setWifiPass(cursor.getString(cursor.getColumnIndex("wifiPass")));
			result.add(switchAuth);
		}
		cursor.close();
		return result;
	}

	/**
	 * 添加交换机用户数据
	 */
	public void add(SwitchAuthDomain switchAuth) {
		String sql = "insert into switchauth values(null,?,?,?,?,?,?)";
		// Values bind in the table's column order after _id; reordering this array would store
		// fields in the wrong columns.
		db.execSQL(
				sql,
				new Object[] {
						switchAuth.getSwitchAuthName(),
						switchAuth.getUserName(),
						switchAuth.getUserPass(),
						switchAuth.getWifiType(),
						switchAuth.getWifiName(),
						switchAuth.getWifiPass()
				});
	}
	
	/**
	 * 更新交换机用户数据
	 */
	public void update(SwitchAuthDomain switchAuth) {
		// userName is not in the SET list, so an update keeps the stored user name; the row is
		// found by _id, so the object must carry the id read back from a query.
		String sql = "update switchauth set switchAuthName=?,userPass=?,wifiType=?,wifiName=?,wifiPass=? where _id=?";
		db.execSQL(
				sql,
				new Object[] {
						switchAuth.getSwitchAuthName(),
						switchAuth.getUserPass(),
						switchAuth.getWifiType(),
						switchAuth.getWifiName(),
						switchAuth.getWifiPass(),
						switchAuth.getId()
				});
	}

	/**
	 * 删除交换机用户数据
	 */
	public void delete(SwitchAuthDomain switchAuth) {
		// Deletes by primary key; an id that matches no row changes nothing.
		String sql = "delete from switchauth where _id=?";
		db.execSQL(sql, new Object[] { switchAuth.getId() });
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		// The helper is closed before the handle; both fields are set by their initializers, so
		// the null checks only guard against that changing.
		if(dataBaseHelper != null) {
			dataBaseHelper.close();
		}
		if(db != null) {
			db.close();
		}
	}
	
	/**
	 * 根据交换机配置名称删除数据
	 */
	public void deleteBySwitchName(SwitchAuthDomain switchAuth) {
		// Removes every row with that switchAuthName, not just one.
		String sql = "delete from switchauth where switchAuthName=?";
		db.execSQL(sql, new Object[] { switchAuth.getSwitchAuthName() });
	}
}
