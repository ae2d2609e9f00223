/*
 * Describes a listed app (name, rating, download URL, description and image) and can build one
 * from a json-simple object. Building one also starts a background download of the image to
 * external storage. The object records the path the image will have before the download finishes.
 * The desc text is parsed into a list of strings the first time getDescList is called.
 */
package com.prirarix.spl.start.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.prirarix.spl.start.http.adaptor.HttpClientFactory;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Recommended {

	public static final String ID = "id";

	public static final String LOCAL_PATH = "localPath";

	public static final String INTERNET_PATH = "internetPath";

	public static final String APP_NAME = "appName";

	public static final String RATING = "rating";

	public static final String DOWNLOAD_URL = "downloadUrl";

	public static final String DESC = "desc";

	public static final String IMG_NAME = "imgName";

	private int id;

	private String localPath;

	private String internetPath;

	private String appName;

	private float rating;

	private String downloadUrl;

	private String desc;

	/**
	 * Filled lazily by getDescList from desc. It starts empty, and a non-empty list given to
	 * setDescList is returned as it is.
	 */
	private ArrayList<String> descList = new ArrayList<String>();

	public Recommended() {
		super();
	}

	public Recommended(int id, String localPath, String internetPath, String appName,
			float rating, String downloadUrl, String desc) {
		super();
		this.id = id;
		this.localPath = localPath;
		this.internetPath = internetPath;
		this.appName = appName;
		this.rating = rating;
		this.downloadUrl = downloadUrl;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public ArrayList<String> getDescList() {
		// Parses only when desc is non-empty and the list is still empty, so the JSON is read
		// once. desc must be JSON array text; for example, ["fast","free"] gives two entries.
		// Changing desc later does not refresh a list that is already filled.
		if (StringUtil.isNotEmpty(this.getDesc()) && descList.size() == 0) {
			JSONArray jr = (JSONArray) JSONValue.parse(this.getDesc());
			for (int i = 0; i < jr.size(); i++) {
				String s = jr.get(i).toString();
				descList.add(s);
			}
		}
		return descList;
	}

	public void setDescList(ArrayList<String> descList) {
		this.descList = descList;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getInternetPath() {
		return internetPath;
	}

	public void setInternetPath(String internetPath) {
		this.internetPath = internetPath;
	}

	public static Recommended getRecommendedFromJSON(final Context context,
			JSONObject json) {
		LogUtil.getLogger(Recommended.class).debug(
				"run Recommended.getRecommendedFromJSON");
		Recommended r = new Recommended();
		// All six keys are required, and a missing one throws NullPointerException. rating must
		// parse as a float. The id is not read, so it stays 0.
		r.setAppName(json.get(APP_NAME).toString());
		r.setDesc(json.get(DESC).toString());
		r.setDownloadUrl(json.get(DOWNLOAD_URL).toString());
		r.setRating(Float.parseFloat(json.get(RATING).toString()));
		r.setInternetPath(json.get(INTERNET_PATH).toString());
		final String imgName = json.get(IMG_NAME).toString();
		r.setLocalPath(Recommended.getDownLoadInternetImg(context,
				r.getInternetPath(), imgName));
		return r;
	}

	/**
	 * Returns at once with the path the image will be saved to, or an empty string when the URL is
	 * empty or external storage is not mounted. The file may not exist yet, and never will if the
	 * download fails.
	 */
	public static String getDownLoadInternetImg(final Context context,
			final String internetImageUrl, final String imgName) {
		String localPath = "";
		if (StringUtil.isNotEmpty(internetImageUrl)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			new Thread() {
				@Override
				public void run() {
					try {
						HttpClient client = HttpClientFactory.getInstance()
								.getHttpClient();
						HttpGet request = new HttpGet(internetImageUrl);
						HttpResponse response = client.execute(request);
						// Only a 200 response is decoded. Any other status or an undecodable image
						// just ends the thread, and any exception is only logged.
						if (response.getStatusLine().getStatusCode() == 200) {
							Bitmap bitmap = BitmapFactory
									.decodeStream(response.getEntity()
											.getContent());
							if (bitmap != null) {
								saveBitmapToFile(bitmap, imgName);
							}
						}
					} catch (Exception e) {
						LogUtil.getLogger(Recommended.class).error(e);
					}
				}
			}.start();
			// Built the same way as the path in saveBitmapToFile, so the returned value names the
			// file the thread writes.
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			localPath = sdpath + "start/recommended" + "/" + imgName;
		}
		return localPath;
	}

	public static String saveBitmapToFile(Bitmap bitmap, String imgName)
			throws IOException {
		String sdpath = Environment.getExternalStorageDirectory() + "/";
		String mSavePath = sdpath + "start/recommended" + "/" + imgName;
		// Comparing canonical paths rejects an imgName such as "../x.png" that would resolve
		// outside the start/recommended directory, before anything is written.
		String basePath = new File(sdpath + "start/recommended").getCanonicalPath();
		String targetPath = new File(mSavePath).getCanonicalPath();
		if (!targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Invalid image name: " + imgName);
		}
		BufferedOutputStream os = null;
		try {
			File file = new File(mSavePath);
			int end = mSavePath.lastIndexOf(File.separator);
			String _filePath = mSavePath.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			// createNewFile does nothing if the file already exists, and the FileOutputStream then
			// truncates and overwrites it.
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 is the highest setting, and PNG output ignores it.
			bitmap.compress(getCompressFormatType(imgName), 100, os);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					LogUtil.getLogger(Recommended.class).error(e);
				}
			}
		}

		return mSavePath;
	}

	private static Bitmap.CompressFormat getCompressFormatType(String imgName) {
		// Chooses JPEG when ".jpg" appears anywhere in the lowercased name, as in "Icon.JPG". Any
		// other name, including "a.jpeg", is saved as PNG.
		if (imgName.toLowerCase().indexOf(".jpg") > -1) {
			return Bitmap.CompressFormat.JPEG;
		}
		return Bitmap.CompressFormat.PNG;
	}

}
