/*
 * Serializable bean holding a title, remark, credit1 and time, all strings set and returned
 * unchanged; fields never set read back as null.
 */
package com.example.sdtz.smapull.Enty;

public class Crdeit implements java.io.Serializable {
    private String title;
    private String remark;
    /**
     * Stored as a String, so a caller doing arithmetic on it must parse it first.
     */
    private String credit1;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
