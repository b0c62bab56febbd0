/*
 * Defines the callbacks for login results: two success forms carrying account fields from each
 * returned record, and an error message.
 */
package com.example.sdtz.smapull.login;

public interface LoginCallback {
    /*用于 login*/
    void onSuccess(String is_bind_mobile,String access_token,String member_id,String nick_name,String email);
    void onUserInfo(String is_bind_mobile,String access_token,String email,String member_name,String member_id,String nick_name,String copywriting,String mobile);
    void onError(String msg);
}
