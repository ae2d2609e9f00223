// Stand-in for the app maker's notice service (notice.service.example): notices kept in memory.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app maker's notice service (notice.service.example): it holds notices in memory
 * per school and pages them as the app's parser reads them ({"isLast":…,"list":[…]}), records the
 * first-push requests and the push user mappings, and serves each notice's image and page.
 */
public class NoticeService implements StandInServer.Service {

	/** How many notices one page holds. */
	public static final int PAGE = 10;

	/** One notice as the service keeps it. */
	public static class Notice {
		public final int indexNum;
		public final String schoolUuid;
		public final String title;
		public final String content;
		public final String imgUrl;
		public final String directUrl;
		public final int isTop;
		public final long createTime;

		Notice(int indexNum, String schoolUuid, String title, String content, String imgUrl,
				String directUrl, int isTop) {
			this.indexNum = indexNum;
			this.schoolUuid = schoolUuid;
			this.title = title;
			this.content = content;
			this.imgUrl = imgUrl;
			this.directUrl = directUrl;
			this.isTop = isTop;
			this.createTime = System.currentTimeMillis() / 1000;
		}
	}

	/** Notices, oldest first; indexNum grows with each one added. */
	public final List<Notice> notices = new ArrayList<Notice>();
	/** channelId|userId|schoolUuid of each firstPush request. */
	public final List<String> firstPushes = new ArrayList<String>();
	/** schoolUuid|userId|pushChannelId|pushUserId of each user mapping. */
	public final List<String> mappings = new ArrayList<String>();

	/**
	 * Adds a notice for a school. withImage gives it an image served here; withPage gives it a page
	 * (directUrl) served here.
	 */
	public synchronized Notice add(String schoolUuid, String title, String content, boolean withImage,
			boolean withPage) {
		int index = notices.size() + 1;
		String base = "http://notice.service.example/";
		Notice n = new Notice(index, schoolUuid, title, content, withImage ? base + "img/" + index + ".png" : "",
				withPage ? base + "page/" + index : "", 1);
		notices.add(n);
		return n;
	}

	@Override
	public synchronized void handle(StandInServer.Request r) throws IOException {
		if (r.path.endsWith("/das/queryNoticeList")) {
			r.reply(page(r.param("schoolUuid"), Integer.parseInt(r.param("indexNum")),
					Integer.parseInt(r.param("stype"))), "GBK");
		} else if (r.path.endsWith("/das/firstPush")) {
			firstPushes.add(r.param("channelId") + "|" + r.param("userId") + "|" + r.param("schoolUuid"));
			r.reply("success", "GBK");
		} else if (r.path.endsWith("/das/toUserMapping")) {
			mappings.add(r.param("infoMapping.schoolUuid") + "|" + r.param("infoMapping.userId") + "|"
					+ r.param("infoMapping.pushChannelId") + "|" + r.param("infoMapping.pushUserId"));
			r.reply("success", "GBK");
		} else if (r.path.startsWith("/img/")) {
			BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 40; x++) {
				for (int y = 0; y < 30; y++) {
					img.setRGB(x, y, 0x1565c0);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			// sent as plain bytes: the detail page reads it with URL.getContent(), which a JVM turns
			// into an image object for image/* types where Android gives the stream
			r.reply(200, "application/octet-stream", png.toByteArray());
		} else if (r.path.startsWith("/page/")) {
			int index = Integer.parseInt(r.path.substring("/page/".length()));
			Notice n = notices.get(index - 1);
			r.reply("<html><head><title>" + n.title + "</title></head><body><p>" + n.content
					+ "</p></body></html>", "GBK");
		} else {
			r.reply(404, "text/plain", new byte[0]);
		}
	}

	/**
	 * One page of a school's notices, newest first: stype 0 (refresh) or an indexNum of 0 gives the
	 * newest; stype 1 gives those older than indexNum.
	 */
	private String page(String schoolUuid, int indexNum, int stype) {
		List<Notice> older = new ArrayList<Notice>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			if (n.schoolUuid.equals(schoolUuid) && (stype == 0 || indexNum == 0 || n.indexNum < indexNum)) {
				older.add(n);
			}
		}
		StringBuilder json = new StringBuilder("{\"isLast\":").append(older.size() <= PAGE).append(",\"list\":[");
		for (int i = 0; i < Math.min(PAGE, older.size()); i++) {
			Notice n = older.get(i);
			json.append(i == 0 ? "" : ",").append("{\"noticeDbUuid\":\"n").append(n.indexNum)
					.append("\",\"title\":\"").append(n.title).append("\",\"content\":\"").append(n.content)
					.append("\",\"imgUrl\":\"").append(n.imgUrl).append("\",\"directUrl\":\"").append(n.directUrl)
					.append("\",\"isTop\":").append(n.isTop).append(",\"createTime\":").append(n.createTime)
					.append(",\"indexNum\":").append(n.indexNum).append("}");
		}
		return json.append("]}").toString();
	}
}
