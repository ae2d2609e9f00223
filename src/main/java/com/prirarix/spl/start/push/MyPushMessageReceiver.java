/*
 * Handles push-service callbacks and turns them into stored notices and app state. A successful
 * bind saves the channel and user ids in the shared "sysInfo" preferences, asks once for
 * first-time notices and adds a tag, and the tag callbacks keep the "tag" preference in step.
 * Pass-through messages are parsed into title, body, image and link, then saveMessage downloads
 * and scales any image on a worker thread, stores a Notice in the notice database and refreshes
 * the unread badge. Notification clicks build a Notice and open NotifyDetailActivity with the app
 * state found by isRunning. Constants.sysInfoSpre is shared static state that whichever callback
 * needs it first creates.
 */
package com.prirarix.spl.start.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.prirarix.spl.start.custom.ImageViewWithNumber;
import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.http.adaptor.HttpClientFactory;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.notify.NotifyAsyncTask;
import com.prirarix.spl.start.notify.NotifyDetailActivity;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 * 
 * 返回值中的errorCode为0表示成功。
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();
	/**
	 * One logger shared by the instance callbacks and the static helpers saveBitmapToFile and
	 * comp.
	 */
	private static LogUtil log = LogUtil.getLogger(MyPushMessageReceiver.class);

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(final Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		if (errorCode == 0) {
			// 将BaiduPush初始化完成状态保存在preference中
			Utils.setBind(context, true);
			// The shared preferences field can still be null in this process, so it is created
			// here from the same "sysInfo" file every other callback uses.
			if (Constants.sysInfoSpre == null) {
				Constants.sysInfoSpre = context.getSharedPreferences(
						"sysInfo", Context.MODE_PRIVATE);
			}
			// commit writes synchronously, so channelId and userId are on disk before the
			// first-login request starts.
			SharedPreferences.Editor editor = Constants.sysInfoSpre.edit();
			editor.putString("channelId", channelId);
			editor.putString("userId", userId);
			editor.commit();

			log.addLog("消息推送开启成功");
			// 首次登录时请求下发通知，成功后不再请求
			boolean isFirstLogin = Constants.sysInfoSpre.getBoolean(
					"isFirstLogin", true);
			// The flag defaults to true when the key is absent, so the request is sent on every
			// successful bind until one reply carries status 0.
			if (isFirstLogin) {
				new NotifyAsyncTask().doJob(new HttpTaskCallBack() {

					@Override
					public void requestReturned(BackResult result) {
						// Only status 0 clears the flag; on any other status the failure is logged
						// and the request is tried again at the next bind.
						if (result.getStatusCode() == 0) {
							SharedPreferences.Editor editor = Constants.sysInfoSpre.edit();
							editor.putBoolean("isFirstLogin", false);
							editor.commit();
						} else {
							log.addLog("ONEKEY_LOGIN", "第一次上网后下发通知失败,"
									+ result.getError());
						}
					}
				});
			}
			// The tag is added right after the request starts, without waiting for its reply.
			Utils.addTag(context);
		}
	}

	/**
	 * 接收透传消息的函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(final Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		// With custom content, title, imgUrl and directUrl come from that JSON and the raw message
		// is the body; without it, the message itself must be JSON carrying a "message" field for
		// the body.
		Log.d(TAG, messageString);
		// 有自定义内容时从中解析，否则从消息本身解析
		if (customContentString != null
				&& !TextUtils.isEmpty(customContentString)) {

			try {
				JSONObject customJson = new JSONObject(customContentString);
				String title = "";
				// isNull is true both for a missing key and for a JSON null, so absent fields stay
				// as empty strings instead of throwing.
				if (!customJson.isNull("title")) {
					title = customJson.getString("title");
				}
				String imgUrl = "";
				if (!customJson.isNull("imgUrl")) {
					imgUrl = customJson.getString("imgUrl");
				}
				String directUrl = "";
				if (!customJson.isNull("directUrl")) {
					directUrl = customJson.getString("directUrl");
				}
				saveMessage(context, title, message, imgUrl, directUrl);
			} catch (JSONException e) {
				log.error(e);
			}
		} else {
			try {
				// A plain-text message with no custom content fails to parse here and is dropped
				// after logging.
				JSONObject customJson = new JSONObject(message);
				String title = "";
				if (!customJson.isNull("title")) {
					title = customJson.getString("title");
				}
				String messagecontent = "";
				if (!customJson.isNull("message")) {
					messagecontent = customJson.getString("message");
				}
				String imgUrl = "";
				if (!customJson.isNull("imgUrl")) {
					imgUrl = customJson.getString("imgUrl");
				}
				String directUrl = "";
				if (!customJson.isNull("directUrl")) {
					directUrl = customJson.getString("directUrl");
				}
				saveMessage(context, title, messagecontent, imgUrl, directUrl);
			} catch (JSONException e) {
				log.error(e);
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(final Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		// Title and description come from the notification itself; the custom JSON only adds
		// directUrl and imgUrl when present, and a parse failure still opens the detail page with
		// title and text.
		Notice notice = new Notice();
		notice.setTitle(title);
		notice.setContent(description);
		// 从自定义内容中读取跳转地址和图片地址
		if (customContentString != null
				&& !TextUtils.isEmpty(customContentString)) {

			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("directUrl")) {
					String directUrl = customJson.getString("directUrl");
					notice.setDirectUrl(directUrl);
				}
				if (!customJson.isNull("imgUrl")) {
					String imgUrl = customJson.getString("imgUrl");
					notice.setImgUrl(imgUrl);
				}
			} catch (JSONException e) {
				log.error(e);
			}
		}
		startNotifyInfo(context, notice);
	}

	private void saveMessage(final Context context, final String title,
			final String description, final String imgUrl,
			final String directUrl) {
		// Runs on a new thread because it does a network download and database writes, which must
		// stay off the receiver's main thread.
		new Thread() {
			public void run() {

				// Creation time is in seconds and also names the image file, e.g. 1400000000 gives
				// "1400000000.png".
				long createTime = System.currentTimeMillis() / 1000;
				String localImgUrl = "";
				if (StringUtil.isNotEmpty(imgUrl)) {
					try {
						HttpClient httpClient = HttpClientFactory.getInstance()
								.getHttpClient();
						HttpGet httpGet = new HttpGet(imgUrl);
						HttpResponse response = httpClient.execute(httpGet);
						// Only a 200 reply is decoded; any failure leaves localImgUrl empty, yet
						// the notice is still stored with its remote imgUrl.
						if (response.getStatusLine().getStatusCode() == 200) {
							Bitmap bitmap1 = BitmapFactory
									.decodeStream(response.getEntity()
											.getContent());
							if (bitmap1 != null) {
								// The image is scaled to the stored notification item size before
								// it is written as PNG.
								Bitmap bitmap = comp(context, bitmap1);
								localImgUrl = saveBitmapToFile(bitmap,
										createTime + ".png");
							}
						}
					} catch (Exception e) {
						log.error(e);
					}
				}

				Notice notice = new Notice();
				notice.setTitle(title);
				notice.setContent(description);
				notice.setImgUrl(imgUrl);
				notice.setLocalImgUrl(localImgUrl);
				notice.setDirectUrl(directUrl);
				notice.setCreateTime(createTime);

				// The notice is added before the unread count is read, so the badge includes the
				// new message.
				Constants.getNoticeDBManager().add(notice);

				ImageViewWithNumber im = MainActivity
						.getTabImageView("notify");
				// When getTabImageView returns null the badge is left unchanged; the stored notice
				// still counts at the next read.
				if (im != null) {
					im.setLabelValue(Constants.getNoticeDBManager().getNOReadCount());
				}
			};
		}.start();
	}

	/**
	 * 打开通知详情页，并传入应用的运行状态
	 * @param context
	 * @param notice 推送信息
	 */
	private void startNotifyInfo(Context context, Notice notice) {
		// The running state is found before launch so the detail page can tell whether the app was
		// in front, in the background or not running.
		int isRunning = isRunning(context);
		Intent intent = new Intent();
		// 把需要传递的值放入Bundle中
		// 在Intent中把Bundle对象放入新的Intent中
		intent.setClass(context.getApplicationContext(), NotifyDetailActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
		// such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isRunning", isRunning);
		Bundle b = new Bundle();
		b.putSerializable("notice", notice);
		intent.putExtras(b);
		// 并且启动
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * Writes the bitmap to start/imgdownload/<fileName> on external storage and returns that path,
	 * or an empty string when storage is not mounted; IOException from creating or writing the
	 * file goes to the caller.
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String fileName)
			throws IOException {
		BufferedOutputStream bos = null;
		String localImgUrl = "";
		String _filePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			String mSavePath = sdpath + "start/imgdownload" + "/"
					+ fileName;
			try {
				File file = new File(mSavePath);
				// 获取目录的返回.
				int end = mSavePath.lastIndexOf(File.separator);
				_filePath = mSavePath.substring(0, end);

				File filePath = new File(_filePath);
				// mkdirs also creates any missing parent directories.
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				file.createNewFile();
				bos = new BufferedOutputStream(new FileOutputStream(file));
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				localImgUrl = mSavePath;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						log.error(e);
					}
				}

			}
		}

		return localImgUrl;
	}

	/**
	 * Encodes the image to PNG bytes and decodes only the bounds to get its width and height, then
	 * compares them with the notification item size saved in preferences (0 when absent). If
	 * either side is too big, width and height are scaled separately to exactly that size, so
	 * aspect ratio is not kept: 300x50 into 200x100 gives scales 0.667 and 2.0 and a stretched
	 * 200x100 result.
	 */
	public static Bitmap comp(Context context, Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only newOpts.outWidth and outHeight are filled and no
		// pixels are decoded.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		if(null == Constants.sysInfoSpre){
			Constants.sysInfoSpre = context.getSharedPreferences("sysInfo",
					Context.MODE_PRIVATE);
		}
		int notifyitemWidth = Constants.sysInfoSpre.getInt("notifyitemWidth", 0);
		int notifyitemHeight = Constants.sysInfoSpre.getInt("notifyitemHeight", 0);
		Bitmap newbm = null;
		// An image is kept as is only when it fits within both limits.
		if (w <= notifyitemWidth && h <= notifyitemHeight) {// 如果图片的高和宽都不超过通知项尺寸，则不缩放
			newbm = image;
		} else {
			// 宽、高分别缩放到通知项尺寸
			float scaleWidth = ((float) notifyitemWidth) / w;
			float scaleHeight = ((float) notifyitemHeight) / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// The filter flag smooths the scaled pixels; the source bitmap is left unchanged.
			newbm = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);
		}
		return newbm;
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		System.out.println(responseString);
		// Only the first successfully set tag is stored, and only when errorCode is 0 and the list
		// is non-empty.
		if (errorCode == 0 && sucessTags != null && !sucessTags.isEmpty()) {
			if (null == Constants.sysInfoSpre) {
				Constants.sysInfoSpre = context.getSharedPreferences(
						"sysInfo", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = Constants.sysInfoSpre.edit();
			editor.putString("tag", sucessTags.get(0));
			editor.commit();
		}
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		System.out.println(responseString);
		if (errorCode == 0) {
			if (null == Constants.sysInfoSpre) {
				Constants.sysInfoSpre = context.getSharedPreferences(
						"sysInfo", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = Constants.sysInfoSpre.edit();
			// Putting null for a key removes it from the preferences, and the tag is then added
			// again through Utils.addTag.
			editor.putString("tag", null);
			editor.commit();
			Utils.addTag(context);
		}
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		// Only a successful unbind clears the bind flag; on failure the stored state stays bound.
		if (errorCode == 0) {
			// 将BaiduPush初始化完成状态保存在preference中
			Utils.setBind(context, false);
		}
	}

	/**
	 * 判断应用运行状态
	 * activity正在运行：1
	 * 程序进程在运行	 ：2
	 * 程序没有运行	 ：0
	 * @param context
	 * @return 运行状态
	 */
	public int isRunning(Context context) {
		// Returns 1 when the top activity of the most recent task belongs to this package.
		// Otherwise it asks for as many tasks as there are running processes (e.g. 5 processes
		// checks up to 5 tasks) and returns 2 if any task's base activity belongs to the package,
		// else 0.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		// The package name is written out here and must match the app's package for any check to
		// succeed.
		String MY_PKG_NAME = "com.prirarix.spl.start";
		if (list != null && list.size() > 0) {

			if (list.get(0).topActivity.getPackageName().equals(MY_PKG_NAME))// 判断是否运行在前台
			{
				return 1;// activity正在运行

			} else {

				List<ActivityManager.RunningAppProcessInfo> processList = am
						.getRunningAppProcesses();
				if (processList != null && processList.size() > 0) {
					List<ActivityManager.RunningTaskInfo> list2 = am
							.getRunningTasks(processList.size());
					for (ActivityManager.RunningTaskInfo info : list2) {
						if (info.baseActivity.getPackageName().equals(
								MY_PKG_NAME)) {
							return 2;// 程序进程在运行
						}
					}
				}
			}
		}
		return 0;// 程序没有运行
	}

}
