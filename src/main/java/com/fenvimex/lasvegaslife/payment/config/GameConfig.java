/*
 * Holds the string constants for three server exchanges: user registration, payment check and
 * payment session retrieval. Each group has a staging and a production base URL, a fixed value for
 * its page_id key and a set of key strings. A few key strings, such as page_id, key and
 * device_info, appear in more than one group with the same text.
 */
package com.fenvimex.lasvegaslife.payment.config;

public class GameConfig {
    /**
     * This is a value rather than a key name, unlike most constants below, and it is held as a
     * string, not an int.
     */
    public static final String SERVER_CONTENTS_ID = "16";

    // 登録系
    public static final String SERVER_USER_REGIST_STAGING = "https://st-appli.example/index.php";
    /**
     * The registration URLs name a PHP script over https, while the payment URLs are bare hosts
     * ending in a slash over plain http.
     */
    public static final String SERVER_USER_REGIST = "https://appli.example/index.php";

    // 登録系
    public static final String SERVER_USER_REGIST_PAGE_ID = "page_id";
    /**
     * This is the value paired with this group's page_id key; the other two groups use
     * payment_info and payment_url.
     */
    public static final String SERVER_USER_REGIST_PAGE_ID_VALUE = "guest_regist";    // ゲスト登録連携イベント名
    public static final String SERVER_USER_REGIST_KEY = "key";
    public static final String SERVER_USER_REGIST_CONTENTS_ID = "contents_id";       // コンテンツid
    public static final String SERVER_USER_REGIST_DEV_ID = "device_id";
    public static final String SERVER_USER_REGIST_DEV_INFO = "device_info";
    public static final String SERVER_USER_REGIST_GMTDIFF = "gmtdiff";
    public static final String SERVER_USER_REGIST_MACHINE = "machine";               //デバイスの機種
    public static final String SERVER_USER_REGIST_DISPLAY_SIZE = "display_size";     //画面サイズ
    public static final String SERVER_USER_REGIST_SYS_VER = "systemVersion";         // OSバージョン
    public static final String SERVER_USER_REGIST_SYS_NAME = "systemName";           // OS名


    // 支払い確認系
    public static final String SERVER_PAYMENT_CHECK_URL_STAGING = "http://st-payment.example/";
    /**
     * This has the same text as the session URL below, so the check and session groups differ by
     * page_id value, not by base URL.
     */
    public static final String SERVER_PAYMENT_CHECK_URL = "http://payment.example/";

    // 支払い確認系
    public static final String SERVER_PAYMENT_CHECK_PAGE_ID = "page_id";
    public static final String SERVER_PAYMENT_CHECK_PAGE_ID_VALUE = "payment_info";
    public static final String SERVER_PAYMENT_CHECK_KEY_ID = "id";
    /**
     * This is distinct from both the id and key strings in the same group.
     */
    public static final String SERVER_PAYMENT_CHECK_PAYMENT_KEY = "payment_key";
    public static final String SERVER_PAYMENT_CHECK_KEY = "key";
    public static final String SERVER_PAYMENT_CHECK_DEV_INFO = "device_info";
    public static final String SERVER_PAYMENT_CHECK_GMTDIFF = "gmtdiff";


    // 決済セッション取得系
    public static final String SERVER_PAYMENT_SESSION_GET_URL_STAGING = "http://st-payment.example/";
    public static final String SERVER_PAYMENT_SESSION_GET_URL = "http://payment.example/";

    // 決済セッション取得系
    public static final String SERVER_PAYMENT_SESSION_GET_OS_VER = "os_version";               // OSバージョン
    /**
     * Key styles are mixed: appVersion and systemVersion are camelCase while the others are
     * snake_case, so keep the exact spelling.
     */
    public static final String SERVER_PAYMENT_SESSION_GET_APP_VERSION = "appVersion";          // アプリのバージョン
    public static final String SERVER_PAYMENT_SESSION_GET_CONTENTS_ID = "contents_id";         // コンテンツId
    public static final String SERVER_PAYMENT_SESSION_GET_DEV_INFO = "device_info";
    public static final String SERVER_PAYMENT_SESSION_GET_GMTDIFF = "gmtdiff";                // 差分の時間
    public static final String SERVER_PAYMENT_SESSION_GET_OS_DEVICE = "os_device";             // OS種別
    public static final String SERVER_PAYMENT_SESSION_GET_PAGE_ID = "page_id";
    /**
     * This is the same text as the registration group's systemVersion key, and separate from
     * os_version above.
     */
    public static final String SERVER_PAYMENT_SESSION_GET_SYS_VER = "systemVersion";           // OSバージョン
    public static final String SERVER_PAYMENT_SESSION_GET_PAGE_ID_VALUE = "payment_url";
    public static final String SERVER_PAYMENT_SESSION_GET_KEY_ID = "id";
    public static final String SERVER_PAYMENT_SESSION_GET_KEY = "key";
    public static final String SERVER_PAYMENT_SESSION_GET_KEY_ITEM_TYPE = "item_type";
    public static final String SERVER_PAYMENT_SESSION_GET_REGIST_MACHINE = "machine";          // デバイス情報，機種
}
