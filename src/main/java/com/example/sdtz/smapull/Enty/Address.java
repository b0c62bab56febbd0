/*
 * Serializable holder for one record, filled through setters and read through getters. It does no
 * parsing or checking, so each value is exactly what the caller stored. Fields that were never set
 * stay null, or 0 for start_time.
 */
package com.example.sdtz.smapull.Enty;

public class Address implements java.io.Serializable {
    private String id;
    /**
     * Flags such as isLogin, is_dump and is_stop are kept as raw strings; nothing in this class
     * turns them into booleans.
     */
    private String isLogin;
    private String image;
    private String create_time;
    private String url;
    private String is_dump;
    private String status;
    /**
     * This is the only numeric field, so a string value from elsewhere has to be converted to int
     * before setStart_time is called.
     */
    private int start_time;
    private String is_stop;
    private String stop_url;

    public void setId(String id) {
        this.id = id;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_dump() {
        return is_dump;
    }

    public void setIs_dump(String is_dump) {
        this.is_dump = is_dump;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getIs_stop() {
        return is_stop;
    }

    public void setIs_stop(String is_stop) {
        this.is_stop = is_stop;
    }

    public String getStop_url() {
        return stop_url;
    }

    public void setStop_url(String stop_url) {
        this.stop_url = stop_url;
    }
}
