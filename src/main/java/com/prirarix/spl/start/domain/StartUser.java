/*
 * Bean holding the current user's account, session and profile fields, with no logic beyond plain
 * accessors. A new instance reports not logged in, because isLogin is a primitive boolean
 * defaulting to false, and sex starts at 0.
 */
package com.prirarix.spl.start.domain;

/**
 * 当前的 start 用户（社团、招聘等模块的登录用户）；字段来自登录、注册和用户详情接口。
 */
public class StartUser {
	private String startUserId;
	private String startUserName;
	/**
	 * 密码的 MD5（大写十六进制）
	 */
	private String pwd;
	/**
	 * The login flag and sessionId are set separately; changing one never updates the other.
	 */
	private boolean isLogin;
	private String sessionId;
	private String schoolName;
	/**
	 * schoolUuid and schoolName are independent strings; nothing here keeps them consistent with
	 * each other.
	 */
	private String schoolUuid;
	private String email;
	private String phone;
	private String addr;
	private String IDNum;
	/**
	 * 性别："0"/"1" 转成的整数
	 */
	private int sex;
	private String specialty;
	private String remark;
	/**
	 * 头像地址；接口不返回，所以为 null
	 */
	private String faceImgUrl;
	private String realname;

	public String getStartUserId() {
		return startUserId;
	}

	public void setStartUserId(String startUserId) {
		this.startUserId = startUserId;
	}

	public String getStartUserName() {
		return startUserName;
	}

	public void setStartUserName(String startUserName) {
		this.startUserName = startUserName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolUuid() {
		return schoolUuid;
	}

	public void setSchoolUuid(String schoolUuid) {
		this.schoolUuid = schoolUuid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getIDNum() {
		return IDNum;
	}

	public void setIDNum(String IDNum) {
		this.IDNum = IDNum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFaceImgUrl() {
		return faceImgUrl;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
