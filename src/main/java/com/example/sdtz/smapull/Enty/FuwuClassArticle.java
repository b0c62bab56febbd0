/*
 * Serializable bean that pairs an id and name with a list of Article.ArticleEntiy items; Java
 * serialization of it succeeds only if every element in that list is serializable too.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

public class FuwuClassArticle implements java.io.Serializable {
    private String id;
    private String name;
    private List<Article.ArticleEntiy> list;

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

    public List<Article.ArticleEntiy> getList() {
        return list;
    }

    public void setList(List<Article.ArticleEntiy> list) {
        this.list = list;
    }
}
