/*
 * Builds lists of SQL strings that set up school web-login data: one method patches existing
 * SCHOOL_INFO rows, one inserts SCHOOL_INFO rows and one inserts SCHOOL_WT rows. Nothing runs
 * here; each call returns a new ArrayList of statements for a caller to execute. Rows in the two
 * tables are linked by SCHOOL_UUID, for example 489 in the first insert of both lists. They are
 * also linked by a short code, stored as SCHOOL_WT_CALLBACK in SCHOOL_INFO and as SCHOOL_JX in
 * SCHOOL_WT. The class keeps no state, so the methods can be called in any order.
 */
package com.prirarix.spl.start.db;

import java.util.ArrayList;
import java.util.List;

// Static SQL statement lists for updating and seeding the school web-login settings.
public class SchoolData
{

	/**
	 * Returns eight UPDATE statements that match SCHOOL_INFO on NAME alone, so a name with no row
	 * changes nothing and a repeated name changes every matching row. The last two schools have no
	 * insert in getAllSchool, so after those inserts their updates match no rows unless such rows
	 * already exist.
	 */
	public static List updateSchoolWT() {
		// The list is raw, so callers get Object elements and must cast each one to String before
		// running it.
		List strSqls = new ArrayList();
		// The URL and code set here are the same values that the matching getAllSchool insert
		// writes, so running both leaves that row unchanged. The code also equals SCHOOL_JX for
		// the same school in getAllSchoolWT.
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-a.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='sdjtu' where NAME='山东交通学院'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-b.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='sdili' where NAME='齐鲁工业大学'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-c.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='sdyu' where NAME='山东青年政治学院'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-d.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='sdjzu' where NAME='山东建筑大学'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-e.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='hlzy' where NAME='黑龙江林业职业技术学院'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-f.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='sdycu' where NAME='山东英才学院'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-g.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='youxin' where NAME='优信工厂'");
		strSqls.add("update SCHOOL_INFO set SCHOOL_WT_URL='http://campus-h.portal.example/weblt/do_login.jsp',SCHOOL_WT_CALLBACK='prirarix' where NAME='锐捷大学'");
		return strSqls;
	}
	
	/**
	 * Returns the SCHOOL_INFO seed rows, one INSERT per school that getAllSchoolWT gives a UUID
	 * for; the two schools named only in updateSchoolWT have no known UUID and are left out.
	 * URLs, SSID and login data are unknown and stay empty; UPDATE_TIME and HAS_SELF are always
	 * set because SchoolDBManager parses them. The wireless-guide values match updateSchoolWT.
	 * PINYIN holds the initials, since MySearchView matches what is typed against PINYIN and name.
	 */
	public static List getAllSchool() {
		List strSqls = new ArrayList();
		// SXNAME gets the same initials string as PINYIN, and LOCATION holds only the province.
		strSqls.add("insert into SCHOOL_INFO (SCHOOL_UUID,NAME,PINYIN,SXNAME,LOGOURL,SELFURL,EPORTALURL,SAMURL,LOGINNAME,LOGINPWD,EMAIL,LOCATION,SSID,NAS_IP,CREATE_TIME,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK)values('489','山东交通学院','sdjtxy','sdjtxy','','','','','','','','山东','','',1401789411,1401789611,0,'http://campus-a.portal.example/weblt/do_login.jsp','sdjtu')");
		strSqls.add("insert into SCHOOL_INFO (SCHOOL_UUID,NAME,PINYIN,SXNAME,LOGOURL,SELFURL,EPORTALURL,SAMURL,LOGINNAME,LOGINPWD,EMAIL,LOCATION,SSID,NAS_IP,CREATE_TIME,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK)values('487','齐鲁工业大学','qlgydx','qlgydx','','','','','','','','山东','','',1401789411,1401789611,0,'http://campus-b.portal.example/weblt/do_login.jsp','sdili')");
		strSqls.add("insert into SCHOOL_INFO (SCHOOL_UUID,NAME,PINYIN,SXNAME,LOGOURL,SELFURL,EPORTALURL,SAMURL,LOGINNAME,LOGINPWD,EMAIL,LOCATION,SSID,NAS_IP,CREATE_TIME,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK)values('499','山东青年政治学院','sdqnzzxy','sdqnzzxy','','','','','','','','山东','','',1401789411,1401789611,0,'http://campus-c.portal.example/weblt/do_login.jsp','sdyu')");
		strSqls.add("insert into SCHOOL_INFO (SCHOOL_UUID,NAME,PINYIN,SXNAME,LOGOURL,SELFURL,EPORTALURL,SAMURL,LOGINNAME,LOGINPWD,EMAIL,LOCATION,SSID,NAS_IP,CREATE_TIME,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK)values('477','山东建筑大学','sdjzdx','sdjzdx','','','','','','','','山东','','',1401789411,1401789611,0,'http://campus-d.portal.example/weblt/do_login.jsp','sdjzu')");
		strSqls.add("insert into SCHOOL_INFO (SCHOOL_UUID,NAME,PINYIN,SXNAME,LOGOURL,SELFURL,EPORTALURL,SAMURL,LOGINNAME,LOGINPWD,EMAIL,LOCATION,SSID,NAS_IP,CREATE_TIME,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK)values('1145','黑龙江林业职业技术学院','hljlyzyjsxy','hljlyzyjsxy','','','','','','','','黑龙江','','',1401789411,1401789611,0,'http://campus-e.portal.example/weblt/do_login.jsp','hlzy')");
		strSqls.add("insert into SCHOOL_INFO (SCHOOL_UUID,NAME,PINYIN,SXNAME,LOGOURL,SELFURL,EPORTALURL,SAMURL,LOGINNAME,LOGINPWD,EMAIL,LOCATION,SSID,NAS_IP,CREATE_TIME,UPDATE_TIME,HAS_SELF,SCHOOL_WT_URL,SCHOOL_WT_CALLBACK)values('485','山东英才学院','sdycxy','sdycxy','','','','','','','','山东','','',1401789411,1401789611,0,'http://campus-f.portal.example/weblt/do_login.jsp','sdycu')");
		return strSqls;
	}

	/**
	 * Returns six SCHOOL_WT inserts with explicit IDs. SCHOOL_UUID ties each one to the row for
	 * the same school in getAllSchool, so ID 6 carries UUID 489, the same value as that school's
	 * SCHOOL_INFO insert.
	 */
	public static List getAllSchoolWT() {
		List strSqls = new ArrayList();
		// SCHOOL_WT_URL here is a mobile/login.html page on the same host as the do_login.jsp URL
		// stored for that school in SCHOOL_INFO, so the two tables hold different addresses under
		// one column name. The times are quoted strings here but bare numbers in the SCHOOL_INFO
		// inserts.
		strSqls.add("insert into SCHOOL_WT (ID, SCHOOL_NAME,SCHOOL_JX,SCHOOL_WT_URL,SCHOOL_UUID,CREATE_TIME, UPDATE_TIME)values('6','山东交通学院','sdjtu','http://campus-a.portal.example/mobile/login.html','489','1401789411','1401789611')");
		strSqls.add("insert into SCHOOL_WT (ID, SCHOOL_NAME,SCHOOL_JX,SCHOOL_WT_URL,SCHOOL_UUID,CREATE_TIME, UPDATE_TIME)values('7','齐鲁工业大学','sdili','http://campus-b.portal.example/mobile/login.html','487','1401789411','1401789611')");
		strSqls.add("insert into SCHOOL_WT (ID, SCHOOL_NAME,SCHOOL_JX,SCHOOL_WT_URL,SCHOOL_UUID,CREATE_TIME, UPDATE_TIME)values('8','山东青年政治学院','sdyu','http://campus-c.portal.example/mobile/login.html','499','1401789411','1401789611')");

		strSqls.add("insert into SCHOOL_WT (ID, SCHOOL_NAME,SCHOOL_JX,SCHOOL_WT_URL,SCHOOL_UUID,CREATE_TIME, UPDATE_TIME)values('9','山东建筑大学','sdjzu','http://campus-d.portal.example/mobile/login.html','477','1401789411','1401789611')");
		strSqls.add("insert into SCHOOL_WT (ID, SCHOOL_NAME,SCHOOL_JX,SCHOOL_WT_URL,SCHOOL_UUID,CREATE_TIME, UPDATE_TIME)values('10','黑龙江林业职业技术学院','hlzy','http://campus-e.portal.example/mobile/login.html','1145','1401789411','1401789611')");
		// IDs run from 6 through 10 and then jump to 12; no row in this list uses 11.
		strSqls.add("insert into SCHOOL_WT (ID, SCHOOL_NAME,SCHOOL_JX,SCHOOL_WT_URL,SCHOOL_UUID,CREATE_TIME, UPDATE_TIME)values('12','山东英才学院','sdycu','http://campus-f.portal.example/mobile/login.html','485','1401789411','1401789611')");
		return strSqls;
	}

}
