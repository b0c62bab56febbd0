/*
 * Serializable bean for one item, carrying text fields, an image list, an int count and a nested
 * list of Dianshi entries. ConfigStore writes whole lists of these through Java serialization and
 * reads them back, so every Dianshi in videoList travels with its News. No serialVersionUID is
 * declared, so the default one is computed from the class. Changing its fields can make lists
 * stored earlier unreadable, and ConfigStore.getList then returns an empty list.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

public class News implements java.io.Serializable {
    private String id;
    private String title;
    private String brief;
    private String content;
    private String outlink;
    private String type;
    private String status;
    private String channel;
    private String classImg;
    /**
     * The getter returns the stored list itself. It is null until setImgs is called, and because
     * it is serialized with the object it has to be a serializable List implementation such as
     * ArrayList.
     */
    private List<String> imgs;
    private String time;
    private String read;
    private String comment_num;
    private String isHot;
    /**
     * Flags like isHot, is_have_video and is_share are raw Strings that this class never
     * interprets or converts.
     */
    private String is_have_video;
    private String is_have_content_video;
    private String is_share;
    private String ad;
    private String source;
    /**
     * month, year and start_time are stored separately from time and are not derived from it, so
     * each one has to be set on its own.
     */
    private String month;
    private String year;
    private String start_time;
    /**
     * The only int field; it defaults to 0 when never set, while the String fields default to
     * null.
     */
    private int num;
    /**
     * Each Dianshi here may carry its own childMenulist, so serializing this News writes those
     * nested trees too; the field is null until setVideoList is called.
     */
    private List<Dianshi> videoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClassImg() {
        return classImg;
    }

    public void setClassImg(String classImg) {
        this.classImg = classImg;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getIs_share() {
        return is_share;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Dianshi> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Dianshi> videoList) {
        this.videoList = videoList;
    }
}
