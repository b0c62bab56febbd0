/*
 * Runs the phone registration steps through an AccountServiceImpl: sending a verification code,
 * checking it, and registering with mobile, device token and platform. Each step reports its
 * boolean result to its own view method: onCodeSent, onCodeVerified or onRegistered. All three
 * steps send error text to onCodeFailed. The presenter stores nothing between calls, so the order
 * of the steps is up to the caller.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.View.Zhuce.ZhuceCallback;
import com.example.sdtz.smapull.account.AccountCallback;
import com.example.sdtz.smapull.account.AccountService;
import com.example.sdtz.smapull.account.AccountServiceImpl;

public class RegisterPresenter {
    private ZhuceCallback view;
    private AccountService model;

    public RegisterPresenter(ZhuceCallback view) {
        this.view = view;
        this.model = new AccountServiceImpl();
    }

    public void sendCode(String url) {
        model.sendVerifyCode(url, new AccountCallback() {
            @Override
            public void onResult(boolean success) {
                view.onCodeSent(success);
            }
            @Override
            public void onError(String errorMessage) {
                view.onCodeFailed(errorMessage);
            }
        });
    }

    public void verifyCode(String url, String code) {
        model.verifyCode(url, code, new AccountCallback() {
            @Override
            public void onResult(boolean success) {
                view.onCodeVerified(success);
            }
            @Override
            public void onError(String errorMessage) {
                view.onCodeFailed(errorMessage);
            }
        });
    }

    public void register(String url, String mobile, String deviceToken, String platform) {
        model.register(url, mobile, deviceToken, platform, new AccountCallback() {
            @Override
            public void onResult(boolean success) {
                view.onRegistered(success);
            }
            @Override
            public void onError(String errorMessage) {
                // Registration errors share onCodeFailed with the two code steps. The view cannot
                // tell from the method alone which step failed.
                view.onCodeFailed(errorMessage);
            }
        });
    }
}
