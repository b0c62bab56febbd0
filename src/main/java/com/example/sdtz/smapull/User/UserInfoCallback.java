/*
 * Receives profile fields, a sign-in result with credit and copywriting text, or an error.
 */
package com.example.sdtz.smapull.user;

public interface UserInfoCallback {
    void onUserInfo(String bindMobile, String avatar, String nickName, String credit, String level, String group, String count);
    void onSignedIn(String credit1,String copywriting);
    void onError(String error);
}
