package com.prirarix.spl.start.domain;

import com.amap.api.maps.model.Polygon;
import com.prirarix.spl.start.util.PinYinUtil;
import com.prirarix.spl.start.util.StringUtil;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Plain data holder for one school record. It is filled from a JSON string, from constructor
 * arguments, or copied from another instance with setParams.
 */
public class School {
	private String name;
	private String sxName;
	private String logoUrl;
	private String selfUrl;
	private String eportalUrl;
	private String samUrl;
	private String loginName;
	private String loginPwd;
	private String email;
	private String schoolUuid;
	private String schoolSsid;
	private String nasIp;
	private String location;
	private long createTime;
	private long updateTime;
	private Polygon polygon;
	private String pinyin;
	/**
	 * Values for hasSelf: HAS_SELF is 0 and NO_SELF is 1. A new instance starts with HAS_SELF
	 * unless input overrides it.
	 */
	public static final Integer HAS_SELF = 0;
	public static final Integer NO_SELF = 1;
	private Integer hasSelf = HAS_SELF;
	private String schoolWtUrl;
	private String schoolWtCallBack;

	public School() {
	}

	/**
	 * Builds a school from JSON object text parsed by json-simple. A key that is missing or whose
	 * value prints as empty keeps its default: "" for the strings, 0 for updateTime, HAS_SELF for
	 * hasSelf and null for the two Wt fields. Fields with no key read here (logoUrl, eportalUrl,
	 * samUrl, login, email, nasIp, createTime, polygon) stay null or 0.
	 */
	public School(String params) {
		String uuid = "";
		String name = "";
		String sxname = "";
		String selUrl = "";
		String schoolssid = "";
		String locationstr = "";
		long updatetime = 0;
		String pinyinstr = "";
		// The cast requires params to parse to a JSON object; any other JSON value fails with a
		// ClassCastException.
		JSONObject s = (JSONObject) JSONValue.parse(params);
		if (s.get("schoolUuid") != null
				&& StringUtil.isNotEmpty(s.get("schoolUuid").toString())) {
			uuid = s.get("schoolUuid").toString();
		}
		if (s.get("schoolSsid") != null
				&& StringUtil.isNotEmpty(s.get("schoolSsid").toString())) {
			schoolssid = s.get("schoolSsid").toString();
		}
		if (s.get("name") != null
				&& StringUtil.isNotEmpty(s.get("name").toString())) {
			name = s.get("name").toString();
		}
		if (s.get("selfUrl") != null
				&& StringUtil.isNotEmpty(s.get("selfUrl").toString())) {
			selUrl = s.get("selfUrl").toString();
		}
		if (s.get("location") != null
				&& StringUtil.isNotEmpty(s.get("location").toString())) {
			locationstr = s.get("location").toString();
		}
		if (s.get("updateTime") != null
				&& StringUtil.isNotEmpty(s.get("updateTime").toString())) {
			// A non-numeric value such as "abc" throws NumberFormatException out of the
			// constructor. A JSON number works because its text, for example "1500", parses back
			// to 1500.
			updatetime = Long.valueOf(s.get("updateTime").toString());
		}
		if (s.get("pinyin") != null
				&& StringUtil.isNotEmpty(s.get("pinyin").toString())) {
			pinyinstr = s.get("pinyin").toString();
		}
		if (s.get("sxName") != null
				&& StringUtil.isNotEmpty(s.get("sxName").toString())) {
			sxname = s.get("sxName").toString();
		}
		// Same rule as updateTime: the value's text must be an integer, e.g. "1" gives NO_SELF.
		if (s.get("hasSelf") != null
				&& StringUtil.isNotEmpty(s.get("hasSelf").toString())) {
			// Unlike most fields, hasSelf and the two Wt fields are written straight to the field
			// rather than through a local.
			hasSelf = Integer.parseInt(s.get("hasSelf").toString());
		}
		if (s.get("schoolWtUrl") != null
				&& StringUtil.isNotEmpty(s.get("schoolWtUrl").toString())) {
			schoolWtUrl = s.get("schoolWtUrl").toString();
		}
		// The JSON key is spelled "schoolWtCallback" with a lower-case b, unlike the field name.
		if (s.get("schoolWtCallback") != null
				&& StringUtil.isNotEmpty(s.get("schoolWtCallback").toString())) {
			schoolWtCallBack = s.get("schoolWtCallback").toString();
		}
		this.name = name;
		this.sxName = sxname;
		selfUrl = selUrl;
		schoolUuid = uuid;
		schoolSsid = schoolssid;
		updateTime = updatetime;
		pinyin = pinyinstr;
		// Location goes through the setter, as it does in the other constructors.
		setLocation(locationstr);
	}

	/**
	 * constructor一：以uuid的形式进行构造一个school对象，首字母由学校名字生成
	 *
	 * @param schoolUuid
	 *            ：学校uuid
	 * @param name
	 *            ：学校名字
	 * @param selfUrl
	 *            ：学校自助服务器地质
	 * @param schoolSsid
	 *            ：学校ssid
	 * @param locaiton
	 *            ：学校地址
	 * @param updatetime
	 *            ：更新时间
	 */
	public School(String schoolUuid, String name, String selfUrl,
			String schoolSsid, String locaiton, long updatetime) {
		// The initials in sxName are derived from name here, not passed in. Pinyin, hasSelf and
		// the Wt fields keep their defaults.
		this.schoolUuid = schoolUuid;
		this.name = name;
		sxName = PinYinUtil.getPYString(name);
		this.selfUrl = selfUrl;
		this.schoolSsid = schoolSsid;
		setLocation(locaiton);
		updateTime = updatetime;
	}

	/**
	 * constructor二：以给定的学校首字母构造一个新的学校对象
	 *
	 * @param schoolUuid
	 *            ：学校uuid
	 * @param name
	 *            ：学校名字
	 * @param sxName
	 *            ：学校首字母
	 * @param selfUrl
	 *            ：学校自助服务器地址
	 * @param schoolSsid
	 *            ：学校ssid
	 * @param locaiton
	 *            ：学校地址
	 * @param updatetime
	 *            ：更新时间
	 */
	public School(String schoolUuid, String name, String sxName, String selfUrl,
			String schoolSsid, String locaiton, long updatetime) {
		// The caller supplies sxName as is, with no derivation from name.
		this.schoolUuid = schoolUuid;
		this.name = name;
		this.sxName = sxName;
		this.schoolSsid = schoolSsid;
		this.selfUrl = selfUrl;
		setLocation(locaiton);
		updateTime = updatetime;
	}

	/**
	 * get school location
	 *
	 * @return school location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * set school location
	 *
	 * @param locaiton
	 */
	public void setLocation(String locaiton) {
		location = locaiton;
	}

	/**
	 * get school ssid
	 *
	 * @return school ssid
	 */
	public String getSchoolSsid() {
		return schoolSsid;
	}

	/**
	 * set school ssid
	 *
	 * @param schoolSsid
	 */
	public void setSchoolSsid(String schoolSsid) {
		this.schoolSsid = schoolSsid;
	}

	/**
	 * get school uuid
	 *
	 * @return school uuid
	 */
	public String getSchoolUuid() {
		return schoolUuid;
	}

	/**
	 * set school uuid
	 *
	 * @param schoolUuid
	 */
	public void setSchoolUuid(String schoolUuid) {
		this.schoolUuid = schoolUuid;
	}

	/**
	 * get school name
	 *
	 * @return school name
	 */
	public String getName() {
		return name;
	}

	/**
	 * set school name
	 *
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getSxName() {
		return sxName;
	}

	public void setSxName(String sxName) {
		this.sxName = sxName;
	}

	/**
	 * get logo url
	 *
	 * @return logo url
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * set logo url
	 *
	 * @param logoUrl
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * get myself server url
	 *
	 * @return myself server url
	 */
	public String getSelfUrl() {
		return selfUrl;
	}

	/**
	 * set myself server url
	 *
	 * @param selfUrl
	 */
	public void setSelfUrl(String selfUrl) {
		this.selfUrl = selfUrl;
	}

	/**
	 * get eportal server url
	 *
	 * @return eportal server url
	 */
	public String getEportalUrl() {
		return eportalUrl;
	}

	/**
	 * set eportal server url
	 *
	 * @param eportalUrl
	 */
	public void setEportalUrl(String eportalUrl) {
		this.eportalUrl = eportalUrl;
	}

	/**
	 * get sam server url
	 *
	 * @return sam server url
	 */
	public String getSamUrl() {
		return samUrl;
	}

	/**
	 * set sam server url
	 *
	 * @param samUrl
	 */
	public void setSamUrl(String samUrl) {
		this.samUrl = samUrl;
	}

	/**
	 * get login name
	 *
	 * @return login name
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * set login name
	 *
	 * @param loginName
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * get login password
	 *
	 * @return login password
	 */
	public String getLoginPwd() {
		return loginPwd;
	}

	/**
	 * set login password
	 *
	 * @param loginPwd
	 */
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	/**
	 * get email
	 *
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * set email
	 *
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * get create time
	 *
	 * @return create time
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * set create time
	 *
	 * @param createTime
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * get update time
	 *
	 * @return update time
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * set update time
	 *
	 * @param updateTime
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public Polygon getPolygon() {
		return polygon;
	}

	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}

	/**
	 * copy the fields of the given school into this object and set the
	 * update time to now (in seconds)
	 *
	 * @param oldSchool
	 */
	public void setParams(School oldSchool) {
		// The copy covers neither polygon, schoolWtUrl nor schoolWtCallBack; those keep this
		// object's current values.
		setName(oldSchool.getName());
		setSxName(oldSchool.getSxName());
		setLogoUrl(oldSchool.getLogoUrl());
		setSelfUrl(oldSchool.getSelfUrl());
		setEportalUrl(oldSchool.getEportalUrl());
		setSamUrl(oldSchool.getSamUrl());
		setLoginName(oldSchool.getLoginName());
		setLoginPwd(oldSchool.getLoginPwd());
		setEmail(oldSchool.getEmail());
		setLocation(oldSchool.getLocation());
		setSchoolUuid(oldSchool.getSchoolUuid());
		setSchoolSsid(oldSchool.getSchoolSsid());
		setNasIp(oldSchool.getNasIp());
		setCreateTime(oldSchool.getCreateTime());
		// updateTime is never taken from oldSchool. It is set to the current time in whole
		// seconds, e.g. 1700000000123 ms becomes 1700000000.
		setUpdateTime(System.currentTimeMillis() / 1000);
		setPinyin(oldSchool.getPinyin());
		setHasSelf(oldSchool.getHasSelf());
	}

	public String getNasIp() {
		return nasIp;
	}

	public void setNasIp(String nasIp) {
		this.nasIp = nasIp;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public Integer getHasSelf() {
		return hasSelf;
	}

	public void setHasSelf(Integer hasSelf) {
		this.hasSelf = hasSelf;
	}

	public String getSchoolWtUrl() {
		return schoolWtUrl;
	}

	public void setSchoolWtUrl(String schoolWtUrl) {
		this.schoolWtUrl = schoolWtUrl;
	}

	public String getSchoolWtCallBack() {
		return schoolWtCallBack;
	}

	public void setSchoolWtCallBack(String schoolWtCallBack) {
		this.schoolWtCallBack = schoolWtCallBack;
	}
}
