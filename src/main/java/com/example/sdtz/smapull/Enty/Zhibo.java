/*
 * Bean holding six strings (id, theme, satrt, display, now_play and m3u8), each with a plain
 * getter and setter and no validation.
 */
package com.example.sdtz.smapull.Enty;

public class Zhibo {
    private String id;
    private String theme;
    private String satrt;
    private String display;
    private String now_play;

    /**
     * Returns null until setM3u8 is called.
     */
    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private String m3u8;

    public String getNow_play() {
        return now_play;
    }

    public void setNow_play(String now_play) {
        this.now_play = now_play;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getSatrt() {
        return satrt;
    }

    public void setSatrt(String satrt) {
        this.satrt = satrt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Lists every field except m3u8, so two objects that differ only in m3u8 print the same.
     */
    @Override
    public String toString() {
        return "Zhibo{" +
                "id='" + id + '\'' +
                ", theme='" + theme + '\'' +
                ", satrt='" + satrt + '\'' +
                ", display='" + display + '\'' +
                ", now_play='" + now_play + '\'' +
                '}';
    }
}
