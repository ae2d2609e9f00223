// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no package registry
// serves. Only what wxapi/WxUtils uses: the request that shares a message to a chat or to the Moments.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** Share to a chat. */
		public static final int WXSceneSession = 0;
		/** Share to the Moments timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		/** A web page with a URL, and a thumbnail within WXMediaMessage.THUMB_LENGTH_LIMIT. */
		@Override
		public boolean checkArgs() {
			// Only a web page with a URL passes, whereas the real SDK also accepts its other media
			// objects.
			return message != null && message.mediaObject != null
					&& message.mediaObject.webpageUrl != null && message.mediaObject.webpageUrl.length() > 0
					&& (message.thumbData == null || message.thumbData.length <= WXMediaMessage.THUMB_LENGTH_LIMIT)
					&& (scene == WXSceneSession || scene == WXSceneTimeline);
		}
	}
}
