/*
 * Defines two form-post login requests that report their results through a LoginCallback.
 */
package com.example.sdtz.smapull.login;

import java.util.Map;

public interface LoginService {
    void loginWithDevice(Map<String, String> map, LoginCallback callback);
    void login(Map<String, String> map, LoginCallback callback);
}
