/*
 * Provides location helpers for callers that only need a best-effort fix. openGPS sends the user
 * to system settings only when the GPS provider is off. getLocation compares the cached last-known
 * fixes from three providers and never returns null.
 */
package com.prirarix.spl.start.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS 定位工具
 */
public class GPSUtil {

	/**
	 * GPS 未开启时打开系统的位置设置页，由用户开启（应用不能自行开关 GPS）
	 */
	public static void openGPS(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A null LocationManager is treated like GPS being off, so the settings page is still
		// opened.
		if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is needed because the context may be an application or service context rather
		// than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.getLogger(GPSUtil.class).error(e);
		}
	}

	/**
	 * 最近一次的位置：取 GPS、网络、被动定位中最新的一个。都没有时返回一个没有定位结果的位置（经纬度为 0），
	 * 调用方不必判空。
	 */
	public static Location getLocation(Context context) {
		Location best = null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			String[] providers = {
					LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
					LocationManager.PASSIVE_PROVIDER
			};
			for (String provider : providers) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					// The fix with the largest getTime() wins, so a newer network fix beats an
					// older GPS fix.
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (SecurityException e) {
					LogUtil.getLogger(GPSUtil.class).error(e);
				} catch (IllegalArgumentException e) {
					// 该设备没有这个定位方式
				}
			}
		}
		if (best == null) {
			// The placeholder has no fix, so its latitude, longitude and time are all 0.
			best = new Location(LocationManager.GPS_PROVIDER);
		}
		return best;
	}
}
