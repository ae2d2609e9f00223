/*
 * Holds one self-service configuration row (portal URL, remembered user id, chosen school and its
 * Wi-Fi, a mode flag and wireless-guide URLs) and pushes changes to the main activity. getConfig()
 * reads the row back into a SelfServiceConfig. update() compares the stored school with the new
 * one, then replaces the table contents with the new row. It then tells Constants.mainActivity the
 * new mode and, when the school changed, asks it for the next welcome image. The table is created
 * on the shared helper's database in the constructor.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.util.Constants;

/**
 * <p>
 * 主页面配置数据类
 * </p>
 */
public class SelfServiceConfigDBManager {

    /**
     * 数据库公用辅助类
     */
    private DataBaseHelper dataBaseHelper;

    /**
     * 数据库
     */
    private SQLiteDatabase db;

    @SuppressWarnings("static-access")
    public SelfServiceConfigDBManager(Context context) {
        dataBaseHelper = Constants.dataBaseHelper;
        db = dataBaseHelper.getReadableDatabase();
        String sql = "create table if not exists selfserviceconfig"
                + "(_id integer primary key autoincrement," + "url varchar,"//地址
                + "isrememberuserid varchar," + "userid varchar," + "schoolUuid varchar"
                + ",schoolSsid varchar,hasSelf integer" //开启模式
                + ",schoolWtUrl text,schoolWtCallback text)";//学校无线向导地址 回调地址
        db.execSQL(sql);
    }

    /**
     * 获取自助服务配置
     */
    public SelfServiceConfig getConfig() {
        SelfServiceConfig result = new SelfServiceConfig();
        String sql = "select _id,url,isrememberuserid,userid,schoolUuid,schoolSsid,hasSelf,schoolWtUrl,schoolWtCallback "
                + "from selfserviceconfig";
        Cursor cursor = db.rawQuery(sql, null);

        // Each row overwrites the same object, so the last row read wins, and an empty table gives
        // a blank config. isrememberuserid holds the text written by update, and any text other
        // than "true" parses as false.
        while (cursor.moveToNext()) {
            result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            result.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            result.setRememberUserid(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isrememberuserid"))));
            result.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
            result.setSchoolUuid(cursor.getString(cursor.getColumnIndex("schoolUuid")));
            result.setSchoolSsid(cursor.getString(cursor.getColumnIndex("schoolSsid")));
            result.setHasSelf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("hasSelf"))));
            result.setSchoolWtUrl(cursor.getString(cursor.getColumnIndex("schoolWtUrl")));
            result.setSchoolWtCallBack(cursor.getString(cursor.getColumnIndex("schoolWtCallback")));
        }
        cursor.close();
        return result;
    }

    public void update(SelfServiceConfig config) {
        boolean needGetNextShowImage = false;
        // The stored config must be read before the delete below, because that row is the only
        // copy of the previous school UUID. For example, stored "a" and new "b" set the flag,
        // while stored "a" and new "a" leave it false.
        SelfServiceConfig currentConfig = getConfig();
        // A row stored before the schoolUuid column was added holds NULL there.
        if (currentConfig.getSchoolUuid() == null ? config.getSchoolUuid() != null
                : !(currentConfig.getSchoolUuid().equals(config.getSchoolUuid()))) {
            needGetNextShowImage = true;
        }
        // Deleting every row before the insert keeps the table at a single row, the one getConfig
        // reads.
        String sql = "delete from selfserviceconfig";
        db.execSQL(sql);
        sql = "insert into selfserviceconfig values(null,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{config.getUrl(),
                config.isRememberUserid().toString(), config.getUserId(),
                config.getSchoolUuid(), config.getSchoolSsid(), config.getHasSelf()
                , config.getSchoolWtUrl(), config.getSchoolWtCallBack()});
        // With no main activity registered, the row is still saved, but no mode change or image
        // fetch follows.
        if(null != Constants.mainActivity){
            Constants.mainActivity.setSelfServiceMode(config.getHasSelf());
            if(needGetNextShowImage){
                 Constants.mainActivity.getNextWelcomeImg();
            }
        }
        
    }

    
    public void close() {
        if (dataBaseHelper != null) {
            dataBaseHelper.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
