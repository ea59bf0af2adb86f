/*
 * Writes the provider's example-explanation bytes to a file on external storage and returns its
 * path. Callers first set the provider, handler, book file name, page and frame through the static
 * setters, which getFileName and getExampleAnalysisData share. Large data goes to a file per page
 * and frame that is written once and then reused. Small data overwrites one fixed file per type on
 * each call.
 */
package com.hp.diandu.example;

import android.os.Handler;
import android.os.Message;

import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExampleAnalysisData {

	private static final int FILE_SIZE = 1024*1024*5;
	private final static String DIR = "/mnt/sdcard/点读附加数据";
	private static final String PATH = "/mnt/sdcard/点读附加数据/ExampleAnalysis";
	private static final String EXT1 = ".exm";
	private static final String EXT2 = ".ext";
	private static final String EXT3 = ".tbt";
	private static NdkDataProvider mdp;
	private static Handler uHandler;
	
	private static String mFileName;
	private static int mFrameId;
	private static int mCurPage;
	
	public static void setDataProvider(NdkDataProvider dp)
	{
		mdp = dp;
	}
	
	public static void setHandler(Handler handler)
	{
		uHandler = handler;
	}
	
	public static void setFileName(String FileName)
	{
		mFileName = FileName;
	}
	
	public static void setFrameId(int FrameId)
	{
		mFrameId = FrameId;
	}
	public static void setCurPage(int curPage)
	{
		mCurPage = curPage;
	}
	
	/**
	 * Data of 5 MiB (5242880 bytes) or more gets its own file in DIR. The name is the book file
	 * without its four-character extension plus page and frame, so "book.dat" with page 3 and
	 * frame 12 gives "book3_12.exm". Smaller data always reuses one PATH file per type. A fileType
	 * other than 1 to 3 gives no extension for large data and null for small data.
	 */
	public static String getFileName(int fileType,int size)
	{
		String mRet = null;
		if(size >= FILE_SIZE)
		{
			File file2 = new File(mFileName);
			mRet = DIR + "/" + file2.getName().substring(0, file2.getName().length()-4);
			mRet += mCurPage;
			mRet += "_";
			mRet += mFrameId;
			if(1 == fileType)
				mRet += EXT1;
			else if(2 == fileType)
				mRet += EXT2;
			else if(3 == fileType)
				mRet += EXT3;
		}
		else
		{
			if(1 == fileType)
				mRet = PATH + EXT1;
			else if(2 == fileType)
				mRet = PATH + EXT2;
			else if(3 == fileType)
				mRet = PATH + EXT3;
		}
		return mRet;
	}
	
	public static String getExampleAnalysisData()
	{
		// Type and size are read before the bytes, so the size decides the path before any data is
		// copied.
		int fileType = mdp.NdkDDAIGetExampleExplainDataType();
		int size = mdp.NdkDDAIGetExampleExplainDataSize();
		if(size > 0)
		{
			String fileName = getFileName(fileType,size);
			File file1 = new File(DIR);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File file = new File(fileName);
			// A missing file is created first; if creation fails, null is returned before any data
			// is fetched.
			if(!file.exists())
			{
				try 
				{
					if(!file.createNewFile()) return null;
				} 
				catch (IOException e)
				{
					e.printStackTrace();
					return null;
				}
			}
			else
			{
				// An existing large-data file is returned as is, skipping the fetch and write;
				// small-data files fall through and are overwritten.
				if(size >= FILE_SIZE) return fileName;
			}
			
			FileOutputStream fileWrite;
			boolean writeFailed = false;
			try
			{
				// For large data the handler gets message 11 before the fetch and write and
				// message 12 after them, so uHandler must be set whenever size can reach
				// FILE_SIZE.
				if(size >= FILE_SIZE)
				{
					Message msg = new Message();
					msg.what = 11;
					uHandler.sendMessage(msg);
				}
				byte[] examBuffer = mdp.NdkDDAIGetExampleExplainData();
				fileWrite = new FileOutputStream(fileName, false);
				try 
				{
					fileWrite.write(examBuffer);
				} catch (IOException e) 
				{
					e.printStackTrace();
					writeFailed = true;
				}
				finally
				{
					try
					{
						fileWrite.close();
					} catch (IOException e)
					{
						e.printStackTrace();
						writeFailed = true;
					}
				}
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			if(size >= FILE_SIZE)
			{
				Message msg = new Message();
				msg.what = 12;
				uHandler.sendMessage(msg);
			}
			// A failed write or close deletes the partial file, so a later call for large data
			// does not find it and return it unwritten.
			if(writeFailed)
			{
				file.delete();
				return null;
			}
			
			return fileName;
		}		
		else
			return null;
	}	
}
