/*
 * Reads and writes rows of the log table through the database opened from the shared
 * DataBaseHelper held in Constants. Each method runs one SQL statement; queries map the _id,
 * logtype, tag, msg and createtime columns into Log objects and close the cursor before returning.
 * Time-window queries treat both bounds as exclusive. close shuts the shared helper and its
 * database, so it has to come after every other call.
 */
package com.prirarix.spl.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.spl.start.domain.Log;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class LogDBManager {
    /**
     * Constants.dataBaseHelper must be set before any instance is built, because the database is
     * opened here, during field initialisation, before the constructor body runs.
     */
    private DataBaseHelper dataBaseHelper = Constants.dataBaseHelper;
    private SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

    public LogDBManager(Context context) {
        // If not exists keeps an existing log table and its rows; the column list matches the one
        // in DataBaseHelper.onCreate.
        String sql = "create table if not exists log(_id integer primary key autoincrement,logtype integer,tag varchar,msg text,createtime integer)";
        db.execSQL(sql);
    }

    /**
     * 增加日志信息
     * 
     * @param log
     */
    public void add(Log log) {
        // The leading null lets the autoincrement key choose _id; the four bound values fill the
        // remaining columns in table order, so they must stay in the order logtype, tag, msg,
        // createtime.
        String sql = "insert into log values(null,?,?,?,?)";
        db.execSQL(sql, new Object[] {
                log.getLogType(), log.getTag(), log.getMsg(), log.getCreateTime()
        });
    }

    /**
     * 根据Id删除相应的日志
     * 
     * @param logId
     */
    public void deleteById(int logId) {
        String sql = "delete from log where _id=?";
        db.execSQL(sql, new Object[] {
                logId
        });
    }

    /**
     * 删除所有的日志
     */
    public void deleteAll() {
        String sql = "delete from log";
        db.execSQL(sql);
    }

    /**
     * 删除小于某个时间的数据
     * 
     * @param expiredTime
     */
    public void deleteByExpiredTime(long expiredTime) {
        // Strict less-than: a row whose createtime equals expiredTime is kept.
        String sql = "delete from log where createtime < ?";
        db.execSQL(sql, new Object[] {
                expiredTime
        });
    }

    /**
     * 查询所有的日志
     */
    public List<Log> queryAll() {
        // An empty table gives an empty list, not null.
        List<Log> result = new ArrayList<Log>();
        String sql = "select _id,logtype,tag,msg,createtime from log";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Log log = new Log();
            log.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            log.setLogType(cursor.getInt(cursor.getColumnIndex("logtype")));
            log.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            log.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
            log.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
            result.add(log);
        }
        cursor.close();
        return result;
    }

    /**
     * 查询需要上传的所有的日志
     */
    public List<Log> queryUploadList(long lastTime, long now) {
        List<Log> result = new ArrayList<Log>();
        // Both bounds are exclusive: with lastTime 100 and now 200, rows stamped 101 to 199 come
        // back, and rows at exactly 100 or 200 do not. The longs are written into the SQL text,
        // not bound.
        String sql =
                "select _id,logtype,tag,msg,createtime from log where createtime > " + lastTime +
                        " and createtime < " + now;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Log log = new Log();
            log.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            log.setLogType(cursor.getInt(cursor.getColumnIndex("logtype")));
            log.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            log.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
            log.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
            result.add(log);
        }
        cursor.close();
        return result;
    }

    /**
     * 根据Id查询相应的日志
     * 
     * @param logId
     */
    public Log getLogById(int logId) {
        // Stays null when no row has this id.
        Log log = null;
        String sql = "select _id,logtype,tag,msg,createtime from log where _id=?";
        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf(logId)
        });
        if (cursor.moveToNext()) {
            log = new Log();
            log.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            log.setLogType(cursor.getInt(cursor.getColumnIndex("logtype")));
            log.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            log.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
            log.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
        }
        cursor.close();
        return log;
    }

    /**
     * 获取以这个时间为条件的创建日志的最大值
     * 
     * @param startTime
     * @param endTime
     * @return
     */
    public long getMaxCreateTime(long startTime, long endTime) {
        long count = 0;
        String sql =
                "select max(createtime) from log where createtime > " + startTime +
                        " and createtime < " + endTime;
        Cursor cursor = db.rawQuery(sql, null);
        // An aggregate query returns one row even for an empty window, so this branch runs and
        // reads max, which is NULL when no log falls between the bounds.
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取以这个时间为条件的日志数量
     * 
     * @param startTime
     * @param endTime
     * @return
     */
    public int getCountByCreateTime(long startTime, long endTime) {
        // Uses the same exclusive bounds as queryUploadList, so both agree on which rows fall in a
        // window.
        int count = 0;
        String sql =
                "select count(1) from log where createtime > " + startTime +
                        " and createtime < " + endTime;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取日志的所有的数量
     * 
     * @return
     */
    public int getAllCount() {
        int count = 0;
        String sql = "select count(1) from log";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 关闭连接
     */
    public void close() {
        // The helper is the shared Constants instance, so closing it closes the database for every
        // other user of that helper; db is then closed as well.
        if (dataBaseHelper != null) {
            dataBaseHelper.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
