// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no package registry
// serves. Only what wxapi/WxUtils uses: a message with a title, a description, a thumbnail and the
// shared object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** WeChat refuses thumbnails larger than this. */
	public static final int THUMB_LENGTH_LIMIT = 32 * 1024;

	public String title;
	public String description;
	/** The thumbnail, encoded (PNG or JPEG). */
	public byte[] thumbData;
	/**
	 * Typed WXWebpageObject here; the real SDK takes any IMediaObject.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
