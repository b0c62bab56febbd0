/*
 * Serializable bean of twelve String fields that are set and read back unchanged; it holds no
 * logic, so parsing, formatting and null checks are left to callers.
 */
package com.example.sdtz.smapull.Enty;

public class Hours implements java.io.Serializable {
    private String id;
    private String title;
    private String type;
    private String userName;
    private String userPic;
    /**
     * A String; if it uses the yyyy-MM-dd HH:mm:ss form, CommonUtils.formatTimeDiff can turn it
     * into a relative label.
     */
    private String create_time;
    private String content;
    private String common;
    /**
     * click is a String, so numeric use requires parsing it first.
     */
    private String click;
    /**
     * A single String rather than a list like News.imgs, so any splitting into several pictures
     * happens outside this class.
     */
    private String contentPics;
    /**
     * videoLogo and videoUrl are independent Strings; nothing here requires both to be set
     * together.
     */
    private String videoLogo;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getContentPics() {
        return contentPics;
    }

    public void setContentPics(String contentPics) {
        this.contentPics = contentPics;
    }

    public String getVideoLogo() {
        return videoLogo;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
