/*
 * Keeps Baidu push in step with the chosen school. The binding state is a boolean in the "sysInfo"
 * preferences, and the push tag is the school uuid read from the self-service config. editTag acts
 * only once binding has been recorded through setBind, and it relies on the push callbacks named
 * in its comment to finish the switch. getMetaValue reads application meta-data such as the API
 * key entry.
 */
package com.prirarix.spl.start.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SharedPreferencesKey;
import com.prirarix.spl.start.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度推送的辅助方法：绑定状态、以所选学校的uuid为tag、读取manifest中的meta-data。
 * 状态都保存在"sysInfo"中："bind_flag"为绑定状态，"tag"为onSetTags保存的当前tag。
 */
public class Utils {

	private static LogUtil log = LogUtil.getLogger(Utils.class);

	private static final String BIND_FLAG = "bind_flag";

	/**
	 * 推送是否已绑定（onBind成功后为true，onUnbind成功后为false）
	 */
	public static boolean hasBind(Context context) {
		return getSysInfo(context).getBoolean(BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences.Editor editor = getSysInfo(context).edit();
		editor.putBoolean(BIND_FLAG, flag);
		// commit writes synchronously, so hasBind sees the new value as soon as this returns; its
		// boolean result is ignored.
		editor.commit();
	}

	/**
	 * 把当前学校的uuid设为tag，按学校接收通知；结果由onSetTags保存。没有选择学校时不设置。
	 */
	public static void addTag(Context context) {
		String schoolUuid = getSchoolUuid();
		if (StringUtil.isNotEmpty(schoolUuid)) {
			List<String> tags = new ArrayList<String>();
			tags.add(schoolUuid);
			PushManager.setTags(context.getApplicationContext(), tags);
		}
	}

	/**
	 * 换学校后更新tag：先删除旧学校的tag（onDelTags成功后再addTag），没有旧tag时直接addTag。
	 * 未绑定时不做，绑定成功后onBind会设置tag。
	 */
	public static void editTag(Context context) {
		if (!hasBind(context)) {
			return;
		}
		String oldTag = getSysInfo(context).getString(SharedPreferencesKey.TAG, null);
		if (StringUtil.isEmpty(oldTag)) {
			addTag(context);
		} else if (!oldTag.equals(getSchoolUuid())) {
			List<String> tags = new ArrayList<String>();
			tags.add(oldTag);
			PushManager.delTags(context.getApplicationContext(), tags);
		}
	}

	/**
	 * 读取AndroidManifest.xml中application的meta-data（如"api_key"），没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application element declares no meta-data, and
			// Bundle.getString returns null for a missing key, so both cases end in null.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			log.error(e);
		}
		return null;
	}

	private static String getSchoolUuid() {
		return Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid();
	}

	private static SharedPreferences getSysInfo(Context context) {
		// Uses the same file name and private mode that Constants opens (mode 0 there), so both
		// classes see one set of values.
		return context.getSharedPreferences(SharedPreferencesKey.SYS_INFO, Context.MODE_PRIVATE);
	}
}
