// Stand-in for UMeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
