/*
 * Shared constants for a preferences key, an auth error response code, and the HTTP retry count
 * and timeout.
 */
package com.fenvimex.lasvegaslife.payment.config;

public class GameConst {
    public static final String KEY_PREF_REGIST_GUEST = "VegasLifeSP";
    public static final int RESPONSE_AUTH_ERROR_CODE = 502;

    // http 通信仕様
    public static final int HTTP_RETRY_NUM = 3;
    public static final int TIME_OUT = 10 * 1000;
}
