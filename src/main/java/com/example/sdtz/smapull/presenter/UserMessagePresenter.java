/*
 * Loads the user's profile and performs sign-in through a UserApiImpl. Both requests use the
 * UserInfoCallback interface, which carries a profile result, a sign-in result and an error.
 * loadUserInfo relays only the profile to showUserInfo, and signIn relays only credit and
 * copywriting to showCredit. Both send error text to showToast.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.View.UserMessage.UserMessageView;
import com.example.sdtz.smapull.user.UserApi;
import com.example.sdtz.smapull.user.UserApiImpl;
import com.example.sdtz.smapull.user.UserInfoCallback;

/**
 * 用户信息页面 Presenter
 * 负责处理用户信息加载的业务逻辑
 */
public class UserMessagePresenter {
    /**
     * 用户信息视图接口
     */
    private UserMessageView view;

    /**
     * 用户信息数据源
     */
    private UserApi model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public UserMessagePresenter(UserMessageView view) {
        this.view = view;
        this.model = new UserApiImpl();
    }

    /**
     * 加载用户信息
     * 
     * @param url 用户信息请求地址
     */
    public void loadUserInfo(String url) {
        model.getUserInfo(url, new UserInfoCallback() {
            @Override
            public void onUserInfo(String bindMobile, String avatar, String nickName, String credit, String level, String group, String count) {
                // All seven values reach the view as Strings, including credit, level and count.
                // Any numeric handling is left to the view.
                view.showUserInfo(bindMobile, avatar, nickName, credit, level, group, count);
            }

            // A sign-in result arriving on the profile request is ignored.
            @Override
            public void onSignedIn(String credit, String copywriting) {
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }

    /**
     * 签到并显示积分
     * 
     * @param url 签到请求地址
     */
    public void signIn(String url) {
        // This performs a sign-in through model.signIn, not a message load. The view receives
        // credit and copywriting through showCredit, and errors through showToast.
        model.signIn(url, new UserInfoCallback() {
            // A profile result arriving on the sign-in request is ignored.
            @Override
            public void onUserInfo(String bindMobile, String avatar, String nickName, String credit, String level, String group, String count) {
            }

            @Override
            public void onSignedIn(String credit, String copywriting) {
                view.showCredit(credit, copywriting);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }
}
