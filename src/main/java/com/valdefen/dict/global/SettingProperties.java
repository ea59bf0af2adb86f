/*
 * Keeps two speech settings, a speak mode and an auto-speak mode, in one shared instance and
 * persists them as a properties file on external storage. getProperties creates the instance on
 * first use, which runs reinit to load the file. Setters change the in-memory enums, and
 * saveProperties maps them back to text labels and writes the whole file. An absent file, missing
 * keys or unknown labels fall back to WORD_READ and AUTOSPEAK_AUTO, and the setters replace
 * anything unknown the same way, so the getters never return null on a constructed instance.
 */
package com.valdefen.dict.global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SettingProperties {
	
	//发音模式属性名称
	private static final String SPEAKMODENAME = "发音模式";
	/**
	 * Property values for the speak mode; reinit and saveProperties each translate one of these
	 * labels to or from one SPEAKMODE constant.
	 */
	private static final String SPEAK_WORD_READ = "朗读";
	private static final String SPEAK_LETTER_READ = "拼读";
	private static final String SPEAK_WORD_LETTER_READ = "朗拼读";
	private static final String SPEAK_LETTER_WORD_READ = "拼朗读";
	
	//自动发音模式属性名称
	private static final String AUTOSPEAKMODENAME = "自动发音";
	/**
	 * Property values for the auto-speak mode, translated to or from AUTOSPEAKMODE constants the
	 * same way.
	 */
	private static final String AUTOSPEAK_AUTO = "自动";
	private static final String AUTOSPEAK_HAND = "手动";
	
	/**
	 * The file sits inside SETTINGPATH; saveProperties creates that directory with a single mkdir,
	 * which makes only the last level, so its parent must already exist.
	 */
	private static final String PROPERTIESPATH = "/mnt/sdcard/DictSetting/Setting.cfg";
	private static final String SETTINGPATH = "/mnt/sdcard/DictSetting";
	
	/**
	 * Lazily created shared instance handed out by getProperties.
	 */
	private static SettingProperties dictSetting = null; 
	
	/**
	 * Keeps every key loaded from the file, so keys other than the two mode names are written back
	 * unchanged by saveProperties.
	 */
	private Properties settingProperties = new Properties();
	
	private GlobalInterface.SPEAKMODE speakMode;
	
	private GlobalInterface.AUTOSPEAKMODE autoSpeakMode;
	
	private SettingProperties() throws IOException
	{//首先要去读取属性文件的配置
		reinit();
	}
	
	public static SettingProperties getProperties() throws IOException 
	{
		// The first call builds the instance and loads the file; later calls return it without
		// rereading, so call reinit to pick up changes on disk.
		if(dictSetting == null)
		{
			dictSetting = new SettingProperties();
		}
		return dictSetting;
	}
	
	public void reinit() throws IOException
	{
		// Set to true only after load completes, so an absent file or a FileNotFoundException
		// leaves both modes at their defaults.
		boolean needInit = false;
		File file = new File(PROPERTIESPATH);
		
		if(file.exists())
		{
			try 
			{
				FileInputStream fi = new FileInputStream(PROPERTIESPATH);
				try
				{
					settingProperties.load(fi);
				}
				finally
				{
					// Closing in finally releases the stream even when load throws; that
					// IOException then reaches the caller through the rethrow below.
					fi.close();
				}
				needInit = true;
			} 
			catch (FileNotFoundException e) //不会走到这一步，file.exists()已经控制住了，不会有这种情况
			{
				
			}
			catch (IOException ioe)
			{
				throw ioe;
			}
		}
		
		if(needInit)
		{//需要从文件中读取
			// A missing key yields null, which ends in the same default as an unrecognized label.
			String speakReadMode = settingProperties.getProperty(SPEAKMODENAME);
			String autoReadSpeakMode = settingProperties.getProperty(AUTOSPEAKMODENAME);
			//如何判断从文件中读取到的东西是不是正确的？？？？
			if(speakReadMode == null)
			{
				// valueOf finds the constant by name at run time, so renaming a GlobalInterface
				// constant fails here with IllegalArgumentException instead of at compile time.
				speakMode = GlobalInterface.SPEAKMODE.valueOf("WORD_READ");;
			}
			else
			{
				// Example: a value equal to SPEAK_LETTER_READ gives LETTER_READ, while any text
				// matching none of the four labels gives WORD_READ.
				if(speakReadMode.equals(SPEAK_WORD_READ))
				{
					speakMode = GlobalInterface.SPEAKMODE.valueOf("WORD_READ");
				}
				else if(speakReadMode.equals(SPEAK_LETTER_READ))
				{
					speakMode = GlobalInterface.SPEAKMODE.valueOf("LETTER_READ");
				}
				else if(speakReadMode.equals(SPEAK_WORD_LETTER_READ))
				{
					speakMode = GlobalInterface.SPEAKMODE.valueOf("WORD_LETTER_READ");
				}
				else if(speakReadMode.equals(SPEAK_LETTER_WORD_READ))
				{
					speakMode = GlobalInterface.SPEAKMODE.valueOf("LETTER_WORD_READ");
				}
				else
				{
					speakMode = GlobalInterface.SPEAKMODE.valueOf("WORD_READ");
				}
			}
			
			if(autoReadSpeakMode == null)
			{
				autoSpeakMode = GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO"); 
			}
			else
			{
				if(autoReadSpeakMode.equals(AUTOSPEAK_AUTO))
				{
					autoSpeakMode = GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO"); 
				}
				else if(autoReadSpeakMode.equals(AUTOSPEAK_HAND))
				{
					autoSpeakMode = GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_HAND"); 
				}
				else
				{
					autoSpeakMode = GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO"); 
				}
			}
		}
		else
		{//不需要从文件中读取
			speakMode = GlobalInterface.SPEAKMODE.valueOf("WORD_READ");;
			autoSpeakMode = GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO"); 
		}
				
			
	}
	
	public GlobalInterface.SPEAKMODE getSpeakMode() 
	{
		return speakMode;
	}

	public void setSpeakMode(GlobalInterface.SPEAKMODE speakMode) 
	{
		// Keeps the argument only if it is one of the four listed constants; anything else,
		// including null, becomes WORD_READ.
		if(speakMode == GlobalInterface.SPEAKMODE.valueOf("WORD_READ") ||
				speakMode == GlobalInterface.SPEAKMODE.valueOf("LETTER_READ") ||
				speakMode == GlobalInterface.SPEAKMODE.valueOf("WORD_LETTER_READ") ||
				speakMode == GlobalInterface.SPEAKMODE.valueOf("LETTER_WORD_READ"))
		{
			this.speakMode = speakMode;
		}
		else
		{
			this.speakMode = GlobalInterface.SPEAKMODE.valueOf("WORD_READ");;
		}
	}
		
	public GlobalInterface.AUTOSPEAKMODE getAutoSpeakMode() 
	{
		return autoSpeakMode;
	}

	public void setAutoSpeakMode(GlobalInterface.AUTOSPEAKMODE autoSpeakMode) 
	{
		// Only the two listed constants are kept; null or any other value becomes AUTOSPEAK_AUTO.
		if(autoSpeakMode == GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO") || 
				autoSpeakMode == GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_HAND"))
		{
				this.autoSpeakMode = autoSpeakMode;
		}
		else
		{
			this.autoSpeakMode = GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO"); 
		}
	}
	
	public void saveProperties() throws IOException
	{
		// Each mode is converted to its label and placed in the shared Properties before anything
		// is written, so the file always receives both keys.
		if(speakMode == GlobalInterface.SPEAKMODE.valueOf("WORD_READ"))
		{
			settingProperties.put(SPEAKMODENAME, SPEAK_WORD_READ);
		}
		else if(speakMode == GlobalInterface.SPEAKMODE.valueOf("LETTER_READ"))
		{
			settingProperties.put(SPEAKMODENAME, SPEAK_LETTER_READ);
		}
		else if(speakMode == GlobalInterface.SPEAKMODE.valueOf("WORD_LETTER_READ"))
		{
			settingProperties.put(SPEAKMODENAME, SPEAK_WORD_LETTER_READ);
		}
		else if(speakMode == GlobalInterface.SPEAKMODE.valueOf("LETTER_WORD_READ"))
		{
			settingProperties.put(SPEAKMODENAME, SPEAK_LETTER_WORD_READ);
		}
		else
		{
			settingProperties.put(SPEAKMODENAME, SPEAK_WORD_READ);
		}
		
		
		if(autoSpeakMode == GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_AUTO"))
		{
			settingProperties.put(AUTOSPEAKMODENAME, AUTOSPEAK_AUTO);
		}
		else if(autoSpeakMode == GlobalInterface.AUTOSPEAKMODE.valueOf("AUTOSPEAK_HAND"))
		{
			settingProperties.put(AUTOSPEAKMODENAME, AUTOSPEAK_HAND);
		}
		else
		{
			settingProperties.put(AUTOSPEAKMODENAME, AUTOSPEAK_HAND);
		}
			
		
		File file = new File(SETTINGPATH);
		if(!file.exists())
		{
			file.mkdir();
		}
		
		file = new File(PROPERTIESPATH);
		if(!file.exists())
		{
			file.createNewFile();
		}
		
		try 
		{
			FileOutputStream fo = new FileOutputStream(PROPERTIESPATH);
			settingProperties.store(fo, "DictSetting");
			fo.close();
			
		}
		catch (FileNotFoundException e) //不会走到这一步，file.exists()已经控制住了，不会有这种情况
		{
			// A FileNotFoundException here is only printed, so the caller gets a normal return;
			// any other IOException is rethrown.
			e.printStackTrace();//需要捕捉异常吗？？若也已经控制住
		} 
		catch (IOException ioe)
		{
			throw ioe;
		}
	}
}
