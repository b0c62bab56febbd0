/*
 * Drives login and registration through a LoginServiceImpl. Each method listens with a
 * LoginCallback but relays only one of its two success callbacks. login calls loginWithDevice and
 * passes the eight user-info values to onLoginSuccess. register calls login and passes the five
 * onSuccess values to onOauthSuccess. Both methods send error text to showToast. The presenter
 * keeps no session state; tokens and ids are only handed on to the view.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.View.Login.LoginView;
import com.example.sdtz.smapull.login.LoginCallback;
import com.example.sdtz.smapull.login.LoginService;
import com.example.sdtz.smapull.login.LoginServiceImpl;

import java.util.Map;

/**
 * 登录页面 Presenter
 * 负责处理用户登录和注册的业务逻辑
 */
public class LoginPresenter {
    /**
     * 登录视图接口
     */
    private LoginView view;

    /**
     * 登录服务
     */
    private LoginService model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        this.model = new LoginServiceImpl();
    }

    /**
     * 用户登录
     * 
     * @param params 登录参数
     */
    public void login(Map<String, String> params) {
        model.loginWithDevice(params, new LoginCallback() {
            // onSuccess is ignored on the device-login path, so the view learns of a login only
            // through onUserInfo.
            @Override
            public void onSuccess(String is_bind_mobile, String access_token, String member_id, String nick_name, String email) {
            }

            @Override
            public void onUserInfo(String is_bind_mobile, String access_token, String email, String member_name, String member_id, String nick_name, String copywriting, String mobile) {
                // The parameter order here differs from onSuccess, with email placed before
                // member_id. When fields change, the callback and the view method must be kept in
                // the same order.
                view.onLoginSuccess(is_bind_mobile, access_token, email, member_name, member_id, nick_name, copywriting, mobile);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }

    /**
     * 用户注册
     * 
     * @param params 注册参数
     */
    public void register(Map<String, String> params) {
        // register calls model.login and forwards onSuccess to onOauthSuccess and errors to showToast.
        // User info from this call is dropped.
        model.login(params, new LoginCallback() {
            @Override
            public void onSuccess(String is_bind_mobile, String access_token, String member_id, String nick_name, String email) {
                view.onOauthSuccess(is_bind_mobile, access_token, member_id, nick_name, email);
            }

            @Override
            public void onUserInfo(String is_bind_mobile, String access_token, String email, String member_name, String member_id, String nick_name, String copywriting, String mobile) {
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }
}
