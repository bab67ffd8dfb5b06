/*
 * Wraps two analytics services behind static calls. initialize builds a LocalyticsSession, which
 * the later open, close, upload and event methods use. onStart and onStop bracket a Flurry
 * session. This object is also the UserGameIdProvider passed to the session, reporting the id set
 * through SetUserGameID.
 */
package com.fenvimex.lasvegaslife;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.fenvimex.analytics.LocalyticsSession;
import com.fenvimex.analytics.UserGameIdProvider;

import java.util.Map;

public class AnalyticsManager implements UserGameIdProvider
{
	public void initialize(GameActivity gameActivity)
	{
		AnalyticsManager.gameActivity = gameActivity;
		
		try
		{
			// If construction fails, the session stays null and every static session method does
			// nothing.
			m_pSession = new LocalyticsSession(AnalyticsManager.gameActivity, FENVIMEX_ANALYTICS_KEY, this);
		}
		catch (Throwable ex)
		{
		}
		
		// Implemented in native code; called only after the session has been created or has
		// failed.
		InitializeInstanceMethods();
	}
	
	public native void InitializeInstanceMethods();
	
	public void onStop()
	{
		FlurryAgent.onEndSession(gameActivity);
	}
	
	public void onStart()
	{
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(gameActivity, FLURRY_KEY);
	}
	
	@Override
	public int GetUserGameID()
	{
		// Returns 0 until SetUserGameID is called.
		return m_iUserGameID;
	}
	
	public static void SetUserGameID(int iUserID)
	{
		m_iUserGameID = iUserID;
	}
	
	public static void StartSession()
	{
		if (m_pSession != null)
		{
			m_pSession.open();
			m_pSession.upload();
		}
	}
	
	public static void PauseSession()
	{
		if (m_pSession != null)
		{
			m_pSession.close();
			m_pSession.upload();
		}
	}
	
	public static void ResumeSession()
	{
		if (m_pSession != null)
		{
			m_pSession.open();
		}
	}
	
	public static void CloseSession()
	{
		if (m_pSession != null)
		{
			m_pSession.close();
		}
	}
	
	public static void CheckUploadAction(float fStep)
	{
		// fStep accumulates until it reaches UPLOAD_TIME (300), and the next call uploads and
		// resets. With fStep 1, calls 1 to 300 only add, and call 301 uploads. With no session the
		// counter is never reset, so no upload happens.
		if (UPLOAD_TIME > m_fUploadTime)
		{
			m_fUploadTime += fStep;
		}
		else if (m_pSession != null)
		{
			m_pSession.upload();
			m_fUploadTime = 0;
		}
	}
	
	public static void RegisterEvent(String szEvent, Map<String, String> parameters)
	{
		Log.d("AnalyticsManager", "RegisterEvent : " + szEvent);
		
		if (m_pSession != null)
		{
			m_pSession.tagEvent(szEvent, parameters);
			m_pSession.upload();
		}
	}
	
	public static final float UPLOAD_TIME = 5 * 60;
	public static final String FENVIMEX_ANALYTICS_KEY ="YOUR_ANALYTICS_APP_KEY";
	private static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	private static LocalyticsSession m_pSession = null;
	private static GameActivity gameActivity;
	private static float m_fUploadTime = 0.0f;
	private static int m_iUserGameID = 0;
}
