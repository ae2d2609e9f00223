// Stand-in for the app maker's school service (su.example): the school list kept in memory.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app maker's school service (su.example/das/...), which can't be had: it keeps
 * the school list in memory and answers querySchool (the schools changed since lastUpdateTime),
 * getNextImage (the next welcome image and when it expires) and modifySchoolSelfUrl (a school's
 * new self-service URL, which querySchool then returns). Answers are JSON in GBK, as
 * SelfChoolSchoolAdaptor reads them; the keys are those domain/School's JSON constructor reads.
 */
public class SchoolService implements StandInServer.Service {

	public static final String HOST = "su.example";

	/** One school as the service holds it. */
	public static class School {
		public String schoolUuid, name, pinyin, sxName, location, selfUrl = "", schoolSsid = "";
		public String schoolWtUrl = "", schoolWtCallback = "";
		/** 0: the school has a self-service hall, 1: it has none (domain/School.HAS_SELF, NO_SELF) */
		public int hasSelf;
		/** seconds */
		public long updateTime;

		School wt(String campus, String callback) {
			schoolWtUrl = "http://campus-" + campus + ".portal.example/weblt/do_login.jsp";
			schoolWtCallback = callback;
			return this;
		}

		String toJson() {
			return "{\"schoolUuid\":" + q(schoolUuid) + ",\"name\":" + q(name) + ",\"pinyin\":" + q(pinyin)
					+ ",\"sxName\":" + q(sxName) + ",\"location\":" + q(location) + ",\"selfUrl\":" + q(selfUrl)
					+ ",\"schoolSsid\":" + q(schoolSsid) + ",\"hasSelf\":" + hasSelf + ",\"updateTime\":" + updateTime
					+ ",\"schoolWtUrl\":" + q(schoolWtUrl) + ",\"schoolWtCallback\":" + q(schoolWtCallback) + "}";
		}
	}

	/** uuid → school */
	public final Map<String, School> schools = new LinkedHashMap<String, School>();
	/** The welcome image getNextImage offers, and when it expires (seconds). */
	private final byte[] image = png(0x3366cc);
	public long imageExpiredTime = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;

	public SchoolService() {
		// the schools the app ships with (db/SchoolData), unchanged since then
		add("489", "山东交通学院", "sdjtxy", "山东", 1401789611L).wt("a", "sdjtu");
		add("487", "齐鲁工业大学", "qlgydx", "山东", 1401789611L).wt("b", "sdili");
		add("499", "山东青年政治学院", "sdqnzzxy", "山东", 1401789611L).wt("c", "sdyu");
		add("477", "山东建筑大学", "sdjzdx", "山东", 1401789611L).wt("d", "sdjzu");
		add("1145", "黑龙江林业职业技术学院", "hljlyzyjsxy", "黑龙江", 1401789611L).wt("e", "hlzy");
		add("485", "山东英才学院", "sdycxy", "山东", 1401789611L).wt("f", "sdycu");
		// schools added later, which the app learns through querySchool
		School s = add("510", "示例理工大学", "sllgdx", "山东", 1500000000L);
		s.selfUrl = "http://self.sllgdx.example/selfservice";
		s.schoolSsid = "SLLGDX";
		add("511", "示例师范学院", "slsfxy", "河北", 1500000000L).hasSelf = 1;
		add("512", "示例财经学院", "slcjxy", "河北", 1500000000L).selfUrl = "http://self.slcjxy.example/selfservice";
	}

	private School add(String uuid, String name, String initials, String location, long updateTime) {
		School s = new School();
		s.schoolUuid = uuid;
		s.name = name;
		s.pinyin = initials;
		s.sxName = initials;
		s.location = location;
		s.updateTime = updateTime;
		schools.put(uuid, s);
		return s;
	}

	@Override
	public void handle(StandInServer.Request r) throws IOException {
		if (r.path.endsWith("/querySchool")) {
			long since = Long.parseLong(r.param("lastUpdateTime").isEmpty() ? "0" : r.param("lastUpdateTime"));
			StringBuilder list = new StringBuilder();
			synchronized (schools) {
				for (School s : schools.values()) {
					if (s.updateTime > since) {
						list.append(list.length() == 0 ? "" : ",").append(s.toJson());
					}
				}
			}
			r.reply("{\"list\":[" + list + "]}", "GBK");
		} else if (r.path.endsWith("/getNextImage")) {
			r.reply("{\"imgUrl\":\"http://" + HOST + "/das/nextImage.png\",\"expiredTime\":" + imageExpiredTime + "}", "GBK");
		} else if (r.path.endsWith("/nextImage.png")) {
			r.reply(200, "image/png", image);
		} else if (r.path.endsWith("/modifySchoolSelfUrl") && schools.containsKey(r.param("uuid"))) {
			synchronized (schools) {
				School s = schools.get(r.param("uuid"));
				s.selfUrl = r.param("selfUrl");
				s.updateTime = Math.max(System.currentTimeMillis() / 1000, s.updateTime + 1);
			}
			r.reply("success", "GBK");
		} else {
			r.reply(404, "text/plain; charset=GBK", "not found".getBytes("GBK"));
		}
	}

	private static String q(String v) {
		return v == null ? "\"\"" : "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 80; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
