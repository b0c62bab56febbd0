package com.example.sdtz.smapull.View.Login;

public interface LoginView {
    void onLoginSuccess(String returnCode, String oauth2_access_token, String bind_mobile,String m_name,String member_id,
                        String nick_name,String member_from,String bind_mobilen);
    void onOauthSuccess(String returnCode, String oauth2_access_token, String member_id, String nick_name, String copywriting);
    void showToast(String message);
}
