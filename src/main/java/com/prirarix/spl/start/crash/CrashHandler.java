/*
 * A singleton installs itself as the process-wide uncaught-exception handler in init, remembering
 * the application context in a static field and keeping the handler it replaces. When a thread
 * dies, uncaughtException writes a text report into the crash directory under the files directory.
 * It then passes the exception on to the previous handler, or ends the process if there was none.
 * Static helpers list, upload and delete those reports. All of them do nothing until init has set
 * the context, because getCrashDir returns null for a null context.
 */
package com.prirarix.spl.start.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.prirarix.spl.start.crash.asysc.UploadCrashFileAsysc;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃信息写入崩溃日志文件（应用 files 目录下的 crash 目录），下次联网时由用户决定是否上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * 本次运行中是否已处理过崩溃日志（已上传或用户取消），为 true 时不再提示上传
	 */
	public static boolean issendCrash = false;

	private static final String CRASH_DIR = "crash";
	private static final String CRASH_SUFFIX = ".cr";

	private static CrashHandler instance;

	/**
	 * init 保存的应用上下文
	 */
	private static Context context;

	/**
	 * The handler that was installed before this one. It receives every exception after the report
	 * has been written.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 注册为默认的未捕获异常处理器，原来的处理器在写完崩溃日志后继续处理
	 */
	public void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping this on a repeated init keeps defaultHandler from pointing back at this object,
		// which would make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier handler to end the process, it is ended here after the report is
			// saved.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 崩溃日志文件名（按时间先后），没有时为空数组
	 */
	public static String[] getCrashReportFiles(Context ctx) {
		File dir = getCrashDir(ctx);
		String[] names = dir == null ? null : dir.list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.endsWith(CRASH_SUFFIX);
			}
		});
		if (names == null) {
			return new String[0];
		}
		// Names start with a fixed-width timestamp, so a plain string sort puts them in time
		// order, oldest first.
		Arrays.sort(names);
		return names;
	}

	/**
	 * 逐个上传崩溃日志，上传成功的文件由 UploadCrashFileAsysc 删除。须在主线程调用。
	 */
	public void sendPreviousReportsToServer() {
		// The flag is set before the directory check, so even when nothing can be sent the upload
		// prompt is not shown again in this run.
		issendCrash = true;
		File dir = getCrashDir(context);
		if (dir == null) {
			return;
		}
		for (String name : getCrashReportFiles(context)) {
			File file = new File(dir, name);
			new UploadCrashFileAsysc().doupload(file, file.getAbsolutePath());
		}
	}

	/**
	 * 删除所有崩溃日志
	 */
	public static void deleteCrashLog() {
		File dir = getCrashDir(context);
		if (dir == null) {
			return;
		}
		for (String name : getCrashReportFiles(context)) {
			new File(dir, name).delete();
		}
	}

	/**
	 * 删除 SD 卡上下载的图片（start/imgdownload）
	 */
	public static void deleteImage() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "start/imgdownload");
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Only plain files are removed; subdirectories and their contents stay.
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	private static File getCrashDir(Context ctx) {
		if (ctx == null || ctx.getFilesDir() == null) {
			return null;
		}
		return new File(ctx.getFilesDir(), CRASH_DIR);
	}

	/**
	 * 写崩溃日志：时间、版本、设备和异常堆栈
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		File dir = getCrashDir(context);
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			return;
		}
		Date now = new Date();
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);
		// The millisecond value after the second-precision stamp keeps two crashes within the same
		// second from writing to the same file name.
		File file = new File(dir, "crash-" + time + "-" + now.getTime() + CRASH_SUFFIX);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(file));
			pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				pw.println("versionName=" + pi.versionName);
				pw.println("versionCode=" + pi.versionCode);
			} catch (Exception e) {
				pw.println("versionName=unknown");
			}
			pw.println("model=" + Build.MODEL);
			pw.println("manufacturer=" + Build.MANUFACTURER);
			pw.println("release=" + Build.VERSION.RELEASE);
			pw.println("sdk=" + Build.VERSION.SDK_INT);
			pw.println("thread=" + (thread == null ? "" : thread.getName()));
			// The blank line separates the key=value header lines from the stack trace.
			pw.println();
			ex.printStackTrace(pw);
		} catch (IOException e) {
			// 写不了崩溃日志时只能放弃
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
