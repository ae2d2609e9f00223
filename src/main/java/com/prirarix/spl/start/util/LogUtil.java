/*
 * Provides a per-class logger with three outputs: debug goes to logcat, error goes to logcat and
 * is appended to files/log/error.log, and addLog goes to logcat and is stored as a row in the log
 * table. init keeps the application context. The file path is resolved through
 * Constants.getContext(), so file logging does nothing until that returns a context. Every failure
 * while writing is caught, so logging never throws to the caller.
 */
package com.prirarix.spl.start.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：调试信息写 logcat，异常另写入日志文件，操作日志（addLog）写入数据库表 log
 */
public class LogUtil {

	/**
	 * 操作日志的类型
	 */
	private static final int LOG_TYPE_OPERATE = 1;

	/**
	 * 日志文件目录名（在应用的 files 目录下）
	 */
	private static final String LOG_DIR = "log";
	private static final String ERROR_FILE = "error.log";

	/**
	 * 由 init 保存的应用上下文
	 */
	private static Context appContext;

	/**
	 * The caller's simple class name, used as the logcat tag.
	 */
	private final String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	/**
	 * 以类名为标签的日志对象
	 */
	public static LogUtil getLogger(Class<?> clazz) {
		// A new instance is created on every call; instances hold only the tag.
		return new LogUtil(clazz.getSimpleName());
	}

	/**
	 * 保存应用上下文，供日志文件和操作日志使用。DataBaseHelper.onCreate 中也会调用，所以这里不打开数据库。
	 */
	public static void init(Context context) {
		if (context == null) {
			return;
		}
		// The application context is preferred so no Activity is kept alive by the static field;
		// the passed context is the fallback when it returns null.
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	/**
	 * init 保存的上下文，未初始化时为 null
	 */
	static Context getContext() {
		return appContext;
	}

	public void debug(String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * 记录异常：写 logcat，并追加到日志文件
	 */
	public void error(Throwable e) {
		Log.e(tag, String.valueOf(e), e);
		File dir = getLogDir();
		// File logging stops quietly when no context is available or the directory cannot be
		// created.
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			return;
		}
		PrintWriter pw = null;
		try {
			// Opening with append=true adds each entry to the end of the file; there is no size
			// limit or rotation.
			pw = new PrintWriter(new FileWriter(new File(dir, ERROR_FILE), true));
			// Each entry is one timestamp and tag line, followed by the stack trace when e is not
			// null.
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
					+ " " + tag);
			if (e != null) {
				e.printStackTrace(pw);
			}
		} catch (IOException ioe) {
			Log.e(tag, "写日志文件失败", ioe);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * 增加一条操作日志，标签为类名
	 */
	public void addLog(String msg) {
		addLog(tag, msg);
	}

	/**
	 * 增加一条操作日志（数据库表 log，创建时间为秒）。数据库不可用时只写 logcat。
	 */
	public void addLog(String logTag, String msg) {
		// The logcat tag is always this logger's class name, and logTag is written into the
		// message text.
		Log.i(tag, logTag + ": " + msg);
		com.prirarix.spl.start.domain.Log log = new com.prirarix.spl.start.domain.Log();
		log.setLogType(LOG_TYPE_OPERATE);
		log.setTag(logTag);
		log.setMsg(msg);
		// The creation time is stored in seconds, e.g. 1500000000123 ms becomes 1500000000.
		log.setCreateTime(System.currentTimeMillis() / 1000);
		try {
			// Any database error is logged to logcat only and never reaches the caller.
			Constants.getLogDBManager().add(log);
		} catch (Exception e) {
			Log.e(tag, "写操作日志失败", e);
		}
	}

	/**
	 * 删除日志文件
	 */
	public static void deleteLog() {
		File dir = getLogDir();
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// Only files are deleted; subdirectories and the log directory itself are kept.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	private static File getLogDir() {
		Context context = Constants.getContext();
		if (context == null || context.getFilesDir() == null) {
			return null;
		}
		return new File(context.getFilesDir(), LOG_DIR);
	}
}
