/*
 * Shows a time-limited promotional page in the in-app browser. run downloads a short text file
 * whose first three lines are a URL, a start date and an end date. If the URL is not blocked and
 * the current time falls between the two dates, run opens the URL and passes this object along.
 * The page can then call close or openUrl, the two methods exposed to JavaScript. close with
 * dontShowAgain stores the shown URL so later runs skip it; run clears initialUrl when the URL is
 * blocked, so close then stores nothing.
 */
package com.fenvimex.gamelauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class GamePromo implements Runnable
{
	public GamePromo(Activity activity, BrowserBuilder browserBuilder)
	{
		this.activity = activity;
		this.browserBuilder = browserBuilder;
	}
	
	@Override
	public void run()
	{
		// Any network or read failure gives null, and the promo is silently skipped.
		byte sData[] = downloadFromUrl(PROMO_URL);
		
		if (null != sData)
		{
			String data = (new String(sData)).trim();
			// The whole text is trimmed first, so trailing blank lines don't count. At least the
			// URL, start and end lines must be present; any lines after the third are ignored.
			String sTokens[] = data.split("\n");

			if ((null != sTokens) && (sTokens.length >= 3))
			{
				initialUrl = sTokens[TEXT_INDEX_URL].trim();

				// An empty first line counts as blocked, so nothing is shown and initialUrl is
				// cleared below.
				boolean bIsBlocked = (initialUrl.length() > 0) ? isBlockedUrl(activity, initialUrl) : true;
				
				if (!bIsBlocked)
				{
					Date startDate = getDate(sTokens[TEXT_INDEX_START_TIME]);
					Date endDate = getDate(sTokens[TEXT_INDEX_END_TIME]);
					
					if ((null != startDate) && (null != endDate))
					{
						Date currentDate = new Date();
						
						// Both bounds are inclusive: the page opens only when start is not after
						// end and now is neither before start nor after end. A date that fails to
						// parse skips the promo.
						if ((false == startDate.after(endDate)) && 
							(false == currentDate.before(startDate)) && 
							(false == currentDate.after(endDate)))
						{
							BrowserBuilder.OpenUrl(activity, initialUrl, true, this, null);
						}
					}
				}
				else
				{
					initialUrl = null;
				}
			}
		}
	}
	
	@JavascriptInterface
	public void close(boolean dontShowAgain)
	{
		browserBuilder.dismissCurrentBrowserDialog();
		
		// Only one URL is ever stored, so blocking a new promo replaces the old entry, and a
		// different URL from the server shows again.
		if (dontShowAgain && (null != initialUrl))
		{
			setBlockedUrl(activity, initialUrl);
		}
	}
	
	@JavascriptInterface
	public void openUrl(String url)
	{
		browserBuilder.dismissCurrentBrowserDialog();
		
		if (null != url)
		{
			String trimmedUrl = url.trim();
			
			if (trimmedUrl.length() > 0)
			{
				if (trimmedUrl.startsWith("market://"))
				{
					try
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(trimmedUrl));
						activity.startActivity(i);
					}
					catch (Throwable ex)
					{
					}
				}
				else
				{
					// Other links open in a new browser dialog without this object attached.
					BrowserBuilder.OpenUrl(activity, trimmedUrl, false, null, null);
				}
			}
		}
	}
	
	private static boolean isBlockedUrl(Activity activity, String currentUrl)
	{
		boolean bIsBlocked = false;
		String blockedUrl = getBlockedUrl(activity);
		
		if (null != blockedUrl)
		{
			// Exact string match against the trimmed URL, so any change in its text makes it
			// unblocked.
			bIsBlocked = currentUrl.equals(blockedUrl);
		}
		
		return bIsBlocked;
	}
	
	private static String getBlockedUrl(Activity activity)
	{
		String blockedUrl = null;
		
		try
		{
			SharedPreferences sharedPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			blockedUrl = sharedPreferences.getString(PREFS_KEY_BLOCKED_URL, null);
		}
		catch (Throwable ex)
		{
		}
		
		return blockedUrl;
	}
	
	private static void setBlockedUrl(Activity activity, String url)
	{
		try
		{
			SharedPreferences sharedPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// commit writes synchronously, so the block is saved before close returns.
			editor.putString(PREFS_KEY_BLOCKED_URL, url).commit();
		}
		catch (Throwable ex)
		{
		}
	}
	
	private static byte[] downloadFromUrl(String urlString)
	{
		byte data[] = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		
		try
		{
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			is = ucon.getInputStream();
			bis = new BufferedInputStream(is);

			// The buffer starts at DOWNLOAD_SIZE bytes and grows as data is appended, so larger
			// files still load completely; reading stops at end of stream.
			ByteArrayBuffer baf = new ByteArrayBuffer(DOWNLOAD_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];

			while (true)
			{
				int bytesRead = bis.read(buffer);
				
				if (bytesRead == -1)
				{
					break;
				}
				
				baf.append(buffer, 0, bytesRead);
			}
			
			data = baf.toByteArray();
		}
		catch (Throwable ex)
		{
			if (null != bis)
			{
				try
				{
					bis.close();
				}
				catch (Throwable ex2)
				{
				}
			}
			if (null != is)
			{
				try
				{
					is.close();
				}
				catch (Throwable ex2)
				{
				}
			}
			return null;
		}
		
		if (null != bis)
		{
			try
			{
				bis.close();
			}
			catch (Throwable ex)
			{
			}
		}
		if (null != is)
		{
			try
			{
				is.close();
			}
			catch (Throwable ex)
			{
			}
		}
		
		return data;
	}
	
	private static Date getDate(String text)
	{
		Date date = null;
		// Each date line is read as name=value: only the text between the first and any second "="
		// is parsed with TIME_FORMAT in the US locale, so month names must be English
		// abbreviations. A line without "=" or an unparsable value gives null.
		String sTokens[] = text.split("=");
		
		if ((null != sTokens) && (sTokens.length >= 2))
		{
			try
			{
				date = DATE_FORMAT.parse(sTokens[1]);
			}
			catch (Throwable ex)
			{
			}
		}
		
		return date;
	}

	private final Activity activity;
	private final BrowserBuilder browserBuilder;
	private String initialUrl;
	private static final String PROMO_URL = "https://promo.example/promo_lv_android.txt";
	private static final String PREFS_NAME = "GamePromo";
	private static final String PREFS_KEY_BLOCKED_URL = "blockedUrl";
	private static final int DOWNLOAD_SIZE = 200 * 1024;
	private static final int BUFFER_SIZE = 1024;
	/**
	 * Line positions in the downloaded promo file.
	 */
	private static final int TEXT_INDEX_URL = 0;
	private static final int TEXT_INDEX_START_TIME = 1;
	private static final int TEXT_INDEX_END_TIME = 2;
	private static final String TIME_FORMAT = "dd MMM yyyy HH:mm:ss";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(TIME_FORMAT, Locale.US);
}
