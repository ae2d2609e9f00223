/*
 * Creates and migrates the app's SQLite schema. onCreate builds every table in its version 4
 * layout, while onUpgrade runs each pending migration step in order for older databases. Both
 * callbacks first store the database they receive in the db field, because isTableExist, and
 * deleteTableSchoolWT through it, query that field rather than a parameter. Migration steps check
 * for tables and columns before creating or altering them, so a step can meet a table that is
 * already partly or fully current without failing.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirarix.spl.start.crash.CrashHandler;
import com.prirarix.spl.start.util.LogUtil;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Set by onCreate and onUpgrade; before either runs it is null, and isTableExist then catches
     * the resulting exception and answers false.
     */
    public SQLiteDatabase db;
    private static final String DATABASE_NAME = "start.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion; each new step needs its own oldVersion check there.
     */
    private static final int VERSION = 4;
    private LogUtil log = LogUtil.getLogger(DataBaseHelper.class);
    private Context context;
    
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must be assigned before deleteTableSchoolWT runs, since isTableExist reads this field.
        this.db = db;
        String sql = "create table suggest(_id integer primary key autoincrement,submitdate integer,username text,phonenumber text,mailaddress text,suggesttext text)";
        db.execSQL(sql);

        sql = "create table notice(_id integer primary key autoincrement,title varchar,content text,isread integer,imgurl text,localimgurl text,directurl text,createtime integer)";
        db.execSQL(sql);

        sql = "create table log(_id integer primary key autoincrement,logtype integer,tag varchar,msg text,createtime integer)";
        db.execSQL(sql);

        sql = "create table logindetail(_id integer primary key autoincrement,userid varchar,logintime varchar,logouttime varchar,ip varchar,mac varchar,error text,createtime integer)";
        db.execSQL(sql);
        
        sql = "create table recommended(_id integer primary key autoincrement,localPath text,internetPath text,appName text,rating text,downloadUrl text,desc text)";
        db.execSQL(sql);

        // SCHOOL_INFO and selfserviceconfig are built by the same helpers the migrations use, so a
        // new install already has the columns later versions added.
        insertSchoolInfoTable(db);
        
        insertSelfServiceConfigTable(db);

        sql = "create table if not exists ssid(_id integer primary key autoincrement,ssid varchar,pwd varchar,type integer,lastsuccesstime integer)";
        db.execSQL(sql);

        sql =
                "create table if not exists switchauth(_id integer primary key autoincrement," +
                        "switchAuthName varchar," +
                        "userName varchar," +
                        "userPass varchar," +
                        "wifiType integer," +
                        "wifiName varchar," +
                        "wifiPass varchar" +
                        ")";
        db.execSQL(sql);

        sql =
                "create table if not exists SCHOOL_WT( " +
                        "ID varchar primary key," +
                        "SCHOOL_NAME text," +
                        "SCHOOL_JX text," +
                        "SCHOOL_WT_URL text," +
                        "SCHOOL_UUID text," +
                        "CREATE_TIME long," +
                        "UPDATE_TIME long" +
                        ")";
        db.execSQL(sql);
        
        // 把本地的缓存都删除
        deleteTableSchoolWT(db);
        // A fresh install also clears crash logs, images and log files.
        deleteCache();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same reason as in onCreate: isTableExist, used by the steps below and by
        // deleteTableSchoolWT, reads the field.
        this.db = db;
        // 把本地的缓存都删除
        deleteCache();
        
        deleteTableSchoolWT(db);
        
        LogUtil.getLogger(DataBaseHelper.class).debug(
                "newVersion=" + newVersion + " and oldVersion=" + oldVersion);
        // The checks are separate ifs, not else-if, so steps chain: from oldVersion 1 all three
        // steps run in order; from oldVersion 3 only upgradeIfOldVersion3 runs.
        if (oldVersion < 2) {
            upgradeIfOldVersion1(db);
        }
        if (oldVersion < 3) {
            upgradeIfOldVersion2(db);
        }
        
        if (oldVersion < 4) {
            upgradeIfOldVersion3(db);
        }
    }

    private void upgradeIfOldVersion1(SQLiteDatabase db) {
        // A missing table is created with the full current column set, and the two checks below
        // then find both columns and skip their ALTERs.
        if (!isTableExist("selfserviceconfig")) {
            insertSelfServiceConfigTable(db);
        }
        String sql = null;
        // 增加了学校ID的字段
        if (!checkColumnExist(db, "selfserviceconfig", "schoolUuid")) {
            sql = "alter table selfserviceconfig add column schoolUuid varchar ";
            db.execSQL(sql);
        }
        
        // 增加了学校的SSID
        if (!checkColumnExist(db, "selfserviceconfig", "schoolSsid")) {
            sql = "alter table selfserviceconfig add column schoolSsid varchar ";
            db.execSQL(sql);
        }
    }

    private void upgradeIfOldVersion2(SQLiteDatabase db) {
        if (!isTableExist("SCHOOL_INFO")) {
            insertSchoolInfoTable(db);
        }
        String sql = null;

        if (!checkColumnExist(db, "SCHOOL_INFO", "HAS_SELF")) {
            sql = "alter table SCHOOL_INFO add column HAS_SELF integer";
            db.execSQL(sql);
        }
        // Runs whether or not the column was just added, so every existing row ends up with
        // HAS_SELF 0, replacing any earlier value.
        sql =
                "update SCHOOL_INFO set HAS_SELF = 0 ";
        db.execSQL(sql);

        if (!isTableExist("selfserviceconfig")) {
            insertSelfServiceConfigTable(db);
        }

        if (!checkColumnExist(db, "selfserviceconfig", "hasSelf")) {
            sql = "alter table selfserviceconfig add column hasSelf integer";
            db.execSQL(sql);
        }
        sql =
                "update selfserviceconfig set hasSelf = 0 ";
        db.execSQL(sql);
    }

    /**
     * Unlike the earlier steps it creates neither table first, so selfserviceconfig and
     * SCHOOL_INFO must already exist.
     */
    private void upgradeIfOldVersion3(SQLiteDatabase db) {
        String sql = null;

        if (!checkColumnExist(db, "selfserviceconfig", "schoolWtUrl")) {
            sql = "alter table selfserviceconfig add column schoolWtUrl text ";
            db.execSQL(sql);
        }
        if (!checkColumnExist(db, "selfserviceconfig", "schoolWtCallback")) {
            sql = "alter table selfserviceconfig add column schoolWtCallback text ";
            db.execSQL(sql);
        }

        if (!checkColumnExist(db, "SCHOOL_INFO", "SCHOOL_WT_URL")) {
            sql = "alter table SCHOOL_INFO add column SCHOOL_WT_URL text ";
            db.execSQL(sql);
        }
        if (!checkColumnExist(db, "SCHOOL_INFO", "SCHOOL_WT_CALLBACK")) {
            sql = "alter table SCHOOL_INFO add column SCHOOL_WT_CALLBACK text ";
            db.execSQL(sql);
        }
    }
    
    /**
     * With if not exists, calling this on a database that already has SCHOOL_INFO changes nothing,
     * and an older table keeps its old column set.
     */
    private void insertSchoolInfoTable(SQLiteDatabase db) {
        String sql =
                "create table if not exists SCHOOL_INFO( " +
                        "SCHOOL_UUID varchar primary key," +
                        "NAME text," +
                        "PINYIN text," +
                        "SXNAME text," +
                        "LOGOURL text," +
                        "SELFURL text," +
                        "EPORTALURL text," +
                        "SAMURL text," +
                        "LOGINNAME text," +
                        "LOGINPWD text," +
                        "EMAIL text," +
                        "LOCATION text," +
                        "SSID text," +
                        "NAS_IP text," +
                        "CREATE_TIME long," +
                        "UPDATE_TIME long," +
                        "HAS_SELF integer," +
                        "SCHOOL_WT_URL text," +
                        "SCHOOL_WT_CALLBACK text" +
                        ")";
        db.execSQL(sql);
    }

    private void insertSelfServiceConfigTable(SQLiteDatabase db) {
        String sql = "create table if not exists selfserviceconfig(_id integer primary key autoincrement,url varchar,isrememberuserid varchar,userid varchar,schoolUuid varchar,schoolSsid varchar,hasSelf integer,schoolWtUrl text,schoolWtCallback text)";
        db.execSQL(sql);
    }

    /**
     * Looks up table entries in sqlite_master under the trimmed name: a count of 1 or more gives
     * true; a null name, a zero count or any exception gives false.
     */
    public boolean isTableExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            String sql =
                    "select count(1) as c from sqlite_master where type ='table' and name =?";
            Cursor cursor = db.rawQuery(sql, new String[] {
                    tableName.trim()
            });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
        return result;
    }

    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
            // which is all getColumnIndex needs; the table name is spliced into the text because
            // SQL cannot bind identifiers.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex answers -1 for an absent column, for example schoolWtUrl on a table
            // that predates upgradeIfOldVersion3.
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // A missing table makes rawQuery throw; the error is only logged and the column is
            // reported as absent.
            log.debug("checkColumnExists " + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Removes crash logs, crash images and log files, then re-runs LogUtil.init with the saved
     * context; since onUpgrade calls it, any version change clears these files.
     */
    public void deleteCache() {
        CrashHandler.deleteCrashLog();
        CrashHandler.deleteImage();
        LogUtil.deleteLog();
        LogUtil.init(context);
    }

    /**
     * Drops SCHOOL_WT only when isTableExist finds it, so a database without the table is left
     * alone.
     */
    private void deleteTableSchoolWT(SQLiteDatabase db) {
        if (isTableExist("SCHOOL_WT")) {
            String sql =
                    "drop table SCHOOL_WT  ";
            db.execSQL(sql);
        }
    }
}
