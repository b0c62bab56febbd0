/*
 * Holds the request endpoints the app calls as static strings, grouped by the server they address.
 * Most entries are built when the class is initialized by joining a host field, a path and often
 * versionParams, so each value is fixed at that moment: reassigning a host or versionParams at
 * runtime changes no URL already built from it. Several entries end in an empty parameter such as
 * id=, mobile=, tel= or keywords=, and are completed by appending a value. The last few entries
 * are aliases that copy another field's value.
 */
package com.example.sdtz.smapull.Tool;

/**
 * Static initializers run in declaration order, and a field that names another by its simple name
 * must come after it or the class does not compile, so keep the host fields and versionParams
 * above the fields that use them when reordering.
 */
public class UrlConfig {
    //天气预报数据接口
    public static String weatherApiUrl = "http://www.tianqiapi.com/api/?version=v9&cityid=101120601&appid=YOUR_WEATHER_APP_ID&appsecret=YOUR_WEATHER_APP_SECRET";
    //获取信息
    public static String activityHost = "http://activity.news-portal.example";
    /**
     * activityHost has no trailing slash, so each path here starts with /. Changing activityHost
     * after the class has loaded leaves these five URLs on the old host.
     */
    public static String newsUrl = activityHost + "/index.php/Home/App/news";
    public static String publicWelfareUrl = activityHost + "/index.php/Home/App/gongyi";
    public static String areaListUrl = activityHost + "/index.php/Home/App/getAreaList";
    public static String signUpUrl = activityHost + "/index.php/Home/App/baoming";
    /**
     * Ends with an open id= parameter, so the caller appends the item id; for example, contentUrl
     * + 12 requests the content with id 12.
     */
    public static String contentUrl = activityHost + "/index.php/Home/App/content?id=";
    //获取视频列表
    public static String interfaceHost = "http://interface.news-portal.example";
    /**
     * interfaceHost also has no trailing slash, and every path joined to it here starts with
     * /index.php/App/.
     */
    public static String videoUrl = interfaceHost + "/index.php/App/app_video";
    //举报相关信息
    public static String getGongUrl = interfaceHost + "/index.php/App/getGong";
    public static String cwCodeUrl = interfaceHost + "/index.php/App/getCwCode";
    public static String setCodeUrl = interfaceHost + "/index.php/App/setCode";
    public static String countByIdUrl = interfaceHost + "/index.php/App/getCountById";
    public static String likeUrl = interfaceHost + "/index.php/App/zan";
    //首页
    public static String cwMainUrl = interfaceHost + "/index.php/App/getCwMain";
    //软件介绍
    public static String descUrl = interfaceHost + "/index.php/App/app_desc";
    //测试
    public static String webTestUrl = interfaceHost + "/index.php/App/getWebTest";
    //首页维听图片
    public static String mainListUrl = interfaceHost + "/index.php/App/getMainList";
    //外部连接
    public static String outlinkUrl = interfaceHost + "/index.php/App/getOutlink";
    //同城
    public static String localUrl = interfaceHost + "/index.php/App/getBendi";
    //app下载链接
    public static String appDownUrl = "http://interface.news-portal.example/index.php/App/appDown";
    //缴费信息
    public static String paymentUrl = interfaceHost + "/index.php/App/jiaofei";
    //获取app入口
    public static String startUrl = interfaceHost + "/index.php/App/start";
    //获得最新视频
    public static String newVideoUrl = interfaceHost + "/index.php/App/getNewVideo";
    /**
     * mobileHost ends with a slash, so paths joined to it, such as sy_news.php, carry no leading
     * slash. Many endpoints on the same host further down are written as full literals and do not
     * follow a change to this field.
     */
    public static String mobileHost = "http://mobile.news-portal.example/app/";
    /**
     * Begins with &, so it can only follow a URL that already has a query string: recommendUrl
     * ends in its appkey parameter and gains &version=6.7&app_version=6.7 after it. homeNewsUrl
     * does not use this field and carries its own version=1.4, so editing this field does not
     * change that request.
     */
    public static String versionParams = "&version=6.7&app_version=6.7";
    //软件首页新闻列表接口
    public static String homeNewsUrl = mobileHost + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.hoge.android.weifang&count=50&column_id=276";

    public static String testHost = "http://test.city-portal.example/";
    //软件首页推荐内容
    public static String recommendUrl = "http://mobile.news-portal.example/awf/recommend.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY" + versionParams;
    //软件栏目接口
    public static String listUrl = "http://mobile.news-portal.example/awf/list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    //首页接口
    public static String homeGetUrl = "http://interface.news-portal.example/index.php/Json/HomeGet";
    //新闻排行接口
    public static String sortedNewsListUrl = "http://mobile.news-portal.example/nwf/news_list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&sort_field=weight&sort_type=DESC" + versionParams;
    //获取新闻列表
    public static String newsListUrl = "http://mobile.news-portal.example/nwf/news_list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY" + versionParams;
    //我的积分接口
    public static String creditLogUrl = mobileHost + "m_credit_log.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=352" + versionParams + "&package_name=com.hoge.android.weifang&count=20";
    //获取新闻列表第一个参数
    public static String newsCountUrl = mobileHost + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&count=20";
    //根据栏目获取新闻
    public static String columnNewsUrl = mobileHost + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=352" + versionParams + "&package_name=com.hoge.android.weifang&column_name=%E6%96%B0%E6%BD%8D%E5%9D%8A";

    //根据标题获取好的url
    public static String emptyUrl = "";
    //用户登录
    public static String loginUrl = "http://mobile.news-portal.example/app/m_login.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang";
    //软件首页发布新闻审核中、审核通过、审核失败接口
    public static String memberSignUrl = mobileHost + "m_membersign.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=372" + versionParams + "&package_name=com.hoge.android.weifang";
    //通道列表接口
    public static String channelUrl = "http://mobile.news-portal.example/app/channel.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&count=20&offset=0";
    //直播节目接口
    public static String programUrl = "http://mobile.news-portal.example/app/program.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&system_version=4.4.4&phone_models=LON-AL00";
    //新闻详情接口
    public static String itemUrl = mobileHost + "item.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&system_version=4.4.4&phone_models=LON-AL00&id=";
    //相关推荐内容接口
    public static String relatedContentUrl = mobileHost + "related_content.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708&bundle_id=news&keywords=&count=3";
    //相关推荐关键字接口
    public static String relatedKeywordsUrl = mobileHost + "related_content.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708&bundle_id=news&keywords=";
    //爆料接口
    public static String contributeUrl = "http://mobile.news-portal.example/app/contribute.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708";
    //软件注册用户名、密码、用户头像接口
    public static String updateBaseInfoUrl = "http://mobile.news-portal.example/app/m_update_baseinfo.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708";
    //软件修改用户头像接口
    public static String updateAvatarUrl = "http://mobile.news-portal.example/app/m_update_avatar.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang";
    //栏目接口
    public static String columnUrl = "http://mobile.news-portal.example/app/column.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang";
    //潍坊微视接口
    public static String vodUrl = "http://mobile.news-portal.example/app/vod.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708&count=15";
    //维友、个人中心信息
    public static String memberUrl = "http://mobile.news-portal.example/app/m_member.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang";
    //软件爆料评论
    public static String createCommentUrl = mobileHost + "comment_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang";
    //用户注册接口
    public static String registerUrl = mobileHost + "m_register.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang&client_id_ios=YOUR_IOS_CLIENT_ID";
    //爆料评论列表接口
    public static String commentListUrl = mobileHost + "comment.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708&mod_uniqueid=contribute&count=20&app_uniqueid=contribute&offset=0";
    //新闻评论列表接口
    public static String newsCommentListUrl = mobileHost + "comment.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708&mod_uniqueid=news&count=20&app_uniqueid=news&offset=0";
    //发送新闻评论
    public static String createCommentTokenUrl = mobileHost + "comment_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&access_token=YOUR_ACCESS_TOKEN_1&device_token=YOUR_DEVICE_TOKEN_3&_member_id=372" + versionParams + "&package_name=com.hoge.android.weifang";
    //我的稿件数接口
    public static String selfContributeShowUrl = "http://mobile.news-portal.example/app/contribute_show_self.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&access_token=YOUR_ACCESS_TOKEN_2&device_token=YOUR_DEVICE_TOKEN_1" + versionParams + "&package_name=com.hoge.android.weifang";
    //软件介绍接口
    public static String aboutUrl = "http://mobile.news-portal.example/app/about.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang&system_version=5.1&phone_models=lephoneT708";
    //爆料公约、新潍坊之门、法治潍坊、潍直播连接接口
    public static String contributeDetailUrl = "http://mobile.news-portal.example/app/contribute_detail.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang";
    //群众爆料接口
    public static String contributeShowUrl = "http://mobile.news-portal.example/app/contribute_show.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_1&_member_id=" + versionParams + "&package_name=com.hoge.android.weifang";
    //我的稿件类型接口
    public static String contributeCountUrl = "http://mobile.news-portal.example/app/contribute_count.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    //创建webAPP
    public static String webappCreateUrl = "http://mobile.news-portal.example/awf/webapp_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    //通过url获取数据
    public static String webappUrl = "http://mobile.news-portal.example/awf/webapp.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&id=";
    /**
     * Unlike webappUrl, it carries a different appid and appkey pair and already ends with a fixed
     * id, so it is a complete request as it stands.
     */
    public static String webappByIdUrl = "http://mobile.news-portal.example/awf/webapp.php?appid=YOUR_APP_ID_2&appkey=YOUR_APP_KEY_2&id=335576";
    //发送注册验证码接口
    public static String sendCodeUrl = "http://mobile.news-portal.example/app/m_mobile_sendcode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_3&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_3&client_id_ios=YOUR_IOS_CLIENT_ID&device_token=YOUR_DEVICE_TOKEN_3&_member_id=&action=register&mobile=";

    //发送验证码
    public static String sendSmsCodeUrl = "http://interface.city-portal.example/sms/SendMessageCode";
    /**
     * Pairs with sendSmsCodeUrl on the same host: one sends the code and this one checks it.
     * Neither carries query parameters, and neither depends on any host field above.
     */
    public static String checkSmsCodeUrl = "http://interface.city-portal.example/sms/CheckCode";
    //发送注册验证码接口
    public static String sendRegisterCodeUrl = "http://mobile.news-portal.example/app/m_sendcode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&action=register&mobile=";
    //验证注册验证码
    public static String checkVerifyCodeUrl = "http://mobile.news-portal.example/app/m_check_verifycode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_3&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_3&client_id_ios=YOUR_IOS_CLIENT_ID&action=register";
    //验证手机绑定接口
    public static String checkMobileBindUrl = "http://mobile.news-portal.example/app/m_check_mobile_bind.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_3&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_3&client_id_ios=YOUR_IOS_CLIENT_ID&tel=";

    //直播打赏
    public static String getMoneyUrl = "http://live.city-portal.example/Home/GetMoney";
    /**
     * These live-stream reward endpoints use a host of their own and follow no host field above.
     */
    public static String getTicketNumUrl = "http://live.city-portal.example/Home/GetTicketNum";
    public static String applyCashUrl = "http://live.city-portal.example/Home/ApplyCash";
    //绑定手机
    public static String bindUrl = "http://mobile.news-portal.example/app/m_bind.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&type=shouji";
    //搜索接口
    public static String searchListUrl = "http://mobile.news-portal.example/app/search_list.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&count=20&search_text=";
    //新闻列表头接口
    public static String newsSlideUrl = "http://mobile.news-portal.example/app/news_slide.php?site_id=1&column_id=46&appkey=YOUR_APP_KEY&appid=YOUR_APP_ID";
    //新闻排行接口（同 sortedNewsListUrl）
    public static String SORTED_NEWS_LIST_URL = sortedNewsListUrl;
    //群众爆料列表（同 contributeShowUrl，拼接 &offset&sort_id：1 图片，2 视频）
    public static String BAOLIAO_URL = contributeShowUrl;
    /**
     * hoursListUrl, videoListUrl, VIDEO_LIST_URL and newsListSortUrl each copy contributeShowUrl
     * at class initialization. They are separate fields, so reassigning contributeShowUrl or any
     * alias later leaves the others unchanged.
     */
    public static String hoursListUrl = contributeShowUrl;
    public static String videoListUrl = contributeShowUrl;
    /**
     * VIDEO_LIST_URL and videoListUrl differ only in letter case and are two distinct fields.
     */
    public static String VIDEO_LIST_URL = contributeShowUrl;
    public static String newsListSortUrl = contributeShowUrl;
    //缴费图标地址的主机（图片路径以 / 开头）
    public static String serviceImageHost = interfaceHost;
}
