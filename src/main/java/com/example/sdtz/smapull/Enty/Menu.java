/*
 * Serializable id and name pair; the no-argument constructor leaves both null for setter-based
 * filling, and the two-argument one sets both at once.
 */
package com.example.sdtz.smapull.Enty;

public class Menu implements java.io.Serializable {
    private String id;
    private String name;

    public Menu() {
    }

    public Menu(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
