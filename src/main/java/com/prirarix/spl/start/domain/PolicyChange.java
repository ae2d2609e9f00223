package com.prirarix.spl.start.domain;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 变更资费类(后付费套餐)
 *
 */
public class PolicyChange{
	
	/**
	 * JSON keys read by the JSON constructor; they are final, unlike the keys in OperatorsUser.
	 */
	public final static String TYPE = "type";
	public final static String CURRENTPACKAGE = "currentPackage";
	public final static String PACKAGELIST = "packageList";
	public final static String TIMETYPELIST = "timeTypeList";
	
	/**
	 *  类型:返回数据情况  1：变更套餐 2：指定政策 3：套餐余额 
	 */
	private int type;
	
	/**
	 *  当前的套餐名
	 */
	private String currentPackage;
	
	/**
	 *  当type为1和3时返回套餐列表
	 */
		
	private String[] packageList;
	
	/**
	 *  当type为2时
	 */
	
	private String[] timeTypeList;
	
	public PolicyChange(){
		
	}
	
	/**
	 * Absent keys leave the fields at their defaults: type 0, lists and currentPackage null.
	 */
	public PolicyChange(JSONObject obj){
		if(obj.get(TYPE) != null){
			// A present but non-numeric type throws NumberFormatException.
			this.type = Integer.parseInt(obj.get(TYPE).toString());
		}
		if(obj.get(CURRENTPACKAGE) != null){
			this.currentPackage = obj.get(CURRENTPACKAGE).toString();
		}
		
		if(obj.get(PACKAGELIST) != null){
			JSONArray jsonArray = (JSONArray)obj.get(PACKAGELIST);
			// An empty array leaves the list null rather than zero-length, so readers see null
			// both for absent and for empty.
			if(jsonArray.size() > 0){
				this.packageList = new String[jsonArray.size()];
				// Every element must be a String, or toArray throws ArrayStoreException.
				jsonArray.toArray(this.packageList);
			}
		}
		if(obj.get(TIMETYPELIST) != null){
			JSONArray jsonArray = (JSONArray)obj.get(TIMETYPELIST);
			if(jsonArray.size() > 0){
				this.timeTypeList = new String[jsonArray.size()];
				jsonArray.toArray(this.timeTypeList);
			}
		}
	}
	
	/**
	 * @return the timeTypeList
	 */
	public String[] getTimeTypeList() {
		return timeTypeList;
	}
	/**
	 * @param timeTypeList the timeTypeList to set
	 */
	public void setTimeTypeList(String[] timeTypeList) {
		this.timeTypeList = timeTypeList;
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the currentPackage
	 */
	public String getCurrentPackage() {
		return currentPackage;
	}
	/**
	 * @param currentPackage the currentPackage to set
	 */
	public void setCurrentPackage(String currentPackage) {
		this.currentPackage = currentPackage;
	}
	/**
	 * @return the packageList
	 */
	public String[] getPackageList() {
		return packageList;
	}
	/**
	 * @param packageList the packageList to set
	 */
	public void setPackageList(String[] packageList) {
		this.packageList = packageList;
	}
}
