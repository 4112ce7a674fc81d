package com.vr.appone.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {

    /**
     * Anchored pattern of exactly 11 digits: "13800138000" matches, while "12345678901" and any
     * 10-digit number do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位的大陆手机号 (1 开头, 第二位 3-9)
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
