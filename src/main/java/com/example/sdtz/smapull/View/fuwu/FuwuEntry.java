/*
 * Holds one service entry as plain string fields with getters and setters. FuwuFragment fills
 * title, id, outlink and image from each JSON item. FuwuAdapter shows title and image, and hands
 * outlink to its listener when the cell is clicked.
 */
package com.example.sdtz.smapull.View.fuwu;

public class FuwuEntry {
    private String id;
    /**
     * Holds the full picture url, which FuwuFragment builds from four strings of the item's
     * indexpic object.
     */
    private String image;
    private String outlink;
    private String title;
    private String type;
    private String item;
    private String chant;
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getChant() {
        return chant;
    }

    public void setChant(String chant) {
        this.chant = chant;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    /**
     * Prints every field except tag, and appears nested in FuwuList.toString when the fragment
     * logs its groups.
     */
    @Override
    public String toString() {
        return "FuwuEnty{" +
                "id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", outlink='" + outlink + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", item='" + item + '\'' +
                ", chant='" + chant + '\'' +
                '}';
    }
}
