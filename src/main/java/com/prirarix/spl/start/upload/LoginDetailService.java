/*
 * Collects one-key login records created since the stored lastCreateTime preference into a
 * LoginInfo. It gathers at most 20 successful logins and all error strings, and stamps the result
 * with the current time.
 */
package com.prirarix.spl.start.upload;

import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.util.CalendarUtil;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoginDetailService{
	// 登录成功数据最高取20 条
	private long lastCreateTime;
	public static final int NUM = 20;
	
	public LoginInfo getLoginInfo() {
		LoginInfo loginInfo = null;
		// The window starts at the lastCreateTime preference, or 0 when it is unset.
		long startTime = Constants.sysInfoSpre.getLong("lastCreateTime",0);
		long endTime = CalendarUtil.getCurrentTime();//得到当前系统毫秒值	
		int count = Constants.getDetailDBManager().getCountByCreateTime(startTime, endTime);//获得数据个数
		// When the window has no rows, null is returned instead of an empty LoginInfo.
		if(count>0){
			loginInfo  = new LoginInfo();
			List<OneKeyLoginDetail> list = new ArrayList<OneKeyLoginDetail>();
			int successCount = Constants.getDetailDBManager().getLoginSuccessCount(startTime,endTime);//获得登录成功数据的个数
			// Caps the number of successful logins. With 35 successes, only the first 20 are
			// queried from offset 0.
			if(successCount>NUM){
				successCount = NUM;//超过上限只取20条数据
			}
			if(successCount>0){
				list = Constants.getDetailDBManager().queryLoginSuccessList(0,successCount,startTime,endTime);//从登录成功数据表中获得数据
			}
			// When there are no successes, online_details and login_count stay unset.
			if(!list.isEmpty()){
				LoginDetail[] online_details = new LoginDetail[list.size()];
				for(int i=0;i<list.size();i++){
					LoginDetail loginDetail = new LoginDetail();
					loginDetail.setLogin_time(list.get(i).getLoginTime());
					loginDetail.setLogout_time(list.get(i).getLogoutTime());
					loginDetail.setIp(list.get(i).getIp());
					loginDetail.setMac(list.get(i).getMac());
					online_details[i] = loginDetail;
				}
				loginInfo.setOnline_details(online_details);
				loginInfo.setLogin_count(list.size());				
			}	
			List<String> error = Constants.getDetailDBManager().queryLoginErrors(startTime,endTime);
			if(!error.isEmpty()){
				String[] errors = new String[error.size()];
				int i=0;
				for(String s:error){
					errors[i] = s;
					i++;
				}
				loginInfo.setErrors(errors);
			}
			loginInfo.setTimestamp(CalendarUtil.getFullTime(Calendar.getInstance().getTimeInMillis()));
			// The newest create time in the window is kept in this field only. The preference is
			// not updated here.
			lastCreateTime =  Constants.getDetailDBManager().getMaxCreateTime(startTime,endTime);
		}
		return loginInfo;
	}
	public void setLastCreateTime(long lastCreateTime) {
		this.lastCreateTime = lastCreateTime;
	}
	public long getLastCreateTime() {
		return lastCreateTime;
	}
	

}
