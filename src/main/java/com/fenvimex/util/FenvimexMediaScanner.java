/*
 * Asks the system media scanner to index one file. ScanFile builds a client and its connection,
 * stores the file and MIME type, and connects; onMediaScannerConnected then issues the scan and
 * onScanCompleted disconnects.
 */
package com.fenvimex.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class FenvimexMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
	private MediaScannerConnection m_cConnection;
	private String m_szFile;
	private String m_szMimeType;

	public static void ScanFile(String szFile, String szMimeType, Context context)
	{
		FenvimexMediaScanner cScanner = new FenvimexMediaScanner();
		MediaScannerConnection mediaScan = new MediaScannerConnection(context, cScanner);
		cScanner.m_szFile = szFile;
		cScanner.m_szMimeType = szMimeType;
		cScanner.m_cConnection = mediaScan;

		// The fields are set before connecting so they are in place when onMediaScannerConnected
		// fires.
		mediaScan.connect();
	}

	public void onMediaScannerConnected()
	{
		Log.i("Fenvimex", "Media connected");
		Log.i("Fenvimex", "Going to scan " + m_szFile);

		m_cConnection.scanFile(m_szFile, m_szMimeType);

		// References are dropped after the request, so each instance serves one file. The
		// connection is kept until the scan completes.
		m_szFile = null;
		m_szMimeType = null;
	}

	public void onScanCompleted(String path, Uri uri)
	{
		Log.i("Fenvimex", "Scanned " + path + ":");
		Log.i("Fenvimex", "-> uri=" + uri);

		// Disconnect happens only here, after the scan result arrives.
		m_cConnection.disconnect();
		m_cConnection = null;
	}
}
