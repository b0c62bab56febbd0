/*
 * Groups the entries of one column under its name and id. The entries list is held by reference,
 * so FuwuFragment can add later items through getEntries and the grid built from that list shows
 * them.
 */
package com.example.sdtz.smapull.View.fuwu;

import java.util.List;

public class FuwuList {
    private String name;
    private String id;
    private List<FuwuEntry> entries;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FuwuEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<FuwuEntry> entries) {
        this.entries = entries;
    }

    @Override
    public String toString() {
        return "FuwuList{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", list=" + entries +
                '}';
    }
}
