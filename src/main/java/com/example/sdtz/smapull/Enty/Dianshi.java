/*
 * Serializable bean for one entry that can also act as a tree node: childMenulist holds further
 * Dianshi objects, so a whole hierarchy can nest under one root. Apart from headImage, which is an
 * int, every scalar is a String returned exactly as stored. News keeps a list of these in
 * videoList, so ConfigStore writes them along with News through Java serialization, and every node
 * in the tree goes into that stream.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

public class Dianshi implements java.io.Serializable {
    private String id;
    private String title;
    private String url;
    private String image;
    private String classImage;
    /**
     * An int, unlike the String image and classImage fields; the setters do not link the three,
     * and each is stored on its own.
     */
    private int headImage;
    private String time;
    private String cur_program;
    private String click;
    private String read;
    private String contentUrl;
    private String content_id;
    private String channel;
    private String status;
    private String type;
    /**
     * A raw String flag; nothing here ties it to whether childMenulist is filled, so callers
     * decide how the two relate.
     */
    private String isMenu;
    private String key;
    /**
     * Null until setChildMenulist is called; the getter returns the stored list itself rather than
     * a copy, so changes made through it alter this node.
     */
    private List<Dianshi> childMenulist;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getClassImage() {
        return classImage;
    }

    public void setClassImage(String classImage) {
        this.classImage = classImage;
    }

    public int getHeadImage() {
        return headImage;
    }

    public void setHeadImage(int headImage) {
        this.headImage = headImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCur_program() {
        return cur_program;
    }

    public void setCur_program(String cur_program) {
        this.cur_program = cur_program;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsMenu() {
        return isMenu;
    }

    public void setIsMenu(String isMenu) {
        this.isMenu = isMenu;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Dianshi> getChildMenulist() {
        return childMenulist;
    }

    public void setChildMenulist(List<Dianshi> childMenulist) {
        this.childMenulist = childMenulist;
    }
}
