/*
 * Shares a web page to WeChat through its SDK. registWxApi creates the API object, registers the
 * app and stores the object in a static field. sendWebPageWx builds a web-page message with a JPEG
 * thumbnail and sends it through that same object, so registration must come first.
 */
package com.prirarix.spl.start.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：注册应用，把网页（标题、描述、缩略图）分享到微信会话或朋友圈
 */
public class WxUtils {

	/**
	 * 应用在微信开放平台登记的AppID（原代码中没有给出，这里是占位值）
	 */
	public static final String APP_ID = "wx_start_app";

	/**
	 * Null until registWxApi runs; each later registWxApi replaces it.
	 */
	private static IWXAPI api;

	/**
	 * 创建并注册微信接口，之后sendWebPageWx通过它发送
	 */
	public static IWXAPI registWxApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		return api;
	}

	/**
	 * 分享网页，须先调用registWxApi
	 * @param webpageUrl 网页地址
	 * @param description 描述
	 * @param title 标题
	 * @param thumb 缩略图，缩放为thumbWidth×thumbHeight后以JPEG发送（微信要求缩略图不超过32KB）
	 * @param scene 0：微信会话，1：朋友圈
	 * @return 请求是否发出
	 */
	public static boolean sendWebPageWx(String webpageUrl, String description, String title,
			Bitmap thumb, int thumbWidth, int thumbHeight, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The scaled copy is what gets compressed; the caller's bitmap is left as it is. thumb
		// must not be null.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, thumbWidth, thumbHeight, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		msg.thumbData = out.toByteArray();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction tag.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}
}
