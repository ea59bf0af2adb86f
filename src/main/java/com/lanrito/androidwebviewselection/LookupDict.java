/*
 * Looks up a word in a dictionary content provider, reads its explanation, combined fields or
 * voice audio from the first matching row, and can launch an external dictionary activity. Every
 * reader goes through query, which returns either null or a cursor already positioned on its first
 * row, and each caller closes the cursor it received. getEnVoiceDataPath also writes the
 * VOICE_DATA blob to a fixed file on external storage and returns that path.
 */
package com.lanrito.androidwebviewselection;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.hp.diandudatongbu.learnchinese.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class LookupDict
{
	/**
	 * The same directory and file name are used for every voice write, so each call replaces the
	 * previous clip.
	 */
	public static final String SPEAK_FILE_DIR = "/mnt/sdcard/.tmp/";
	public static final String SPEAK_FILE_NAME = "wordvoice.mp3";

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private LookupDict()
	{

	}

	/**
	 * Does nothing for a null word. Otherwise it starts the named activity through the application
	 * context; FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
	 * context. Failures from startActivity, such as the target not being installed, propagate to
	 * the caller.
	 */
	public static void jumpToDict(Context context, String wordStr) throws Exception
	{
		if (null != wordStr)
		{
			context = context.getApplicationContext();
			Intent intent = new Intent();
			intent.putExtra("keyword", wordStr);
			intent.setClassName("com.hp.webdict", "com.hp.webdict.dict");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Asks the provider for rows with this headword, GRAMMAR "MULTIMEAN" and INDEX "1". An empty
	 * result is closed and turned into null, so a non-null return always points at a readable
	 * first row. Exceptions are printed and also give null.
	 */
	public static Cursor query(Context context, String keyWord)
	{
		Cursor c = null;
		try
		{
			ContentResolver resolver = context.getContentResolver();
			c = resolver.query(Utils.UserTableData.CONTENT_URI, null,
					"DICTNAME=? AND HEADWORD=? AND GRAMMAR=? AND INDEX=?",
					new String[]
				{ null, keyWord, "MULTIMEAN", "1" }, null);
			if (c != null)
			{
				if (!c.moveToFirst())
				{
					c.close();
					c = null;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Null or empty input returns false without a query. Otherwise the word is trimmed and the
	 * result is true only when the first row's EXPLAIN_STR is non-empty.
	 */
	public static boolean isHaveHeadWord(Context context, String info)
	{
		boolean isHeadword = false;
		if (null == info || info.equals(""))
		{
			return isHeadword;
		}
		Cursor cursor = query(context, info.trim());
		if (cursor != null)
		{
			if (cursor.getCount() >= 1)
			{
				String explainStr = cursor.getString(cursor.getColumnIndex("EXPLAIN_STR"));
				if (explainStr != null && !explainStr.isEmpty())
				{
					isHeadword = true;
				}
			}
			cursor.close();
		}
		return isHeadword;
	}

	public static boolean isHaveExplain(Context context, String keyWord)
	{
		boolean isHaveExplain = false;

		// Makes the same EXPLAIN_STR check as isHaveHeadWord, but without the blank-input guard
		// and without trimming the key.
		Cursor c = query(context, keyWord);
		if (c != null)
		{
			String explainStr = c.getString(c.getColumnIndex("EXPLAIN_STR"));
			if (explainStr != null && !explainStr.isEmpty())
			{
				isHaveExplain = true;
			}
			c.close();
		}
		return isHaveExplain;

	}

	/**
	 * Returns the first row's EXPLAIN_STR, or null when no row matches.
	 */
	public static String getExplain(Context context, String keyWord)
	{
		String explainStr = null;
		Cursor c = query(context, keyWord);

		if (c != null)
		{
			explainStr = c.getString(c.getColumnIndex("EXPLAIN_STR"));
			c.close();
		}
		return explainStr;
	}

	/**
	 * Appends the row's fields one after another into a single string; HEADWORD_NUM goes first
	 * only when GRAMMAR_STR is non-null. Returns "" when no row matches.
	 */
	public static String getAllInfo(Context context, String keyWord)
	{
		String allinfo = "";

		Cursor c = query(context, keyWord);
		if (c != null)
		{
			String str1 = c.getString(c.getColumnIndex("GRAMMAR_STR"));
			if (str1 != null)
			{
				allinfo += c.getInt(c.getColumnIndex("HEADWORD_NUM"));
			}
			allinfo += c.getString(c.getColumnIndex("EXPLAIN_STR"));
			allinfo += c.getInt(c.getColumnIndex("GRAMMAR_NUM"));
			allinfo += c.getString(c.getColumnIndex("GRAMMAR_STR"));
			allinfo += c.getBlob(c.getColumnIndex("VOICE_DATA"));
			allinfo += c.getBlob(c.getColumnIndex("PINYIN_DATA"));
			c.close();
		}
		return allinfo;
	}

	/**
	 * Returns the path only after the blob has been written; it stays null when there is no row,
	 * the blob is null or empty, or writing throws.
	 */
	public static String getEnVoiceDataPath(Context context, String word)
	{
		String filePath = null;

		Cursor cursor = LookupDict.query(context, word);
		if (cursor != null)
		{
			byte[] voicedata = cursor.getBlob(cursor.getColumnIndex("VOICE_DATA"));
			if (voicedata != null && voicedata.length > 0)
			{
				Log.i("getEnVoiceDataPath", "voice leng = " + voicedata.length);
				File dir = new File(SPEAK_FILE_DIR);
				// Creates the directory tree before the file inside it can be created or opened.
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				File file = new File(SPEAK_FILE_DIR + SPEAK_FILE_NAME);
				try
				{
					if (!file.exists())
					{
						file.createNewFile();
					}
					// FileOutputStream truncates an existing file, so no bytes from a longer
					// earlier clip remain after the new one.
					FileOutputStream out = new FileOutputStream(file);
					try
					{
						out.write(voicedata);
					} finally
					{
						// Closing in finally releases the file even when write throws; that
						// IOException then reaches the catch and filePath stays null.
						out.close();
					}
					filePath = SPEAK_FILE_DIR + SPEAK_FILE_NAME;
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return filePath;
	}
}
