/*
 * Status codes the app compares server replies against, grouped by feature: general results,
 * registration, verification codes, login, password reset, user profile, orders and favourites.
 * Some codes are ints and others Strings, so each must be compared in the type it is declared
 * with: == for the int ones and equals for the String ones.
 */
package com.vr.appone.global;

public class ResponseCode {

    //成功
    public static final int RESPONSE_SUCCESS = 200;
    public static final int MSG_LOGIN_SUCCESS = 9998;

    //失败
    public static final int RESPONSE_ERROR = 400;

    public static final int MSG_NO_USER = 5;

    //成功
    public static final int MSG_REGIST_SUCCESS = 1101;         //注册成功
    //请求失败
    public static final int MSG_REGIST_ERROR_SAME = 1102;         //注册失败（存在相同用户）
    //验证码
    public static final int MSG_REGIST_CODE_USED = 1106;         //验证码已使用
    public static final int MSG_REGIST_CODE_LOSE = 1107;         //验证码已失效
    //服务器错误
    public static final String Response_service_error = "500";

    public static final int MSG_CODE_MISMATCHING = 9;          //验证码不匹配

    /**
     * Kept as Strings so leading zeros survive; as int literals a leading zero makes Java read
     * octal, and 0008 would not compile.
     */
    public static final String msg_service_error = "0000";  //服务器错误
    public static final String msg_code_success = "0006";        //验证码请求成功
    public static final String msg_code_fail = "0007";        //验证码请求失败
    public static final String msg_code_match = "0008";        //验证码不匹配

    /**   注册   **/
    public static final String msg_regist_fail = "1104";        //注册失败
    /**
     * A separate constant from MSG_REGIST_CODE_USED, differing in both value and type.
     */
    public static final String msg_code_used = "1407";        //验证码已使用
    public static final String msg_code_lose = "1408";        //验证码失效


    //登录
    public static final int MSG_LOGIN_LOGING_SUCCESS = 1201;          //登录成功
    public static final int MSG_LOGIN_PWD_ERROR = 1203;          //密码错误
    public static final String msg_login_code_error = "1207";//验证码错误
    public static final String msg_login_user_lock = "1204";//账号被锁
    //忘记密码
    public static final String msg_pwd_forget_success = "1305";//重置密码成功
    public static final String msg_pwd_match_fail = "1306";//密码匹配失败
    public static final String msg_pwd_code_used = "1307";//邀请码已使用
    public static final String msg_pwd_code_lose = "1308";//邀请码失效
    //用户
    public static final String msg_pwd_change_success = "1401";        //更改密码成功
    public static final String msg_old_pwd_error = "1405";        //原密码输入错误
    public static final String msg_update_fail = "1406";        //更新失败
    public static final String msg_pwd_mismatching = "1402";        //密码不匹配

    //订单
    public static final String msg_order_lose = "1601";        //订单失效
    //收藏
    public static final int msg_collect_success = 1701;          //收藏成功
}
