/*
 * Keeps a local SQLite copy of school records keyed by UUID, each holding display names, service
 * URLs, login details, a Wi-Fi name, timestamps and a self-service flag. The constructor creates
 * the SCHOOL_INFO table on the database from the shared Constants.dataBaseHelper, so that helper
 * must exist first. Records arrive one at a time through add(), or in bulk through the two batch
 * methods, which run SQL statements supplied by SchoolData inside a transaction. update() later
 * rewrites the columns that change. The readers map rows back to School objects and parse the time
 * and flag columns from text.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 校园名称的数据库管理类
 * </p>
 */
public class SchoolDBManager {

    /**
     * Static logger, used only to report how long the two batch methods take.
     */
    private static LogUtil log = LogUtil.getLogger(SchoolDBManager.class);

    /**
     * 查询结果列表
     */
    private ArrayList<School> result = new ArrayList<School>();

    /**
     * 数据库公用辅助类
     */
    private DataBaseHelper dataBaseHelper;

    /**
     * 数据库
     */
    private SQLiteDatabase db;


    @SuppressWarnings("static-access")
    public SchoolDBManager(Context context) {
        // Constants.dataBaseHelper must already be assigned when this runs.
        dataBaseHelper = Constants.dataBaseHelper;
        db = dataBaseHelper.getReadableDatabase();
        // SCHOOL_UUID is the primary key, so a UUID occupies at most one row; the time columns use
        // the type name long, which SQLite gives numeric affinity.
        String sql = "create table if not exists SCHOOL_INFO"
                + "( SCHOOL_UUID varchar primary key," + "NAME text,"
                + "PINYIN text," + "SXNAME text," + "LOGOURL text,"
                + "SELFURL text," + "EPORTALURL text," + "SAMURL text,"
                + "LOGINNAME text," + "LOGINPWD text," + "EMAIL text,"
                + "LOCATION text," + "SSID text," + "NAS_IP text,"
                + "CREATE_TIME long," + "UPDATE_TIME long," + "HAS_SELF integer,"
                + "SCHOOL_WT_URL text," + "SCHOOL_WT_CALLBACK text" + ")";
        db.execSQL(sql);
    }

    /**
     * 增加学校名
     *
     * @param school 实体类
     */
    public void add(School school) {
        // Nineteen placeholders fill the nineteen columns in declaration order; inserting a UUID
        // already stored violates the primary key, and execSQL throws.
        String sql = "insert into SCHOOL_INFO values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{school.getSchoolUuid(),
                // 校区UUID
                school.getName(), // 校区名称
                school.getPinyin(), // 校区名称拼音
                school.getSxName(), // 校区名称首字母
                school.getLogoUrl(), // 校区Logo地址
                school.getSelfUrl(), // 校区自助页面
                school.getEportalUrl(), // 学校登陆界面
                school.getSamUrl(), // 校区SAM地址
                school.getLoginName(), // 登陆用户名
                school.getLoginPwd(), // 登陆密码
                school.getEmail(), // 邮箱地址
                school.getLocation(), // 所在区域
                school.getSchoolSsid(), // SSID
                school.getNasIp(), // NAS_IP
                school.getCreateTime(), // 创建时间
                school.getUpdateTime(), //更新时间
                school.getHasSelf(),
                school.getSchoolWtUrl(), // 无线向导地址
                school.getSchoolWtCallBack() // 无线向导回调地址
        });
    }

    /**
     * 删除学校名
     *
     * @param uuid 学校UUID
     */
    public void deleteByUuid(String uuid) {
        // Deleting a UUID that is not stored is a no-op.
        String sql = "delete from SCHOOL_INFO where SCHOOL_UUID=?";
        db.execSQL(sql, new Object[]{
                uuid
        });
    }

    /**
     * 删除学校名
     */
    public void deleteAll() {
        String sql = "delete from SCHOOL_INFO";
        db.execSQL(sql);
    }

    /**
     * Only twelve of the nineteen columns are read, so the logo, SAM, login, email, NAS and
     * creation fields are left unset on the returned School. Because SCHOOL_UUID is unique the
     * loop runs at most once, and an unknown UUID yields a blank School rather than null.
     */
    public School getSchoolByUuid(String uuid) {
        String sql = "select NAME,PINYIN,SXNAME,SELFURL,EPORTALURL,LOCATION,SCHOOL_UUID,SSID,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK from SCHOOL_INFO where SCHOOL_UUID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{uuid});
        School school = new School();
        while (cursor.moveToNext()) {
            school.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            school.setPinyin(cursor.getString(cursor.getColumnIndex("PINYIN")));
            school.setSxName(cursor.getString(cursor.getColumnIndex("SXNAME")));
            school.setSelfUrl(cursor.getString(cursor.getColumnIndex("SELFURL")));
            school.setEportalUrl(cursor.getString(cursor.getColumnIndex("EPORTALURL")));
            school.setLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
            school.setSchoolUuid(cursor.getString(cursor.getColumnIndex("SCHOOL_UUID")));
            school.setSchoolSsid(cursor.getString(cursor.getColumnIndex("SSID")));
            // Reading with getString and parsing means a NULL UPDATE_TIME in the row throws here;
            // a null or empty HAS_SELF is skipped, as in queryAll.
            school.setUpdateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("UPDATE_TIME"))));
            if (StringUtil.isNotEmpty(cursor.getString(cursor.getColumnIndex("HAS_SELF")))) {
                school.setHasSelf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("HAS_SELF"))));
            }
            school.setSchoolWtUrl(cursor.getString(cursor.getColumnIndex("SCHOOL_WT_URL")));
            school.setSchoolWtCallBack(cursor.getString(cursor.getColumnIndex("SCHOOL_WT_CALLBACK")));
        }
        cursor.close();
        return school;
    }

    /**
     * 获取最新的更新时间
     **/
    public long getLastesUpdateTime() {
        // Sorting newest first makes the first row the largest UPDATE_TIME, and only that row is
        // consumed.
        String sql = "select UPDATE_TIME from SCHOOL_INFO order by UPDATE_TIME desc";
        Cursor cursor = db.rawQuery(sql, null);
        School school = new School();
        long updateTime = 0L;
        if (cursor.moveToNext()) {
            school.setUpdateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("UPDATE_TIME"))));
            updateTime = school.getUpdateTime();
        } else {
            // With an empty table the current time in seconds is returned; for example,
            // 1234567890123 ms becomes 1234567890.
            updateTime = System.currentTimeMillis() / 1000;
        }
        cursor.close();
        return updateTime;
    }


    /**
     * 获取所有的学校名称实体
     *
     * @return 学校名称list
     */
    public ArrayList<School> queryAll() {
        // The returned list is the result field itself: each call clears and refills the same
        // instance, so a list kept from an earlier call changes under its holder.
        result.clear();
        // Rows come sorted by UUID, not by name or pinyin.
        String sql = "select NAME,PINYIN,SXNAME,SELFURL,EPORTALURL,LOCATION,SCHOOL_UUID,SSID,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK from "
                + "SCHOOL_INFO order by SCHOOL_UUID";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            School school = new School();
            school.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            school.setPinyin(cursor.getString(cursor.getColumnIndex("PINYIN")));
            school.setSxName(cursor.getString(cursor.getColumnIndex("SXNAME")));
            school.setSelfUrl(cursor.getString(cursor.getColumnIndex("SELFURL")));
            school.setEportalUrl(cursor.getString(cursor.getColumnIndex("EPORTALURL")));
            school.setLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
            school.setSchoolUuid(cursor.getString(cursor.getColumnIndex("SCHOOL_UUID")));
            school.setSchoolSsid(cursor.getString(cursor.getColumnIndex("SSID")));
            // The field mapping matches getSchoolByUuid, including the text parsing of UPDATE_TIME
            // and HAS_SELF.
            school.setUpdateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("UPDATE_TIME"))));
            if (StringUtil.isNotEmpty(cursor.getString(cursor.getColumnIndex("HAS_SELF")))) {
                school.setHasSelf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("HAS_SELF"))));
            }
            school.setSchoolWtUrl(cursor.getString(cursor.getColumnIndex("SCHOOL_WT_URL")));
            school.setSchoolWtCallBack(cursor.getString(cursor.getColumnIndex("SCHOOL_WT_CALLBACK")));
            result.add(school);
        }
        cursor.close();
        return result;
    }

    /**
     * 更新学校名称
     *
     * @param uuid          学校UUID
     * @param selfUrl       自助服务地址
     * @param schoolSsid    对应的ssid
     * @param updateTime    本条记录最新的修改时间
     * @param hasSelf       当前学校是否有自助服务
     * @param schoolWtUrl      学校无线向导地址
     * @param schoolWtCallBack 学校无线向导回调地址
     */
    public void update(String uuid, String selfUrl, String schoolSsid, Long updateTime, Integer hasSelf, String schoolWtUrl, String schoolWtCallBack) {
        // Only these six columns change, and the name, pinyin, location and other fields keep
        // their stored values; an unknown UUID updates nothing.
        String sql = "update SCHOOL_INFO set SELFURL=?,SSID=?,UPDATE_TIME=?,HAS_SELF=?,SCHOOL_WT_URL=?,SCHOOL_WT_CALLBACK=? where SCHOOL_UUID=?";
        db.execSQL(sql, new Object[]{selfUrl, schoolSsid, updateTime,
                hasSelf, schoolWtUrl, schoolWtCallBack, uuid});
    }

    public int getAllCount() {
        // count(1) returns one row even for an empty table, which gives 0.
        String sql = "select count(1) from SCHOOL_INFO";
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

    /**
     * <p>
     * 一次性插入SCHOOL_INFO表中的数据
     * </p>
     */
    public void inserSchoolInfoByList() {
        // The first timing covers building the statement list, and the second covers executing it.
        long start = System.currentTimeMillis();
        List<String> schoollist = SchoolData.getAllSchool();
        long end = System.currentTimeMillis();
        log.debug("set list " + (end - start));
        start = System.currentTimeMillis();
        // Running every statement inside one transaction lets SQLite commit them together instead
        // of once per statement.
        db.beginTransaction();

        // A null or empty list still opens and commits an empty transaction.
        if (null != schoollist && schoollist.size() > 0) {
            for (String sql : schoollist) {
                db.execSQL(sql);
            }
        }
        // setTransactionSuccessful must come before endTransaction, otherwise endTransaction rolls
        // the whole batch back.
        db.setTransactionSuccessful();
        db.endTransaction();
        end = System.currentTimeMillis();
        log.debug("填到库中" + (end - start));
    }

    /**
     * 批量更新无线向导信息
     */
    public void inserSchoolWTInfoByList() {
        long start = System.currentTimeMillis();
        // Same transaction and timing pattern as inserSchoolInfoByList, with its statements taken
        // from SchoolData.updateSchoolWT().
        List<String> schoollist = SchoolData.updateSchoolWT();
        long end = System.currentTimeMillis();
        log.debug("set WTlist " + (end - start));
        start = System.currentTimeMillis();
        db.beginTransaction();

        if (null != schoollist && schoollist.size() > 0) {
            for (String sql : schoollist) {
                db.execSQL(sql);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        end = System.currentTimeMillis();
        log.debug("WT填到库中" + (end - start));
    }
}
