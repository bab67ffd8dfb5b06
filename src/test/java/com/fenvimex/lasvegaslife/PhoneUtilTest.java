/*
 * Checks the device facts PhoneUtil sends the engine and the language and GMT strings it derives
 * from the default locale and time zone.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneUtilTest extends GameHarness {
    @Test
    public void deviceInfoReachesTheEngine() throws Exception {
        // The same ID set on the telephony service comes back as both the unique ID and the
        // telephony ID.
        String id = "356938035643809";
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
        PhoneUtil.Initialize(activity);
        // A 1280 × 720 surface gives the screen size string read below.
        activity.getRenderer().onSurfaceChanged(null, 1280, 720);
        List<String> calls = engine();
        for (String call : new String[] {"SetPhoneUniqueID(" + id + ")", "SetTelephonyID(" + id + ")",
                "SetModel(" + Build.MODEL + ")", "SetLanguage(en)", "SetGMT(GMT+00:00)",
                "SetOSVersion(" + Build.VERSION.SDK_INT + ")"}) {
            assertTrue(call, calls.contains(call));
        }
        assertEquals("1280x720", PhoneUtil.GetScreenDimensions());
        // The hashed ID is SHA-256 of the ID's bytes, written as 64 lowercase hex digits with
        // leading zeros.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(id.getBytes());
        assertEquals(String.format("%064x", new BigInteger(1, hash)), PhoneUtil.GetHashedUniqueID(activity));
    }

    @Test
    public void languageAndGmtFollowTheDeviceSettings() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // Each case is "language_country expected"; splitting on _ or space gives three parts
            // even with no country, as "zh_ zh-Hant" gives zh, "" and zh-Hant. Chinese maps to
            // zh-Hans only for CN, Catalan maps to es and Portuguese falls back to en.
            String[] cases = {"zh_CN zh-Hans", "zh_TW zh-Hant", "zh_ zh-Hant", "ja_JP ja", "ko_ ko",
                    "fr_CA fr", "it_IT it", "de_ de", "es_MX es", "ca_ES es", "pt_BR en"};
            for (String c : cases) {
                String[] parts = c.split("[_ ]");
                Locale.setDefault(new Locale(parts[0], parts[1]));
                assertEquals(c, parts[2], PhoneUtil.GetLanguage());
            }
            TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
            // The offset is signed, padded to two-digit hours and minutes: -05:00 for Bogota,
            // +09:00 for Tokyo.
            assertEquals("GMT-05:00", PhoneUtil.GetGMTDiff());
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            assertEquals("GMT+09:00", PhoneUtil.GetGMTDiff());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
