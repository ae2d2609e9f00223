/*
 * Mutable holder for self-service settings: a URL, whether to remember the user id, the user id, a
 * school's uuid and ssid, its hasSelf flag and two Wt strings, each read and written through a
 * plain getter and setter.
 */
package com.prirarix.spl.start.domain;

public class SelfServiceConfig {
    private int id;
    // school self service url
    private String url = "";
    /**
     * Starts true; it is boxed, so setRememberUserid can store null and isRememberUserid then
     * returns null.
     */
    private Boolean isRememberUserid = true;
    /**
     * String fields start as empty strings rather than null, so a fresh instance returns "" from
     * each string getter until a setter stores something else.
     */
    private String userId = "";
    private String schoolUuid = "";
    private String schoolSsid = "";
    /**
     * Starts as School.HAS_SELF, which is 0 and is also School's own default; School.NO_SELF is 1.
     */
    private Integer hasSelf = School.HAS_SELF;
    private String schoolWtUrl = "";
    private String schoolWtCallBack = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean isRememberUserid() {
        return isRememberUserid;
    }

    public void setRememberUserid(Boolean isRemeberUserid) {
        isRememberUserid = isRemeberUserid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSchoolUuid() {
        return schoolUuid;
    }

    public void setSchoolUuid(String schoolUuid) {
        this.schoolUuid = schoolUuid;
    }

    public String getSchoolSsid() {
        return schoolSsid;
    }

    public void setSchoolSsid(String schoolSsid) {
        this.schoolSsid = schoolSsid;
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
