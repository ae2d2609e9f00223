/*
 * Bean for one feedback row with two display helpers. getSubmitDateStr formats submitDate through
 * CalendarUtil. getSuggestTextIndetail shortens the text to a pixel width using CommonAlgorithm
 * and the given Paint.
 */
package com.prirarix.spl.start.domain;

import android.graphics.Paint;

import com.prirarix.spl.start.util.CalendarUtil;
import com.prirarix.spl.start.util.CommonAlgorithm;

/**
 * 意见反馈，对应数据库表suggest
 */
public class Suggest {
	/**
	 * Appended after the cut, so a shortened result is three characters longer than the split
	 * position.
	 */
	public static final String ELLIP = "...";

	private int id;
	// 提交时间（毫秒）
	private long submitDate;
	private String userName;
	private String phoneNumber;
	private String mailAddress;
	private String suggestText;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(long submitDate) {
		this.submitDate = submitDate;
	}

	/**
	 * 提交时间的显示文字
	 */
	public String getSubmitDateStr() {
		return CalendarUtil.getFullTime(submitDate);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public String getSuggestText() {
		return suggestText;
	}

	public void setSuggestText(String suggestText) {
		this.suggestText = suggestText;
	}

	/**
	 * 列表中显示的意见内容：放不下maxLength宽度时截断并加"..."
	 */
	public String getSuggestTextIndetail(float maxLength, Paint textPaint) {
		// Null text gives an empty string instead of reaching getSplitPosition.
		if (suggestText == null) {
			return "";
		}
		int devide = CommonAlgorithm.getSplitPosition(suggestText, maxLength, textPaint);
		// getSplitPosition gives the number of leading characters to keep. With 20 characters and
		// a split of 12, the result is the first 12 plus ELLIP; a split of 20 or more returns the
		// text unchanged.
		return devide >= suggestText.length() ? suggestText : suggestText.substring(0, devide) + ELLIP;
	}
}
