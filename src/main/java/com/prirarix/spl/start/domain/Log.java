/*
 * Plain data holder for one log row, with a getter and setter per field and no checks or
 * conversions. A new instance has id 0, logType 0 and null tag and msg until the setters fill
 * them.
 */
package com.prirarix.spl.start.domain;

/**
 * 操作日志，对应数据库表log；上传时由Gson按字段名转为JSON。
 */
public class Log {
	private int id;
	private int logType;
	private String tag;
	private String msg;
	// 创建时间（秒）
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
