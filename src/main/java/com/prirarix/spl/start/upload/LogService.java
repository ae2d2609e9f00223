/*
 * Loads upload log records from the log database for the period from 0 up to now. It records the
 * end time so a caller can read it back.
 */
package com.prirarix.spl.start.upload;

import com.prirarix.spl.start.domain.Log;
import com.prirarix.spl.start.util.CalendarUtil;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class LogService{
	private long lastCreateTime;
	private long endTime;
	
	public List<Log> getLogList() {
		List<Log> list = new ArrayList<Log>();
		// Because startTime is always 0, every record created up to now is included.
		long startTime = 0;
		endTime = CalendarUtil.getCurrentTime();		
		int count = Constants.getLogDBManager().getCountByCreateTime(startTime, endTime);
		// The count query runs first, so the list query is skipped and an empty list is returned
		// when there are no rows.
		if(count>0){
			list = Constants.getLogDBManager().queryUploadList(startTime,endTime);
		}
		return list;
	}


	public void setLastCreateTime(long lastCreateTime) {
		this.lastCreateTime = lastCreateTime;
	}
	public long getLastCreateTime() {
		return lastCreateTime;
	}


	public long getEndTime() {
		return endTime;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	
}
