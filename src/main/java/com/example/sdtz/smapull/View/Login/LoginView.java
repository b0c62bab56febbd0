/*
 * Callbacks for reporting password-login results, social-registration results or messages;
 * LoginActivity implements them and passes itself to LoginPresenter.
 */
package com.example.sdtz.smapull.View.Login;

public interface LoginView {
    void onLoginSuccess(String is_bind_mobile, String oauth2_access_token, String email,String m_name,String member_id,
                        String nick_name,String copywriting,String mobile);
    void onOauthSuccess(String is_bind_mobile, String oauth2_access_token, String member_id, String nick_name, String email);
    void showToast(String message);
}
