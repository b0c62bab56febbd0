/*
 * Results the registration screen receives for sending, verifying and registering.
 */
package com.example.sdtz.smapull.View.Zhuce;

public interface ZhuceCallback {
    void onCodeSent(boolean success);
    void onCodeVerified(boolean valid);
    void onRegistered(boolean success);
    void onCodeFailed(String message);
}
