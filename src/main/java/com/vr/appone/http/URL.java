/*
 * Endpoint constants for the app's HTTP calls. Most are relative paths that callers join to HOST.
 * The rest are complete addresses on another host and must be used as they are, without the HOST
 * prefix.
 */
package com.vr.appone.http;

/**
 * Class Note:
 * 网络请求接口
 */
public class URL {

    //服务器地址域名
    public static final String HOST = "https://app.appone.example/";     //正式服务器

    //配置
    public static final String LOGIN = "vir/system/vrUserAction_logonNewInterface.do";               //登录
    /**
     * Begins with a scheme, so it is already a full address and prefixing HOST would give an
     * invalid URL; the same holds for every constant here that starts with https or http.
     */
    public static final String GET_SCORE = "https://dev.appone.example/vir/service/obtainScore.do";               //获取积分
    public static final String VERSION_CHANNEL = "https://dev.appone.example/vir/service/obtainVersion.do";   //渠道版本
    public static final String ACTIVE = "https://dev.appone.example/vir/service/obtainActivity.do";           //活动
    /**
     * A relative path: HOST ends with a slash and none of these paths starts with one, so HOST +
     * CHANGE_USER_INFO yields exactly one separator.
     */
    public static final String CHANGE_USER_INFO = "vir/system/vrUserAction_editUserInfoInterface.do";        //修改个人信息
    public static final String REGIST_FINISH = "vir/system/vrUserAction_registerInterface.do";               //注册
    public static final String FORGET_FINISH = "vir/system/vrUserAction_forgetPasswordInterface.do";         //忘记密码
    public static final String REGIST_CODE = "vir/system/vrUserAction_getPhoneCodeInterface.do";             //验证码
    public static final String AHOUT_CONTACT = "vir/system/vrShowMessAction_getAboutUsInterface.do";         //关于我们
    public static final String HOME_GAME = "vir/system/vrShowMessAction_getShowMessListNewInterface.do";             //首页游戏
    /**
     * Same path as GET_CATEGORY_INFO, so both constants reach the same endpoint.
     */
    public static final String HOME_PICTRUE = "vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";  //首页图片
    public static final String HOME_COLLECT = "vir/system/vrShowMessAction_collectShowMessInterface.do";    //收藏
    public static final String HOME_DISCOLLECT = "vir/system/vrShowMessAction_cancelCollectShowMessInterface.do";//取消收藏
    public static final String GET_USER_INFO = "vir/system/vrUserAction_acquireUserInfoInterface.do";        //获取用户信息
    public static final String GET_CATEGORY = "vir/system/vrCategoryAction_getCategoryListInterface.do";                    //获取范畴
    public static final String GET_CATEGORY_INFO = "vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";    //获取范畴信息
    public static final String SCORE = "https://dev.appone.example/vir/service/submitScore.do";//提交积分
    public static final String OPEN = "https://dev.appone.example/vir/service/submitAppkey.do";//提交app_key
    public static final String GET_VRSTORE = "https://dev.appone.example/vir/service/obtainProduct.do";//获取VR商城
    public static final String DOWNLOAD_COUNT = "https://dev.appone.example/vir/service/submitDownload.do";//提交app下载量
    public static final String GET_COLLECT = "vir/system/vrShowMessAction_getCollectInterface.do";//获取收藏列表
    public static final String MINE_SUGGEST = "vir/system/vrUserAction_complaintInterface.do";      //投诉建议
    public static final String OPERATE_VIDEO = "vir/system/vrShowMessAction_ShowMessOperationInterface.do";      //运营统计


    //分享wx
    public static final String SHARE_WX = "http://www.appone.example/download/";//下载地址
    /**
     * Relative paths like the ones above, so they also need the HOST prefix.
     */
    public static final String LOGIN_BY_WX = "vir/system/vrUserAction_weixinLogonInterface.do";//微信登陆
    public static final String LOGIN_BY_QQ = "vir/system/vrUserAction_qqLogonInterface.do";//QQ登陆


}
