/*
 * Builds the list of running apps by matching the name of each running process from Constants.am
 * against the installed applications cached at construction. Each match becomes a Programe
 * carrying icon, label, pid and uid. Its pid is written to Programe.pids at the same index, which
 * readAllInfoUsage relies on when it reads memory results by position.
 */
package com.prirarix.spl.start.systeminfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class PackagesInfo {
	
	private List<ApplicationInfo> appList;
	private Context context ;
	
	public PackagesInfo(Context context){
		// Read once, so apps installed later are not seen until a new instance is created.
		appList=context.getApplicationContext().getPackageManager()  
		.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES); 
		this.context = context;
	}
	
	//获取正在运行的程序,采用的是根据正在运行的processName 跟安装程序的processName比较得到正在运行的程序
	public ArrayList<Programe> getRunningProcess(){
		
		List<ActivityManager.RunningAppProcessInfo> run=Constants.am.getRunningAppProcesses();
		
		PackageManager pm = context.getPackageManager();
		
		ArrayList<Programe> list = new ArrayList<Programe>();
		
		// Grown only when too small, so entries past the returned list's size may still hold pids
		// from an earlier call.
		if(Programe.pids.length < run.size())
			Programe.pids = new int[run.size()];
		
		//遍历二个链表去得出正在运行的程序信息
		for(int i=0;i<run.size();i++)
		{
			
			ActivityManager.RunningAppProcessInfo ra=run.get(i);
			
			// Processes whose name matches no cached application are left out of the list.
			if(getInfo(ra.processName) != null)
			{
			
				Programe pr = new Programe();
				
				pr.setIcon(getInfo(ra.processName).loadIcon(pm));
				
				setIconSize(pr);
				
				pr.setName(getInfo(ra.processName).loadLabel(pm).toString());
				
				pr.setPid(ra.pid);
				
				pr.setUid(ra.uid);
				
				//pids与返回列表的下标保持一致
				Programe.pids[list.size()] = ra.pid;
				
				list.add(pr);
				
			}

		}
		
		return list;
	}
	
	
	/**
	 * Reads ProcessInfoTable.ItemHeight, so a table must be constructed first; otherwise the
	 * bounds are computed from 0.
	 */
	private void setIconSize(Programe pr) {//进程图标大小设置
		if (Constants.getScreenScale() > 1)
			pr.getIcon().setBounds(
					1,
					1,
					(int) (1.0f * ((float) (ProcessInfoTable.ItemHeight - Constants
							.px2dip(38)))),
					(int) (1.0f * ((float) (ProcessInfoTable.ItemHeight - Constants
							.px2dip(38)))));
		else
			pr.getIcon().setBounds(
					4,
					1,
					(int) (Constants.getScreenScale() * ((float) (ProcessInfoTable.ItemHeight - Constants
							.px2dip(50)))),
					(int) (Constants.getScreenScale() * ((float) (ProcessInfoTable.ItemHeight - Constants
							.px2dip(50)))));
	}
	
	
	//根据processName 获取基本信息
	public ApplicationInfo getInfo(String processName){
		if(processName!= null){
			for(ApplicationInfo appinfo : appList){
				// The first application with that process name wins; a null name returns null.
				if(processName.equals(appinfo.processName))
						return appinfo;
			}
		}
		return null;
	}

}
