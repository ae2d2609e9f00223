// Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice), which no package
// registry serves, and for the push server behind it. Only the calls the app makes, plus the
// hooks a run or a test uses to play the server's part.
//
// Every result goes to the app the way the real SDK sends it: as a broadcast limited to the app's
// package (PushConstants actions), which reaches the receiver the manifest registers for those
// actions (push.MyPushMessageReceiver, a FrontiaPushMessageReceiver). Broadcasts are delivered on
// the main thread after the call returns (under Robolectric: once the main looper is idled).
//
// Test hooks: getChannelId(), getUserId() (the ids the last successful bind gave), getTags(),
// isLbsEnabled(), deliverNotificationClick(Context, title, description, customContent) and
// deliverMessage(Context, message, customContent).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	/** This stand-in's error code for a bind without an API key. */
	public static final int ERROR = 1;

	private static final SecureRandom random = new SecureRandom();
	private static final Set<String> tags = new LinkedHashSet<String>();
	private static String channelId;
	private static String userId;
	private static boolean lbsEnabled;
	private static int requestCount;

	/**
	 * Binds the device to the push service. The app's receiver then gets onBind: error 0 with an
	 * app id, a user id and a channel id, or an error code and null ids when apiKey is empty. The
	 * ids are made on the first bind in this process and kept for later binds.
	 */
	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		// loginType is ignored, and nothing goes over the network. The real SDK binds through the
		// push server, but here the whole result is made in this process.
		Intent intent = result(PushConstants.METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, ERROR);
		} else {
			// The ids are random digits held in static fields. They last only as long as this
			// process, unlike the real service, where the push server issues them.
			if (channelId == null) {
				channelId = digits(19);
				userId = digits(18);
			}
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushConstants.EXTRA_APP_ID, String.valueOf(apiKey.hashCode() & 0x7fffffff));
			intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
			intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		}
		send(context, intent);
	}

	/** Turns on location-based push for this device. */
	public static synchronized void enableLbs(Context context) {
		// This only records the flag, and no location is read or sent, unlike the real SDK.
		lbsEnabled = true;
	}

	/** Adds the tags to this device; the receiver gets onSetTags with all of them as set. */
	public static synchronized void setTags(Context context, List<String> newTags) {
		// The tags live only in this process's memory. Every tag is reported as set and none as
		// failed, whatever the real push server would answer.
		tags.addAll(newTags);
		Intent intent = result(PushConstants.METHOD_SET_TAGS);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putStringArrayListExtra(PushConstants.EXTRA_SUCCESS_TAGS, new ArrayList<String>(newTags));
		intent.putStringArrayListExtra(PushConstants.EXTRA_FAIL_TAGS, new ArrayList<String>());
		send(context, intent);
	}

	/** Removes the tags from this device; the receiver gets onDelTags with all of them as deleted. */
	public static synchronized void delTags(Context context, List<String> oldTags) {
		tags.removeAll(oldTags);
		Intent intent = result(PushConstants.METHOD_DEL_TAGS);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putStringArrayListExtra(PushConstants.EXTRA_SUCCESS_TAGS, new ArrayList<String>(oldTags));
		intent.putStringArrayListExtra(PushConstants.EXTRA_FAIL_TAGS, new ArrayList<String>());
		send(context, intent);
	}

	/** Server side: the user clicked a notification with this title, text and custom JSON. */
	public static void deliverNotificationClick(Context context, String title, String description,
			String customContent) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, description);
		intent.putExtra(PushConstants.EXTRA_EXTRA, customContent);
		send(context, intent);
	}

	/** Server side: a pass-through message with optional custom JSON reaches the device. */
	public static void deliverMessage(Context context, String message, String customContent) {
		Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
		intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE, message);
		intent.putExtra(PushConstants.EXTRA_EXTRA, customContent);
		send(context, intent);
	}

	/** The channel id of the last successful bind, or null before one. */
	public static synchronized String getChannelId() {
		return channelId;
	}

	/** The user id of the last successful bind, or null before one. */
	public static synchronized String getUserId() {
		return userId;
	}

	/** The tags this device has now. */
	public static synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}

	public static synchronized boolean isLbsEnabled() {
		return lbsEnabled;
	}

	private static Intent result(String method) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(++requestCount));
		return intent;
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static String digits(int length) {
		StringBuilder sb = new StringBuilder();
		sb.append((char) ('1' + random.nextInt(9)));
		while (sb.length() < length) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}
}
