/*
 * Stores user feedback entries (submit time, name, phone, mail address and text) in a SQLite
 * suggest table with an autoincrement id. The constructor takes its database from
 * Constants.dataBaseHelper and creates the table if it is missing. Writes, deletions, reads and
 * counts then all run on that one handle until close() releases it together with the shared
 * helper.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.Suggest;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

/**
 * <p>
 * SU_WITE数据库意见反馈表
 * </p>
 */
public class SuggestDBManager {

    /**
     * 查询结果列表
     */
    private ArrayList<Suggest> result = new ArrayList<Suggest>();

    /**
     * 数据库公用辅助类
     */
    private DataBaseHelper dataBaseHelper;

    /**
     * 数据库
     */
    private SQLiteDatabase db;

    @SuppressWarnings("static-access")
    public SuggestDBManager(Context context) {
        // Constants.dataBaseHelper must already be assigned when this runs.
        dataBaseHelper = Constants.dataBaseHelper;
        db = dataBaseHelper.getReadableDatabase();
        String sql = "create table if not exists suggest" + "(_id integer primary key autoincrement,"
                + "submitdate integer," + "username text,"
                + "phonenumber text," + "mailaddress text,"
                + "suggesttext text" + ")";
        db.execSQL(sql);
    }

    /**
     * 增加意见
     */
    public void add(Suggest suggest) {
        // Passing null lets SQLite assign _id, and the five values follow the declared column
        // order.
        String sql = "insert into suggest values(null,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{suggest.getSubmitDate(), suggest.getUserName(),
                suggest.getPhoneNumber(), suggest.getMailAddress(), suggest.getSuggestText()});
    }

    /**
     * 删除意见
     *
     */
    public void deleteById(int id) {
        // An id with no matching row deletes nothing.
        String sql = "delete from suggest where _id=?";
        db.execSQL(sql, new Object[]{id});
    }

    /**
     * 删除所有意见
     */
    public void deleteAll() {
        String sql = "delete from suggest";
        db.execSQL(sql);
    }

    public ArrayList<Suggest> queryAll() {
        // Returns the result field itself, cleared and refilled on every call, so a list kept from
        // an earlier call is emptied and refilled as well.
        result.clear();
        String sql = "select _id,submitdate,username,phonenumber,mailaddress,suggesttext from suggest";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Suggest result_element = new Suggest();
            result_element.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            result_element.setSubmitDate(cursor.getLong(cursor.getColumnIndex("submitdate")));
            result_element.setUserName(cursor.getString(cursor.getColumnIndex("username")));
            result_element.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
            result_element.setMailAddress(cursor.getString(cursor.getColumnIndex("mailaddress")));
            result_element.setSuggestText(cursor.getString(cursor.getColumnIndex("suggesttext")));
            result.add(result_element);
        }
        cursor.close();
        return result;
    }

    public Suggest getSuggestById(int id) {
        Suggest result = null;
        String sql = "select _id,submitdate,username,phonenumber,mailaddress,suggesttext from suggest where _id=?";
        // _id is the primary key, so at most one row matches; when none does, the method returns
        // null rather than an empty Suggest.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            result = new Suggest();
            result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            result.setSubmitDate(cursor.getLong(cursor.getColumnIndex("submitdate")));
            result.setUserName(cursor.getString(cursor.getColumnIndex("username")));
            result.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
            result.setMailAddress(cursor.getString(cursor.getColumnIndex("mailaddress")));
            result.setSuggestText(cursor.getString(cursor.getColumnIndex("suggesttext")));
        }
        cursor.close();
        return result;
    }

    public int getAllCount() {
        // count(1) returns one row even on an empty table, which gives 0.
        String sql = "select count(1) from suggest";
        Cursor cursor = db.rawQuery(sql, null);
        int num = 0;
        if (cursor.moveToNext()) {
            num = cursor.getInt(0);
        }
        cursor.close();
        return num;
    }

    /**
     * Closes the helper taken from Constants, which other managers also take, as well as this
     * manager's handle.
     */
    public void close() {
        if (dataBaseHelper != null) {
            dataBaseHelper.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
