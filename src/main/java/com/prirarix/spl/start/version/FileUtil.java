/*
 * Copies an input stream into a file under the external storage root, creating the directories
 * first. It returns the file, or null after an IOException.
 */
package com.prirarix.spl.start.version;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件写入
 */
public class FileUtil {
	/**
	 * Resolved once, when the instance is created.
	 */
	private String SDPATH = Environment.getExternalStorageDirectory() + "/";

	/**
	 * 把输入流写到SD卡上的path目录下的fileName文件中
	 * 
	 * @param path 相对SD卡根目录的目录
	 * @param fileName 文件名
	 * @param input 输入流，由调用者关闭
	 * @return 写好的文件，失败时为null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = new File(SDPATH + path);
			if (!dir.exists()) {
				// If the directories cannot be created, opening the FileOutputStream throws an
				// IOException and the method returns null.
				dir.mkdirs();
			}
			file = new File(dir, fileName);
			output = new FileOutputStream(file);
			// The stream is copied in 4 KiB chunks until read() returns -1.
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// null tells the caller the write failed, even though a partly written file may remain
			// on disk.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
