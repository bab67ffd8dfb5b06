// Stand-in for the AdWhirl SDK's targeting settings: there is no AdWhirl server here to send them
// to, so they are only kept.
package com.adwhirl;

public class AdWhirlTargeting {
    private static String keywords;
    private static boolean testMode;

    public static void setKeywords(String keywords) {
        AdWhirlTargeting.keywords = keywords;
    }

    public static void setTestMode(boolean testMode) {
        AdWhirlTargeting.testMode = testMode;
    }
}
