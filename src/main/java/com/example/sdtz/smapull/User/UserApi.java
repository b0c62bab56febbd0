/*
 * Declares profile loading and sign-in requests, each reporting through a UserInfoCallback.
 */
package com.example.sdtz.smapull.user;

public interface UserApi {
    void getUserInfo(String url,UserInfoCallback callback);
    void signIn(String url,UserInfoCallback callback);
}
