/*
 * Models an announcement with title, content, image and link URLs, a top flag, an order index and
 * a read state. It is parsed from a JSON string or filled through setters. The creation time is
 * held in seconds, with -1 meaning unset. getCreateTimeStr turns that time into display text and
 * substitutes the stored "firstTime" value when it is 0. getContentIndetail cuts the content to
 * fit a width measured with a Paint.
 */
package com.prirarix.spl.start.domain;

import android.graphics.Paint;

import com.prirarix.spl.start.util.CalendarUtil;
import com.prirarix.spl.start.util.CommonAlgorithm;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;

import java.io.Serializable;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 公告
 */
public class Notice implements Serializable{
	
	/**
	 * Values of isread; every new notice starts as NOTREAD.
	 */
	public static final int NOTREAD=0;//表示未读
	public static final int ISREAD=1;//表示已读
	/**
	 * Appended by getContentIndetail when it cuts the content.
	 */
	public static final String ELLIP="..."; 
	
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String noticeDbUuid;
	private String title;
	private String content;
	/**
	 * -1 means unset; otherwise treated as seconds, since getCreateTimeStr multiplies it by 1000.
	 */
	private long createTime;
	private String createTimeStr;
	private String directUrl;
	private String imgUrl;
	private int isTop;
	/**
	 * Set only through its setter; neither constructor fills it.
	 */
	private String localImgUrl;
	private int isread;//未读
	private int indexNum;

	
	/**
	 * Both constructors start with createTime -1 and unread, so a notice never given a time shows
	 * no computed time string.
	 */
	public Notice() {
		this.createTime = -1;
		this.isread=NOTREAD;
	}
	
	public Notice(String noticeItem) {
		this.createTime = -1;
		this.isread=NOTREAD;
		// The text must parse to a JSON object; each key below is read with toString before the
		// emptiness test, so every key must be present with a non-null value.
		JSONObject itemJsonObj = (JSONObject) JSONValue.parse(noticeItem);
		if(StringUtil.isNotEmpty(itemJsonObj.get("noticeDbUuid").toString())) {
			this.noticeDbUuid = itemJsonObj.get("noticeDbUuid").toString();
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("title").toString())) {
			this.title = itemJsonObj.get("title").toString();
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("content").toString())) {
			this.content = itemJsonObj.get("content").toString();
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("imgUrl").toString())) {
			this.imgUrl = itemJsonObj.get("imgUrl").toString();
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("directUrl").toString())) {
			this.directUrl = itemJsonObj.get("directUrl").toString();
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("isTop").toString())) {
			// isTop and indexNum need integer text and createTime long text, e.g. "1" and "3", or
			// parsing throws NumberFormatException.
			this.isTop = Integer.parseInt(itemJsonObj.get("isTop").toString());
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("createTime").toString())) {
			this.createTime = Long.parseLong(itemJsonObj.get("createTime").toString());
		}
		if(StringUtil.isNotEmpty(itemJsonObj.get("indexNum").toString())){
			 this.indexNum = Integer.parseInt(itemJsonObj.get("indexNum").toString());
		}
	}

	/**
	 * 获取公告在本地数据库的id标示
	 * @return String
	 */
	public String getNoticeDbUuid() {
		return noticeDbUuid;
	}

	
	/**
	 * 设置公告在本地数据库的id标示
	 * @param noticeDbUuid
	 */
	public void setNoticeDbUuid(String noticeDbUuid) {
		this.noticeDbUuid = noticeDbUuid;
	}

	public int getIsTop() {
		return isTop;
	}


	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	
	public void setCreateTimeStr(String time){
		this.createTimeStr=time;
	}
	
	/**
	 * 标识是否已读,0为未读，1为已读
	 * @return
	 */
	public int getIsread() {
		return isread;
	}

	/**
	 * 设置标识成是否已读
	 * @param isRead
	 */
	public void setIsread(int isRead) {
		this.isread = isRead;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContentIndetail(float MaxLength,Paint textPaint){
		// getSplitPosition gives the cut index for this width and paint; if it equals the length
		// the whole text fits and is returned unchanged, otherwise a cut at 20 in a 50-character
		// text returns the first 20 characters plus "...".
		int devide=CommonAlgorithm.getSplitPosition(content, MaxLength , textPaint);
            return devide==content.length()?this.content:this.content.substring(0,devide)+ELLIP;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getCreateTimeStr() {
		// At -1 no formatting happens and whatever setCreateTimeStr last stored is returned,
		// possibly null.
		if(createTime != -1) {
			// A 0 is replaced, in the field itself, by the "firstTime" value from
			// Constants.sysInfoSpre, which also defaults to 0.
			if(createTime == 0) {		// 为0时不正确
				createTime = Constants.sysInfoSpre.getLong("firstTime", 0);
			}
			// Seconds become milliseconds, e.g. 1500 becomes 1500000, and the result replaces any
			// string set earlier through setCreateTimeStr.
			createTimeStr = CalendarUtil.getCurrentTimeDisplay(createTime * 1000);
		}
		return createTimeStr;
	}
	public String getDirectUrl() {
		return directUrl;
	}
	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getLocalImgUrl() {
		return localImgUrl;
	}
	public void setLocalImgUrl(String localImgUrl) {
		this.localImgUrl = localImgUrl;
	}

	public int getIndexNum() {
		return indexNum;
	}

	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}
}
