package com.prirarix.spl.start.custom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

/**
 * Service that logs and shows a toast at each lifecycle step; binding is not supported.
 */
public class CheckService extends Service {
	private LogUtil log = LogUtil.getLogger(CheckService.class);
	private String TAG= CheckService.class.getSimpleName();
	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onCreate() {
		log.debug(TAG + " onCreate()");
		super.onCreate();
		Constants.toastlong_text(null, TAG + " onCreate()");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		log.debug(TAG + " onStart()");
		super.onStart(intent, startId);
		Constants.toastlong_text(null, TAG + " onStart()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		log.debug(TAG + " onDestroy");
		Constants.toastlong_text(null, TAG + " onDestroy()");
	}

}
