/*
 * Service endpoint constants; GET_USER_INFO is built by appending a path to DOMAIN3.
 */
package com.evlerex.mobile.common.util;

public class UrlConfig {

    public static final String DOMAIN3 = "https://service.example/svc/";

    public static final String GET_USER_INFO = DOMAIN3 + "api/token/user/info/";//获取用户授权信息
}
