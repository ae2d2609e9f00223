/*
 * Stores Wi-Fi network entries (name, password, a numeric type and a last-success time) in one
 * SQLite table and reads them back by type. The constructor takes its database from the shared
 * Constants.dataBaseHelper and creates the table if it is missing, so that helper must be set
 * before any instance is built. The type column is what separates the kinds of entries. The list
 * readers return every row of one type. The single-entry readers keep the last matching row and
 * hand back a blank SSID when nothing matches. close() releases both the shared helper and this
 * handle.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

/**
 * <p>
 * SU_WITE数据库SSID管理类
 * </p>
 */
public class SSIDDBManager {

    /**
     * 数据库公用辅助类
     */
    private DataBaseHelper dataBaseHelper;

    /**
     * Handle obtained once in the constructor and used by every method; calls made after close()
     * reach a closed database.
     */
    private SQLiteDatabase db;

    @SuppressWarnings("static-access")
    public SSIDDBManager(Context context) {
        // Constants.dataBaseHelper must already be assigned when this runs.
        dataBaseHelper = Constants.dataBaseHelper;
        db = dataBaseHelper.getReadableDatabase();
        // The table is created on first use only; an existing ssid table keeps its columns, since
        // create-if-not-exists never alters it.
        String sql = "create table if not exists ssid" + "(_id integer primary key autoincrement,"
                + "ssid varchar," + "pwd varchar,"
                + "type integer," + "lastsuccesstime integer"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 增加SSID
     *
     * @param ssid 实体类
     */
    public void add(SSID ssid) {
        // Passing null for _id lets the autoincrement key assign it; the four values must follow
        // the declared column order ssid, pwd, type, lastsuccesstime.
        String sql = "insert into ssid values(null,?,?,?,?)";
        db.execSQL(sql, new Object[]{
                ssid.getSsid(), ssid.getPwd(),
                ssid.getType(), ssid.getLastsuccesstime()
        });
    }

    public void update(SSID ssid) {
        // Rewrites all four data columns of the row whose _id equals ssid.getId(); an id with no
        // row changes nothing.
        String sql = "update ssid set ssid=?,pwd=?,type=?,lastsuccesstime=?where _id=?";
        db.execSQL(sql, new Object[]{
                ssid.getSsid(), ssid.getPwd(),
                ssid.getType(), ssid.getLastsuccesstime(), ssid.getId()
        });
    }

    /**
     * 根据ssid和type删除ssid
     */
    public void deleteBySsidAndType(String sid, int type) {
        // Removes every row with that exact name and type, so duplicates inserted by add() all go
        // at once.
        String sql = "delete from ssid where ssid=? and type = ?";
        db.execSQL(sql, new Object[]{sid, type});
    }

    /**
     * 删除 ssid
     */
    public void deleteAll() {
        String sql = "delete from ssid";
        db.execSQL(sql);
    }

    /**
     * Builds a fresh list on each call, empty when the table is empty; with no ORDER BY, rows come
     * in the order SQLite returns them.
     */
    public ArrayList<SSID> queryAll() {
        ArrayList<SSID> result = new ArrayList<SSID>();
        String sql = "select _id,ssid,pwd,type,lastsuccesstime from ssid";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SSID ssid = new SSID();
            ssid.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            ssid.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
            ssid.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            ssid.setType(cursor.getShort(cursor.getColumnIndex("type")));
            ssid.setLastsuccesstime(cursor.getLong(cursor.getColumnIndex("lastsuccesstime")));
            result.add(ssid);
        }
        cursor.close();
        return result;
    }

    public ArrayList<SSID> getSuSsids() {
        ArrayList<SSID> result = new ArrayList<SSID>();
        String sql = "select _id,ssid,pwd,type,lastsuccesstime from ssid where type=?";
        // The type constant is bound as text, but the integer affinity of the type column converts
        // it for the comparison, so numeric types still match.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SSID.SU_WIFI)});
        while (cursor.moveToNext()) {
            SSID ssid = new SSID();
            ssid.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            ssid.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
            ssid.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            ssid.setType(cursor.getShort(cursor.getColumnIndex("type")));
            ssid.setLastsuccesstime(cursor.getLong(cursor.getColumnIndex("lastsuccesstime")));
            result.add(ssid);
        }
        cursor.close();
        return result;
    }

    public ArrayList<SSID> getOneKeySsids() {
        ArrayList<SSID> result = new ArrayList<SSID>();
        String sql = "select _id,ssid,pwd,type,lastsuccesstime from ssid where type=?";
        // Same row mapping as getSuSsids, filtered on ONE_KEY instead.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SSID.ONE_KEY)});
        while (cursor.moveToNext()) {
            SSID ssid = new SSID();
            ssid.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            ssid.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
            ssid.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            ssid.setType(cursor.getShort(cursor.getColumnIndex("type")));
            ssid.setLastsuccesstime(cursor.getLong(cursor.getColumnIndex("lastsuccesstime")));
            result.add(ssid);
        }
        cursor.close();
        return result;
    }

    /**
     * Each matching row overwrites the same object, so with several ONE_KEY_STORE rows the last
     * one read wins; with none, the SSID is returned as freshly constructed.
     */
    public SSID getOneKeyStoreSsid() {
        String sql = "select _id,ssid,pwd,type,lastsuccesstime from ssid where type=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SSID.ONE_KEY_STORE)});
        SSID ssid = new SSID();
        while (cursor.moveToNext()) {
            ssid.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            ssid.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
            ssid.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            ssid.setType(cursor.getShort(cursor.getColumnIndex("type")));
            ssid.setLastsuccesstime(cursor.getLong(cursor.getColumnIndex("lastsuccesstime")));
        }
        cursor.close();
        return ssid;
    }

    public SSID getSuWifiConnectedSsid(String sid) {
        String sql = "select _id,ssid,pwd,type,lastsuccesstime from ssid where ssid=? and type=?";
        SSID ssid = new SSID();
        // A null or empty name returns the blank SSID without touching the database.
        if (null == sid || "".equals(sid)) {
            return ssid;
        }
        Cursor cursor = db.rawQuery(sql, new String[]{
                sid + "", String.valueOf(SSID.SU_CONNECT_STORE)
        });
        while (cursor.moveToNext()) {
            ssid.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            ssid.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
            ssid.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            ssid.setType(cursor.getShort(cursor.getColumnIndex("type")));
            ssid.setLastsuccesstime(cursor.getLong(cursor.getColumnIndex("lastsuccesstime")));
        }
        cursor.close();
        return ssid;
    }

    /**
     * 获取重启启动的ssid
     * @return ssid
     */
    public SSID getSuWifiRestartSsid() {
        String sql = "select _id,ssid,pwd,type,lastsuccesstime from ssid where type=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SSID.SU_CONNECT_LAST_STORE)});
        SSID ssid = new SSID();
        // As in getOneKeyStoreSsid, the last SU_CONNECT_LAST_STORE row read wins, and an empty
        // result leaves the new SSID untouched.
        while (cursor.moveToNext()) {
            ssid.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            ssid.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
            ssid.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
            ssid.setType(cursor.getShort(cursor.getColumnIndex("type")));
            ssid.setLastsuccesstime(cursor.getLong(cursor.getColumnIndex("lastsuccesstime")));
        }
        cursor.close();
        return ssid;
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
