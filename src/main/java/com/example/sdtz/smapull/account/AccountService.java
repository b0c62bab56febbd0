/*
 * Account operations for mobile sign-up: sending a verification code, checking it, and
 * registering, each reporting through an AccountCallback instead of a return value.
 */
package com.example.sdtz.smapull.account;

public interface AccountService {
    void sendVerifyCode(String mobile,AccountCallback callback);
    void verifyCode(String mobile,String code,AccountCallback callback);
    void register(String name,String pwd,String mobileVerifyCode,String type, AccountCallback callback);
}
