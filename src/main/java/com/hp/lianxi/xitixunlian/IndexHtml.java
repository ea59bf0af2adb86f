/*
 * Builds an HTML page that embeds a Flash movie through a loopback HTTP address and writes it to
 * disk. getHtmlUri drives the chain: genHtmlFile turns the movie path into a URL with
 * GetLocalUriStr, splices it into the template with getSwfHtmlString, and writes the page through
 * WriteStringToHtml and WriteStringToFile. genHtmlFile always writes to /mnt/share/hpflash.html,
 * so each call overwrites the previous page and only one page exists at a time.
 */
package com.hp.lianxi.xitixunlian;

import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class IndexHtml {

	private final static String TAG  = "IndexHtml";
	public final static String A_PATH="/mnt/extsd";
	public final static String C_PATH="/mnt/sdcard";
	/**
	 * Path of the page last written by genHtmlFile; null until the first call, and set on each
	 * call even when the write then fails.
	 */
	public static String mIndexFilePath = null;
	public final static String mHtmlFile = "hpflash.html";

	/**
	 * Template head ends inside the open data attribute of the object element, so the movie URL
	 * must follow directly.
	 */
	private final static String SWF_PART1 = "<html> \n" +
			"<head> \n" +
			"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
			"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi\" />\n" +
			"	<meta http-equiv=\"pragma\" content=\"no-cache\"/>\n" +
			"\n" +
			"	<style type=\"text/css\">\n" +
			"	<!--\n" +
			"		body {\n" +
			"			margin: 0;\n" +
			"			width: 100%;\n" +
			"			height: 100%;\n" +
			"			background-color: #FFFFFF;\n" +
			"			color: #000000;\n" +
			"		}\n" +
			"		#center {\n" +
			"			width: 600px;\n" +
			"			height: 300px;\n" +
			"			position: absolute;\n" +
			"			top: 50%;\n" +
			"			left: 50%;\n" +
			"			margin: -150px 0 0 -300px;\n" +
			"			border: 1px inset #ddd;\n" +
			"		} \n" +
			"		a {color: #E5E0B5;text-decoration:none;}  \n" +
			"		*{-webkit-tap-highlight-color:rgba(0,0,0,0);}\n" +
			"	//-->\n" +
			"	</style>\n" +
			"<title>hptest</title>\n" +
			"</head>\n" +
			"<body>\n" +
			"<center>\n" +
			"<table width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"> \n" +
			"	<tr>\n" +
			"		<td align=\"center\" valign=\"middle\">\n" +
			"		<object type=\"application/x-shockwave-flash\"\n" +
			"			id='myFlashMovie' \n" +
			"			align=\"middle\"\n" +
			"			data=\"";
			
	private final static String SWF_PART2 = "\"\n" +
			"			wmode=\"\"\n" +
			"			height=\"100%\" \n" +
			"			width=\"100%\">\n" +
			"				<param name=\"movie\" value=\"";
	/**
	 * Closes the movie parameter and holds the fallback text the object shows when the movie
	 * cannot be played.
	 */
	private final static String SWF_PART3 = "\">\n" +
			"				<param name=\"quality\" value=\"high\">\n" +
			"				<param name=\"wmode\" value=\"window\">\n" +
			"				<param name=\"allowScriptAccess\" value=\"always\">\n" +
			"				<param name=\"menu\" value=\"false\">\n" +
			"				<param name=\"scale\" value=\"showall\">\n" +
			"				<param name=\"allowFullScreen\" value=\"true\">\n" +
			"				<div style=\"height: 100%; margin: 0; padding: 0; \"> \n" +
			"				<div id=\"center\"> \n" +
			"				<center>\n" +
			"				<br>\n" +
			"				<h1><font color=\"#C23352\">Sorry, failed to play!</font></h1>\n" +
			"				<h3>Please make sure you have indtalled flash player plugins,or try to open it again!</h3>\n" +
			"				</center>\n" +
			"				</div> \n" +
			"				</div>\n" +
			"		</object>\n" +
			"		</td> \n" +
			"	</tr> \n" +
			"</table> \n" +
			"</center>\n" +
			"\n" +
			"</body>\n" +
			"</html>";
			
	private IndexHtml(){}
	
	/**
	 * The same URL fills both the data attribute and the movie parameter, inserted as is with no
	 * escaping.
	 */
	public static String getSwfHtmlString(String flashuri) {
		
		return SWF_PART1 + flashuri + SWF_PART2 + flashuri + SWF_PART3;
	}
	
	static String GetLocalUriStr(File file) 
	{
	    String mUriStr = "";
	    if (file != null) 
	    {
	        mUriStr = "http://127.0.0.1:8080" + file.getAbsolutePath();
	    } 
	    else 
	    {
	        mUriStr = "http://127.0.0.1:8080/";
	    }
	    
	    return mUriStr;
	}
	
	public static String getHtmlStringWithUriChange(String flashpath) {
		final File mPath = new File(flashpath);
	    final String localuri = GetLocalUriStr(mPath);
		return getSwfHtmlString(localuri);
	}
	
	/**
	 * Overwrites any existing content because append is false; true only if write succeeded, and a
	 * failing close is printed without changing the result.
	 */
	public static boolean WriteStringToFile(File file,String strToFile)
	{
		boolean bVal=false;
		FileWriter fw=null;
		try 
		{
			fw= new FileWriter(file,false);
			fw.write(strToFile);
			bVal=true;
		} catch (IOException e) {
			bVal=false;
			e.printStackTrace();
		}
		finally
		{
			if(null!=fw)
			{
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			
		return bVal;
	}

	public static File WriteStringToHtml(String strToFile,String htmlPath)
	{
		File mIndexFile = new File(htmlPath);
		// Returns null when writing fails, so no caller gets a file that was not written.
		if (!WriteStringToFile(mIndexFile, strToFile)) {
			return null;
		}

		return mIndexFile;
	}
	
	public static File genHtmlFile(String filepath) {
		// 写文件
		String htmlString = getHtmlStringWithUriChange(filepath);
		mIndexFilePath = "/mnt/share/" + mHtmlFile;
		return WriteStringToHtml(htmlString,mIndexFilePath);

	}
	
	/**
	 * Null if the page could not be written; otherwise its loopback URL, whose /mnt/share folder
	 * must match the one genHtmlFile writes into.
	 */
	public static android.net.Uri getHtmlUri(String filepath)
	{
		if (IndexHtml.genHtmlFile(filepath) == null) {
			return null;
		}
		String file_path = "http://127.0.0.1:8080/mnt/share/"+IndexHtml.mHtmlFile;
		return android.net.Uri.parse(file_path);
	}
}
