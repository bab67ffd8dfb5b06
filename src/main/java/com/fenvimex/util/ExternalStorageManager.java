/*
 * Helpers for files on external storage: checking that the card is writable and how much space it
 * has, saving images under numbered names, building paths under DATA_PATH, deleting files and
 * reading modification times. WritePublicFile records the directory and name of the last image it
 * saved in static fields, and GetCurrentScreenShot reads them back, returning null until a save
 * has succeeded in this process.
 */
package com.fenvimex.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ExternalStorageManager {

	private static String screenShotDirectory = null;
	private static String screenShotFileName = null;
	
	private static final String DATA_PATH = "/Android/data/com.fenvimex.lasvegaslife/";
	private static final String CAPTURE_IMAGE_EXTENSION = ".PNG";
	private static final String CAPTURE_IMAGE_FILENAME = "VEGASLIFE";
	
	/**
	 * Only MEDIA_MOUNTED yields true; a read-only mount or any other state yields false.
	 */
	public static boolean CheckExternalStorageStateWriteable() {
		String state = Environment.getExternalStorageState();

		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;

		if ( Environment.MEDIA_MOUNTED.equals(state) ) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		return mExternalStorageAvailable && mExternalStorageWriteable;
	}
	
	public static long GetFreeSpace()
	{
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Because blockSize is long the product is computed in long, e.g. 1,000,000 available
		// blocks of 4096 bytes gives 4,096,000,000 bytes.
		long lBytesAvailable = stat.getAvailableBlocks() * blockSize;

		Log.e("Fenvimex", "External size available: " + lBytesAvailable + " bytes");

		return lBytesAvailable;
	}
	
	public static boolean WritePublicFile(Activity context, String strDirectory, byte[] imageBytes) {


		if (CheckExternalStorageStateWriteable())
		{
			File externalSDCard = Environment.getExternalStorageDirectory();
			File directory = new File(externalSDCard, strDirectory);
			Log.d("Fenvimex", "directory=" + directory.getAbsolutePath());
			
			// Tries VEGASLIFE1.PNG, VEGASLIFE2.PNG and so on until a name is free, giving up with
			// false once all 500 names are taken.
			String filename = createCaptureImageFileName(1);
			int count = 1;
			File capture = new File(directory, filename);

			while (capture.exists()) {
				count++;
				if (count > 500) {
					return false;
				}
				filename = createCaptureImageFileName(count);
				capture = new File(directory, filename);
			}

			Log.i("Fenvimex", "Saving screenshot to " + capture.getAbsolutePath());

			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				// mkdirs creates any missing parents; the directory must exist before
				// createNewFile and the stream can open the file.
				directory.mkdirs();
				capture.createNewFile();
				fos = new FileOutputStream(capture);
				bos = new BufferedOutputStream(fos);
				bos.write(imageBytes);
				bos.flush();
				Log.i("Fenvimex", capture.getName() + " was saved successfully");
				
				//notify image has been created successfully
				FenvimexMediaScanner.ScanFile(capture.getAbsolutePath(), null, context);
				
				//save current screenshot
				screenShotDirectory = strDirectory;
				screenShotFileName = filename;
				
			} catch (Throwable t) {
				Log.w("Fenvimex", "Error writing " + capture, t);
				return false;
			} finally {
				// Closing bos also flushes and closes fos, so the second close has nothing left to
				// do.
				try { if (bos != null) bos.close(); } catch (Throwable ignore) {}
				try { if (fos != null) fos.close(); } catch (Throwable ignore) {}
			}
			return true;
		}
		
		Log.i("Fenvimex", "SD storage is not available or not writable");

		return false;
	}
	
	/**
	 * Returns the absolute path of DATA_PATH plus szPathName under the storage root, or null when
	 * storage is not writable. With bCreate it walks the path one segment at a time, the leading
	 * slash giving an empty first segment that resolves to the root, making each missing directory
	 * and returning null at the first one that fails; without it the path is returned whether or
	 * not it exists.
	 */
	public static String CheckCreateDirectory(String szPathName, boolean bCreate)
	{
		String strPath = null;	
		
		if (!CheckExternalStorageStateWriteable())
		{
			Log.e("Fenvimex", "SD storage not writable");
		}
		else
		{
			File dirSDRoot = Environment.getExternalStorageDirectory();

			String strPathName = DATA_PATH + szPathName;

			//create required directories if bCreate is true
			if (bCreate)
			{
				String szPathSplit[] = strPathName.split("/");

				File dirCreate = dirSDRoot;
				for (int i = 0; szPathSplit.length > i; i++)
				{
					dirCreate = new File( dirCreate, szPathSplit[i] );

					if (!dirCreate.exists())
					{
						if ( !dirCreate.mkdir() )
						{
							Log.d("Fenvimex", "unable to create path:" + dirCreate.getAbsolutePath());
							return strPath;
						}
					}
				}

				strPath = dirCreate.getAbsolutePath();
			}
			else		
			{
				File dirCreate = new File( dirSDRoot, strPathName );
				strPath = dirCreate.getAbsolutePath();
			}
		}
		
		return strPath;
	}

	/**
	 * Returns false when the file is missing, cannot be deleted, or the delete is refused with a
	 * SecurityException.
	 */
	public static boolean DeletePublicFile(String strFilename)
	{
		boolean bRet = false;

		File pFileDelete = new File(strFilename);
		if(pFileDelete.exists())
		{
			try
			{
				bRet = pFileDelete.delete(); //deletes the file
			}
			catch(SecurityException cProblem)
			{
				Log.e("Fenvimex", "Security Exception: " + cProblem.getMessage());
			}
		}

		return bRet;
	}

	/**
	 * Looks up szFilename under DATA_PATH without creating anything; returns -1 when storage is
	 * not writable or the file is absent, otherwise milliseconds since the epoch.
	 */
	public static long GetFileModifiedTimeExternal(String szFilename)
	{
		long lTime = -1;

		//get external storage directory
		String szExternalPath = ExternalStorageManager.CheckCreateDirectory("", false);
	
		if (szExternalPath != null)
		{
			//file object
			File pFile = new File(szExternalPath, szFilename);
			if(pFile.exists())
			{
				//get modified time
				lTime = pFile.lastModified();
				Log.e("Fenvimex","ExternalStorageManager.GetFileModifiedTimeExternal > " + pFile.getAbsolutePath() + " = " + lTime);
			}
		}
		
		return lTime;
	}
	
	public static File GetCurrentScreenShot(){
		try{
			File externalSDCard = Environment.getExternalStorageDirectory();
			File directory = new File(externalSDCard, screenShotDirectory);
			File screenshot = new File(directory, screenShotFileName);
			if(screenshot.exists()){
				return screenshot;
			}else{
				return null;
			}
		}catch (Throwable t) {
			Log.e("Fenvimex","GetCurrentScreenShot error");
		}
		return null;
	}
	
	/**
	 * For example, count 3 gives VEGASLIFE3.PNG.
	 */
	private static String createCaptureImageFileName(int count) {
		return CAPTURE_IMAGE_FILENAME + count + CAPTURE_IMAGE_EXTENSION;
	}
	




}
