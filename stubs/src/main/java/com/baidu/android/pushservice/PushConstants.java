// Stand-in for the Baidu cloud push SDK (com.baidu.android.pushservice), which no package
// registry serves. Holds the broadcast actions and extras that the stand-in PushManager sends and
// the stand-in FrontiaPushMessageReceiver reads; the app's manifest registers its receiver for the
// three actions.
package com.baidu.android.pushservice;

public class PushConstants {

	/** startWork logs in with the application's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** Results of bind, unbind and tag requests. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** A pass-through message. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** The user clicked a push notification. */
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	/** For ACTION_RECEIVE: which request the result is for, one of the METHOD_ values. */
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String METHOD_SET_TAGS = "method_set_tags";
	public static final String METHOD_DEL_TAGS = "method_del_tags";
	public static final String METHOD_LIST_TAGS = "method_list_tags";

	/** int, 0 for success. */
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	/** ArrayList of String: the tags a tag request succeeded for, or the listed tags. */
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	/** ArrayList of String: the tags a tag request failed for. */
	public static final String EXTRA_FAIL_TAGS = "fail_tags";

	public static final String EXTRA_PUSH_MESSAGE = "message";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
	/** null, or a JSON string sent with a message or a notification. */
	public static final String EXTRA_EXTRA = "extra_extra_custom_content";
}
