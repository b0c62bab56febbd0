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
     * @param token 用户Token
     */
    public void loadUserInfo(String token) {
        // Only user info and errors are forwarded. A sign-in result arriving on this request is
        // ignored.
        model.getUserInfo(token, new UserInfoCallback() {
            @Override
            public void onUserInfo(String userId, String nickName, String avatarUrl, String gender, String region, String bindMobile, String credit) {
                view.showUserInfo(userId, nickName, avatarUrl, gender, region, bindMobile, credit);
            }

            @Override
            public void onSignedIn(String credit, String creditTotal) {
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
     * @param openId 用户OpenID
     */
    public void signIn(String openId) {
        // This performs a sign-in through model.signIn, not a message load. The view receives
        // credit and creditTotal through showCredit, and errors through showToast.
        model.signIn(openId, new UserInfoCallback() {
            @Override
            public void onUserInfo(String userId, String nickName, String avatarUrl, String gender, String region, String bindMobile, String credit) {
            }

            @Override
            public void onSignedIn(String credit, String creditTotal) {
                view.showCredit(credit, creditTotal);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }
}
