/*
 * When the activity is created, it registers with the WeChat API through WxUtils, decodes a
 * bundled share image and sends a web-page share built from fixed link and title strings.
 */
package com.prirarix.spl.start.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.prirarix.spl.start.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class AppRegisterActivity extends Activity {

	private IWXAPI api;
	Bitmap bmp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WxUtils.registWxApi(this);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_img);
		sendReq(getApplicationContext(), "startRui",bmp);
	}
	
	public void sendReq(Context context,String text,Bitmap bmp){
		try{
			WxUtils.sendWebPageWx("http://www.baidu.com", "http://www.baidu.com", "应用上线啦，点此观看", bmp,120,120,0);
		}catch(Exception e){
			// A failed share only prints the stack trace, so onCreate still finishes normally.
			e.printStackTrace();
		}
	}
	
}
