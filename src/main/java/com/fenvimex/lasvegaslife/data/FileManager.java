/*
 * Keeps a process-wide table of open streams on the app's private files directory, keyed by file
 * name, and hands callers an int handle equal to the name's hashCode. FileOpen picks read or write
 * mode. FileRead, FileWrite, FileSeek and GetFileSize turn a handle back into a stream by scanning
 * the tables for a name with that hash. Read data is not returned to the caller but pushed in
 * chunks to the native SetReadData. Initialize must run first with a Context, because opening,
 * existence checks and deletion go through it; shutdown closes and forgets the streams in both
 * tables.
 */
package com.fenvimex.lasvegaslife.data;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class FileManager {
	
	
	/**
	 * Mode codes accepted by FileOpen; FAIL_FILE is the value returned for an unknown mode or a
	 * failed open.
	 */
	private static final int READ_MODE = 1;
	private static final int WRITE_MODE = 2;
	private static final int FAIL_FILE = 0;
	/**
	 * READ_BUFFER caps each chunk FileRead hands to SetReadData; WRITE_BUFFER sizes the buffer
	 * wrapping each output stream.
	 */
	private static final int READ_BUFFER = 10*1024;
	private static final int WRITE_BUFFER = 1*1024;
	/**
	 * Created lazily by getInstance.
	 */
	private static FileManager s_cInstance = null;
	/**
	 * Hold the most recently opened reader and writer; lookups by handle go through the tables
	 * instead, and shutdown nulls both.
	 */
	private FileInputStream m_pInFile = null;
	private BufferedOutputStream m_pOutFile = null;
	private Context m_pContext = null;
	/**
	 * A name has at most one open reader and one writer, and because the handle is the name's
	 * hash, both share the same handle.
	 */
	private Hashtable<String, FileInputStream> m_cInFiles =  new Hashtable<String, FileInputStream>();
	private Hashtable<String, BufferedOutputStream> m_cOutFiles =  new Hashtable<String, BufferedOutputStream>();
	
	private FileManager() {}
	
	/**
	 * Must run before any open, existence check or delete, since those dereference m_pContext; it
	 * then calls the native InitializeInstanceMethods.
	 */
	public void Initialize(Context pContext) {
		Log.d("Fenvimex", "FileManager Initialise start");
		m_pContext = pContext;
		InitializeInstanceMethods();
		Log.d("Fenvimex", "FileManager Initialise end");
	}
	
	/**
	 * Close failures are only logged, so one bad stream does not stop the rest from closing; both
	 * tables are cleared afterwards either way.
	 */
	public synchronized void shutdown(){
		Set<Entry<String, FileInputStream>> inSet = m_cInFiles.entrySet();
		Iterator<Entry<String, FileInputStream>> inFiles = inSet.iterator();
		while(inFiles.hasNext()) {
			try {
				Entry<String, FileInputStream> entry = inFiles.next();
				FileInputStream fis = entry.getValue();
				fis.close();
			} catch (IOException ioe) {
				Log.e("Fenvimex", "IOE shutting down FIS: " + ioe.getMessage());
			} catch (Throwable t) {
				Log.e("Fenvimex", "IOE shutting down FIS: ", t);
			}
		}
		m_cInFiles.clear();
		Set<Entry<String, BufferedOutputStream>> outSet = m_cOutFiles.entrySet();
		Iterator<Entry<String, BufferedOutputStream>> outFiles = outSet.iterator();
		while(outFiles.hasNext()) {
			Entry<String, BufferedOutputStream> entry = outFiles.next();
			BufferedOutputStream bos = entry.getValue();
			try {
				bos.close();
			} catch (IOException ioe) {
				Log.e("Fenvimex", "IOE shutting down FOS: " + ioe.getMessage());
			} catch (Throwable t) {
				Log.e("Fenvimex", "IOE shutting down FOS: ", t);
			}
		}
		m_cOutFiles.clear();
		m_pInFile = null;
		m_pOutFile = null;
	}
	

	/**
	 * Returns the file name's hashCode as the handle on success.
	 */
	public synchronized int FileOpen(String szFilename, int nMode) {
		if(nMode == READ_MODE ) {
			return FileOpenForReading(szFilename);
		} else if (nMode == WRITE_MODE ) {
			return FileOpenForWriting(szFilename);
		} else {
			return FAIL_FILE;
		}
	}

	/**
	 * Returns 0 if the name is not in the private file list. Reopening a name that is already open
	 * returns the existing stream without rewinding it, so reads continue from its current
	 * position.
	 */
	private synchronized int FileOpenForReading(String szFilename) {
		int nHandle = 0;
		boolean bExist = fileExists(szFilename);
		if(!bExist) {
			Log.e("Fenvimex", "FileOpen: " + szFilename + " does not exist");
		} else {
			FileInputStream fis = m_cInFiles.get(szFilename);
			if(fis != null) {
				Log.d("Fenvimex", "FileOpen: " + szFilename + " already opened, hashCode: " + szFilename.hashCode());
				m_pInFile = fis;
				nHandle = szFilename.hashCode();
			} else {
				try {
					m_pInFile = m_pContext.openFileInput(szFilename);
					m_cInFiles.put(szFilename, m_pInFile);
				} catch (Exception e) {
					m_pInFile = null;
					Log.e("Fenvimex", "FileOpen: unable to open file: " + szFilename + " mode: read");
					Log.e("Fenvimex",e.getMessage());
					return nHandle;
				} catch (Throwable t) {
					Log.e("Fenvimex", "FileOpen: ", t);
					return nHandle;
				}
				nHandle = szFilename.hashCode();
			}
		}
		return nHandle;
	}

	/**
	 * Unlike reading there is no existence check: openFileOutput with MODE_PRIVATE creates or
	 * truncates the file. A writer already open for the name is reused without truncation.
	 */
	private synchronized int FileOpenForWriting(String szFilename) {
		int nHandle = 0;
		BufferedOutputStream bos = m_cOutFiles.get(szFilename);
		if(bos != null) {
			Log.d("Fenvimex", "FileOpen: " + szFilename + " already opened, hashCode: " + szFilename.hashCode());
			m_pOutFile = bos;
			nHandle = szFilename.hashCode();
		} else {
			FileOutputStream pOutFile = null;
			try {
				pOutFile = m_pContext.openFileOutput(szFilename, Context.MODE_PRIVATE);
				bos = new BufferedOutputStream(pOutFile, WRITE_BUFFER);
				m_cOutFiles.put(szFilename, bos);
				m_pOutFile = bos;
			} catch (Throwable t) {
				Log.e("Fenvimex", "FileOpen: unable to open file: " + szFilename + " mode: write");
				Log.e("Fenvimex",t.getMessage());
				// Both are closed on failure: bos is still null unless the put threw, and closing
				// pOutFile releases the raw stream if wrapping it failed.
				closeOutputStream(bos);
				closeOutputStream(pOutFile);
				m_pOutFile = null;
				return nHandle;
			}
			nHandle = szFilename.hashCode();
		}
		return nHandle;
	}

	/**
	 * Writes the first nSizeToWrite bytes and flushes at once, so the buffer holds no data between
	 * calls. Returns false if the handle has no writer or the write throws.
	 */
	public synchronized boolean FileWrite(byte[]  abyData, int nSizeToWrite, int hFile) {
		boolean		bResult		= false;
		BufferedOutputStream bos = getFileOutputStream(hFile);
		if(bos == null) {
			Log.e("Fenvimex", "FileWrite: output file not opened yet");
		} else {
			try {
				bos.write(abyData, 0, nSizeToWrite);
			    bos.flush();

				bResult = true;
			} catch (Throwable t) {
				Log.e("Fenvimex", "unable to write to outfile!\n" + t.getMessage());
			}
		}
		return bResult;
	}

	/**
	 * Returns the total byte count, not the bytes; each chunk goes to native SetReadData. Example:
	 * nReadNum 25000 asks for 10240, 10240, then 4520, and a short read just lowers the remaining
	 * count before looping. Stops at end of stream or on an error, returning what was delivered so
	 * far.
	 */
	public synchronized int FileRead(int nReadNum, int hFile) {
		int nActualReadNum = 0;
		FileInputStream fis = getFileInputStream(hFile);
		if(fis == null) {
			Log.e("Fenvimex", "FileRead: input file not opened yet");
		} else { 
			int				nAReadNum 		= 0;
			byte[]  abyBuffer = new byte[READ_BUFFER];
			nActualReadNum = 0;
			while(0 < nReadNum) {
				if (READ_BUFFER > nReadNum) {
					nAReadNum = nReadNum;
				} else {
					nAReadNum = READ_BUFFER;
				}
				try {
					nAReadNum = fis.read(abyBuffer, 0, nAReadNum);
					if (0 > nAReadNum) {
						break;
					}
				} catch (Throwable t) {
					nAReadNum = -1;
					Log.e("Fenvimex", "FileRead error: " +  t.getMessage());
					break;
				}
				nActualReadNum = nActualReadNum + nAReadNum;
				nReadNum = nReadNum - nAReadNum;
				SetReadData(abyBuffer, nAReadNum);
			}
		}
		return nActualReadNum;
	}

	/**
	 * Moves only forward from the current position. Returns bytes skipped as int, -1 if the handle
	 * has no reader, 0 if skip throws.
	 */
	public synchronized int FileSeek(int nOffset, int hFile) {
		int	nSkipped	= -1;
		FileInputStream fis = getFileInputStream(hFile);
		if(fis == null)
		{
			Log.e("Fenvimex", "FileSeek: " + nOffset + " hFile: " + hFile + " file might not yet opened");
		}
		else
		{
			try {
				nSkipped = (int)fis.skip(nOffset);
			} catch (Throwable t) {
				Log.e("Fenvimex", "FileSeek failed: " + t.getMessage());
				nSkipped = 0;
			}
		}
		return nSkipped;
	}

	/**
	 * The size comes from the stream's channel, so it is the whole file length whatever the read
	 * position. Returns -1 for an unknown handle, 0 on failure.
	 */
	public synchronized long GetFileSize(int hFile){
		long lSize = -1;
		FileInputStream fis = getFileInputStream(hFile);
		if(fis == null) {
			Log.e("Fenvimex", "GetFileSize: hFile = " + hFile + " might not be yet opened");
		} else {
			try {
				lSize = fis.getChannel().size();
			} catch (Throwable t) {
				Log.e("Fenvimex", "GetFileSize failed: " + t.getMessage());
				lSize = 0;
			}
		}
		return lSize;
	}

	/**
	 * Returns -1 when there is no context or the file is missing, otherwise lastModified in
	 * milliseconds since the epoch.
	 */
	public synchronized long GetFileModifiedTime( String szFilename) {
	
		long lTime = -1;
		if(m_pContext!=null){
			String szFullPath = m_pContext.getFilesDir().getAbsolutePath() + "/" + szFilename;
			File pFile = new File(szFullPath);
			if(pFile.exists()){
				lTime = pFile.lastModified();
			}
			Log.e("Fenvimex", "FileManager.GetFileModifiedTime > " + szFullPath +" = "+ lTime );
		}
		return lTime;
	}

	/**
	 * Closes any reader or writer for the name first, using its hash as the handle, then deletes;
	 * the result is false when there is no context.
	 */
	public synchronized boolean FileDelete(String szFilename) {
		Log.d("Fenvimex", "FileDelete: szFilename: " + szFilename);
		FileClose(szFilename.hashCode());
		boolean		bResult = false;
		if(m_pContext != null)
		{
			bResult = m_pContext.deleteFile(szFilename);
		}
		Log.d("Fenvimex", "FileDelete: szFilename: " + szFilename + " result: " + bResult);
		return bResult;
	}

	/**
	 * Closes at most one reader and one writer whose name hashes to hFile. The break right after
	 * each remove keeps the loop from advancing the Hashtable iterator after the table has
	 * changed.
	 */
	public synchronized void FileClose(int hFile) {
		Set<Entry<String, FileInputStream>> inSet = m_cInFiles.entrySet();
		Iterator<Entry<String, FileInputStream>> inFiles = inSet.iterator();
		while(inFiles.hasNext()) {
			Entry<String, FileInputStream> entry = inFiles.next();
			String szFile = entry.getKey();
			if(szFile.hashCode() == hFile) {
				FileInputStream fis = m_cInFiles.get(szFile);
				if(fis == null) {
					Log.e("Fenvimex", "(FileClose)PROBLEM: fis cannot be null");
				} else {
					try {
						fis.close();
					} catch (Throwable e) {
						Log.e("Fenvimex", "(FileManager)FileClose error closing input file: " +szFile);
					}
					m_cInFiles.remove(szFile);
				}
				break;
			}
		}
		Set<Entry<String, BufferedOutputStream>> outSet = m_cOutFiles.entrySet();
		Iterator<Entry<String, BufferedOutputStream>> outFiles = outSet.iterator();
		while(outFiles.hasNext()) {
			Entry<String, BufferedOutputStream> entry = outFiles.next();
			String szFile = entry.getKey();
			if(szFile.hashCode() == hFile) {
				BufferedOutputStream bos = m_cOutFiles.get(szFile);
				if(bos == null) {
					Log.e("Fenvimex", "(FileClose)PROBLEM: fos cannot be null");
				} else {
					try {
						bos.close();
					} catch (Exception e) {
						Log.e("Fenvimex", "(FileManager)FileClose error closing output file: "+  szFile);
					}
					m_cOutFiles.remove(szFile);
				}
				break;
			}
		}
	}
	
	/**
	 * Not synchronized; the first call creates the single shared instance.
	 */
	public static final FileManager getInstance(){
		if(s_cInstance == null){
			s_cInstance = new FileManager();
		}
		return s_cInstance;
	}
	/**
	 * Static; compares the name exactly against the context's fileList, and returns false until
	 * Initialize has supplied a context.
	 */
	public static boolean fileExists(String szFilename){
		if(FileManager.getInstance().m_pContext!=null){
			String szExistingFiles[] = FileManager.getInstance().m_pContext.fileList();
			for(String szName: szExistingFiles){
				if(szName.equals(szFilename)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Linear scan comparing each name's hashCode with hFile; the first match wins, and null means
	 * no writer.
	 */
	private BufferedOutputStream getFileOutputStream(int hFile) {
		BufferedOutputStream stream = null;
		Set<Entry<String, BufferedOutputStream>> outSet = m_cOutFiles.entrySet();
		Iterator<Entry<String, BufferedOutputStream>> outFiles = outSet.iterator();
		while(outFiles.hasNext()) {
			Entry<String, BufferedOutputStream> entry = outFiles.next();
			String szFile = entry.getKey();
			if(szFile.hashCode() == hFile) {
				stream = m_cOutFiles.get(szFile);
				break;
			}
		}
		return stream;
	}
	
	private FileInputStream getFileInputStream(int hFile) {
		FileInputStream stream = null;
		Set<Entry<String, FileInputStream>> inSet = m_cInFiles.entrySet();
		Iterator<Entry<String, FileInputStream>> inFiles = inSet.iterator();
		while(inFiles.hasNext()) {
			Entry<String, FileInputStream> entry = inFiles.next();
			String szFile = entry.getKey();
			if(szFile.hashCode() == hFile) {
				stream = m_cInFiles.get(szFile);
				break;
			}
		}
		return stream;
	}
	
	/**
	 * Resolves a handle back to its file name by the same hash scan, returning null when nothing
	 * matches.
	 */
	private String getOutputFilename(int hFile) {
		String szFile = null;
		Set<Entry<String, BufferedOutputStream>> outSet = m_cOutFiles.entrySet();
		Iterator<Entry<String, BufferedOutputStream>> outFiles = outSet.iterator();
		while(outFiles.hasNext()) {
			Entry<String, BufferedOutputStream> entry = outFiles.next();
			szFile = entry.getKey();
			if(szFile.hashCode() == hFile) {
				return szFile;
			}
		}
		return null;
	}
	
	/**
	 * Same hash scan as getOutputFilename, over the reader table.
	 */
	private String getInputFilename(int hFile) {
		String szFile = null;
		Set<Entry<String, FileInputStream>> inSet = m_cInFiles.entrySet();
		Iterator<Entry<String, FileInputStream>> inFiles = inSet.iterator();
		while(inFiles.hasNext()) {
			Entry<String, FileInputStream> entry = inFiles.next();
			szFile = entry.getKey();
			if(szFile.hashCode() == hFile) {
				return szFile;
			}
		}
		return null;
	}
	
	/**
	 * Ignores null and swallows close errors so it can run on failure paths without throwing.
	 */
	private static void closeOutputStream(OutputStream os){
		if(os!=null){
			try {
				os.close();
			} catch (Throwable e) {}
		}
	}

	//** Native Method **//
	public native void InitializeInstanceMethods();
	/**
	 * Receives FileRead's chunks. Only the first dataSize bytes are valid, and the same array is
	 * refilled for the next chunk.
	 */
	public native void SetReadData(byte[] data, int dataSize);

}
