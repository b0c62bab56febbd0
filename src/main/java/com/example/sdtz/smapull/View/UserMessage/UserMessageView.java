package com.example.sdtz.smapull.View.UserMessage;

/**
 * showCredit receives the new balance first, then the text shown as a toast.
 */
public interface UserMessageView {
    /**
     * 展示用户信息
     * @param Msg
     * @param userImage
     * @param userName
     * @param credit
     * @param bindMobile
     * @param bindMessage
     */
    //展示用户信息
    void showUserInfo(String Msg,String userImage,String userName,String credit,String bindMobile,String bindMessage,String count);
    //展示金币信息
    void showCredit(String credit,String copywriting);
    void showToast(String msg);
}
