/*
 * Sends one form-encoded POST at a time, using static state shared by all callers. SetURL starts a
 * request with an empty parameter list, SetParam adds fields, and DoPost sends them on the calling
 * thread and passes the response body to native code.
 */
package com.fenvimex.lasvegaslife;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPManager 
{
	static HttpPost m_cHTTPPost = null;
	static List<NameValuePair> m_cNameValuePairs = null;
	
	private HTTPManager()
	{
		
	}
	
	public static void SetURL(String szURL)
	{
		m_cHTTPPost = new HttpPost(szURL);
		m_cNameValuePairs = new ArrayList<NameValuePair>();
	}
	
	public static void SetParam(String szParam, String szValue)
	{
		// Must follow SetURL; before that, or after a DoPost, the list is null and this throws
		// NullPointerException.
		m_cNameValuePairs.add(new BasicNameValuePair(szParam,szValue));
	}
	
	public static void DoPost()
	{
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
			m_cHTTPPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        m_cHTTPPost.setEntity(new UrlEncodedFormEntity(m_cNameValuePairs));
	        
	        // Execute HTTP Post Request
	        
	        String response = httpclient.execute(m_cHTTPPost, new BasicResponseHandler());
	        // Reached only on success. BasicResponseHandler throws for status 300 or above, and
	        // every failure is swallowed by the catches, so native code then gets no response at
	        // all.
	        SetResponseString(response);
		}
		catch (UnsupportedEncodingException uee) 
		{
		}
		catch (ClientProtocolException e) 
		{
		} 
		catch (IOException e) 
		{
		}
		catch (Throwable e)
		{
		}
		
		httpclient.getConnectionManager().shutdown();
		// Clearing the state means each request has to begin again with SetURL.
		m_cHTTPPost = null;
		m_cNameValuePairs = null;
	}
	
	public static native void SetResponseString(String szResult);
}
