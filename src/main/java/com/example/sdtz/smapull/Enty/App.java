/*
 * Serializable bean of five strings, filled by setters and read by getters with no validation or
 * conversion; unset fields read back as null.
 */
package com.example.sdtz.smapull.Enty;

public class App implements java.io.Serializable {
    private String version;
    private String description;
    private String url;
    /**
     * Held as a String like the version; this class does not compare versions or interpret the
     * flag, which is left to its callers.
     */
    private String update_flag;
    private String type;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdate_flag() {
        return update_flag;
    }

    public void setUpdate_flag(String update_flag) {
        this.update_flag = update_flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
