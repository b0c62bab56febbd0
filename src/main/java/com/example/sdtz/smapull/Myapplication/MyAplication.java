/*
 * Application subclass that makes its one instance reachable through a static getter and holds the
 * login token, nickname and description in plain fields. These values live only in memory, so they
 * are null again in a new process until set. The version and model getters read Build directly
 * each time.
 */
package com.example.sdtz.smapull.Myapplication;

import android.app.Application;
import android.os.Build;

/**
 * 应用对象：保存登录令牌、昵称、软件介绍以及系统版本和机型。
 */
public class MyAplication extends Application {
    /**
     * Assigned in onCreate, so getMyAplication returns null if called before the application
     * object is created.
     */
    private static MyAplication myAplication;
    private String access_token;
    private String nick_name;
    private String app_desc;

    @Override
    public void onCreate() {
        super.onCreate();
        myAplication = this;
    }

    public static MyAplication getMyAplication() {
        return myAplication;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    //系统版本号
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //手机型号
    public String getSystemModel() {
        return Build.MODEL;
    }
}
