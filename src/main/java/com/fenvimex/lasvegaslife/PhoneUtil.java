/*
 * Gathers device facts as strings: an identifier, the model, a language code, the UTC offset, the
 * SDK level and the screen size. Initialize pushes most of them into native code through the
 * native setters and skips null values. GetHashedUniqueID and GetScreenDimensions are read on
 * demand instead. The two static fields are caches: the size is set from the renderer's
 * onSurfaceChanged and is null until then, and the hash is kept after its first successful
 * computation.
 */
package com.fenvimex.lasvegaslife;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneUtil 
{
	private static String m_szSize = null;
	private static String m_szHashedID = null;

	public static void SetScreenDimensions(int nWidth, int nHeight)
	{
		// Example: a 1280 by 720 surface gives "1280x720".
		m_szSize = nWidth + "x" + nHeight;
	}
	
	// Determine a "unique" ID to be used for identifying accounts:
	// the telephony device id, or the Android ID if that is unavailable.
	
    public static String GenerateUniqueID(Context cContext) 
    {
    	String szDeviceID = null;
        TelephonyManager cManager = (TelephonyManager) cContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(cManager != null)
        {
        	szDeviceID = cManager.getDeviceId();
        }
        
        if(szDeviceID == null)
        {
            // Failed to find phone Id/SIM Id - resort to device's internal ID
            szDeviceID = Settings.Secure.getString(cContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        
        return szDeviceID;
    }
    
    // Returns the SHA-256 hash of the unique id as hex text,
    // computed once and cached.
    
    public static String GetHashedUniqueID(Context cContext)
    {
        if(m_szHashedID == null)
        {
            // If no id is found, getBytes throws. The catch logs the error, the method returns
            // null, and the cache stays empty, so the next call tries again.
            String szUID = GenerateUniqueID(cContext);

            try
            {
                MessageDigest cHasher = MessageDigest.getInstance("SHA-256");
                // getBytes uses the platform default charset.
                cHasher.update(szUID.getBytes());
                byte mdbytes[] = cHasher.digest();

                StringBuffer hexString = new StringBuffer();
                for (int i=0;i<mdbytes.length;i++)
                {
                    // 0xFF & turns the signed byte into a value from 0 to 255, so each byte gives
                    // exactly two hex digits. The 32-byte SHA-256 digest therefore gives 64
                    // characters.
                    hexString.append(String.format("%02x", 0xFF & mdbytes[i]));
                }

                m_szHashedID = hexString.toString();
            }
            catch(Throwable e)
            {
                Log.e("Fenvimex", "PhoneUtil unable to hash!");
            }
        }

        return m_szHashedID;
    }
	
	public static String GetGMTDiff()
	{
		Calendar cCal = Calendar.getInstance();
		TimeZone cZone = cCal.getTimeZone();

		// getOffset at the current instant includes daylight saving. Dividing milliseconds by 1000
		// and then 60 gives minutes; for example, 19,800,000 ms becomes 330.
		int nOffset = cZone.getOffset(cCal.getTimeInMillis()) / 1000 / 60;

		// Formatting the absolute value keeps both parts non-negative. For example, 330 gives
		// "GMT+05:30", and -210 gives 210 / 60 = 3 and 210 % 60 = 30, so "GMT-03:30".
		return (nOffset >= 0) ? String.format("GMT+%02d:%02d", nOffset / 60, nOffset % 60) : String.format("GMT-%02d:%02d", -nOffset / 60, -nOffset % 60);
	}

	public static String GetLanguage() {
		final Locale defaultLocale = Locale.getDefault();
		
		// Locale.equals compares the whole locale, so only zh_CN matches here. Plain zh with no
		// country matches Locale.CHINESE below and becomes zh-Hant, while other Chinese regions
		// reach the final "en" fallback.
		if (defaultLocale.equals(Locale.CHINA) || defaultLocale.equals(Locale.PRC) || defaultLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return "zh-Hans";
		} else if (defaultLocale.equals(Locale.TAIWAN) || defaultLocale.equals(Locale.TRADITIONAL_CHINESE) || defaultLocale.equals(Locale.CHINESE)) {
			return "zh-Hant";
		} else if (defaultLocale.equals(Locale.JAPAN) || defaultLocale.equals(Locale.JAPANESE)) {
			return "ja";
		} else if (defaultLocale.equals(Locale.KOREA) || defaultLocale.equals(Locale.KOREAN)) {
			return "ko";
		} else if (defaultLocale.equals(Locale.CANADA_FRENCH) || defaultLocale.equals(Locale.FRANCE) || defaultLocale.equals(Locale.FRENCH)) {
			return "fr";
		} else if (defaultLocale.equals(Locale.ITALIAN) || defaultLocale.equals(Locale.ITALY)) {
			return "it";
		} else if (defaultLocale.equals(Locale.GERMAN) || defaultLocale.equals(Locale.GERMANY)) {
			return "de";
		} else {
			// Spanish is matched more loosely: any locale whose language is es or whose country is
			// ES (for example ca_ES) gives "es". Everything else gives "en".
			final String szLanguage = defaultLocale.getLanguage();
			if (szLanguage != null && szLanguage.equals("es")) {
				return "es";
			} else {
				final String szCountry = defaultLocale.getCountry();
				if (szCountry != null && szCountry.equals("ES")) {
					return "es";
				} else {
					return "en";
				}
			}
		}
	}
	
	public static String GetModel()
	{
		return Build.MODEL;
	}
	
	public static String GetVersion()
	{
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	public static String GetScreenDimensions()
	{
		return m_szSize;
	}
	
	public static void Initialize(Activity cActivity)
	{
		Log.d("Fenvimex", "PhoneUtil Initialize start");
		
		String value;
		
		value = GenerateUniqueID(cActivity);
		// Sends the raw id, which may be the Android ID fallback; it is not hashed here.
		if(value != null) SetPhoneUniqueID(value);
		
		value = GetModel();
		if(value != null) SetModel(value);
		
		value = GetLanguage();
		if(value != null) SetLanguage(value);
		
		value = GetGMTDiff();
		if(value != null) SetGMT(value);
		
		value = GetVersion();
		if(value != null) SetOSVersion(value);
		
		// The telephony id is looked up again and sent only when the device reports one. When the
		// Android ID fallback was used above, SetTelephonyID is not called.
		TelephonyManager cTelManager = (TelephonyManager) cActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(cTelManager != null)
		{
			value = cTelManager.getDeviceId();
			if(value != null) SetTelephonyID(value);		
		}
		
		Log.d("Fenvimex", "PhoneUtil Initialize end");
	}
	
	public static native void SetModel(String szModel);
	public static native void SetLanguage(String szLanguage);
	public static native void SetGMT(String szGMT);
	public static native void SetOSVersion(String szOSVersion);
	
	public static native void SetPhoneUniqueID(String szPhoneUniqueID);
	public static native void SetTelephonyID(String szTelephoneID);
}
