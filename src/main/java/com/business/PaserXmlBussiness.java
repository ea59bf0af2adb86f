/*
 * Fetches an XML list of upgrade entries over HTTP GET, parses it with a pull parser into
 * XMLBussinessBean items, and picks the first entry whose title contains a given name and whose
 * version qualifies. getloadpath drives the flow: getInputStream opens the connection,
 * getXMLBussByPULL turns each item element into a bean, and the stream is closed before any
 * matching starts. Errors are printed or swallowed and end in a null result rather than an
 * exception.
 */
package com.business;

import android.util.Log;
import android.util.Xml;

import com.download.until.DownloadUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class PaserXmlBussiness 
{	
	private static final String TAG = "PaserXmlBussiness";
	
	/**
	 * Decodes the stream as gb2312 and returns one bean per item element, in document order.
	 * Returns null if the parser throws at any point.
	 */
	public static List<XMLBussinessBean> getXMLBussByPULL(InputStream inStream)
	{
		List<XMLBussinessBean> BussinessBeans = null;
		XMLBussinessBean item =null;
		
		XmlPullParser parser = Xml.newPullParser();
		
		try 
		{
			parser.setInput(inStream,"gb2312");
			int ev = parser.getEventType();
			
			while(ev!= XmlPullParser.END_DOCUMENT)
			{
				switch (ev) 
				{
				case XmlPullParser.START_DOCUMENT:
					
					BussinessBeans = new ArrayList<XMLBussinessBean>();
					
					break;

				case XmlPullParser.START_TAG:
					
					String name = parser.getName();
					
					if("item".equals(name))
					{
						
						item = new XMLBussinessBean();
					}
					
					// Child tags are recorded only while an item is open; title, loadpath,
					// fileversion and filesize read their text through nextText, and other tags
					// are ignored.
					if(item!= null )
					{
						if("title".equals(name))
						{
							item.setTitle(parser.nextText());
						}
						
						if("loadpath".equals(name))
						{
							item.setLoadpath(parser.nextText());
						}
						
						if("fileversion".equals(name))
						{
							item.setFileversion(parser.nextText());
						}
						
						if("filesize".equals(name))
						{
							item.setFilesize(parser.nextText());
						}
						

					}
						
					

					break;
				case XmlPullParser.END_TAG:
					
					String endname = parser.getName();					
					if("item".equals(endname))
					{
						
						// Clearing item after adding it stops tags that sit between item elements
						// from being attached to the bean just stored.
						BussinessBeans.add(item);
						item = null;
					}
					
					
				default:
					break;
				}
				
				
				ev = parser.next();
				
			}
			
			
		}
		catch (Exception e)
		{
			return null;
		}
		return BussinessBeans;
	}

	
	/**
	 * Returns null for a null URL string. Otherwise it opens a GET connection with a 5000 ms
	 * connect timeout and returns the response body, letting network errors propagate to the
	 * caller.
	 */
	public static InputStream getInputStream(String str)throws Exception
	{
		InputStream in = null;
		HttpURLConnection conn = null;
		URL url = null;
		if(str== null)
		{
			return in;
		}
	    url = new URL(str);
		conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		conn.connect();
		in = conn.getInputStream();		
		
		return in;
	}


	/**
	 * Returns the first bean, in list order, whose trimmed title contains mTitle
	 * case-insensitively and whose version passes the checks below. Returns null if nothing
	 * matches or anything throws.
	 */
	public static XMLBussinessBean getloadpath(String XmlPath,String mTitle,String mCurrentVersion)
	{
		XMLBussinessBean result = null;
		
		try 
		{
			InputStream in = getInputStream(XmlPath);
			List<XMLBussinessBean> list;
			// The finally closes the stream even when parsing throws, before the outer catch
			// handles the error.
			try
			{
				list = getXMLBussByPULL(in);
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}
			print(" LIST SIZE "+list.size()+" gradename="+mTitle);
			if(list!=null)
			{
				
				for(XMLBussinessBean bean :list)
				{
					// ensure server on same grade do upgrade activity.
					mTitle=mTitle.trim();
					// Pattern.quote makes mTitle match literally, so characters such as '.' or '('
					// are not read as regex syntax; mTitle "abc" finds the title "ABC v2".
					Pattern p = Pattern.compile(Pattern.quote(mTitle), Pattern.CASE_INSENSITIVE);
					print("-->>>"+bean.getTitle());
					Matcher m = p.matcher(bean.getTitle().trim());
					
					if(m.find())
			        { 
						String ServerVersion = bean.getFileversion();
						print("up grade code 1"+ServerVersion);
				//		If the server Version > local Version clients can upgrade the files.
						 ServerVersion = ServerVersion.trim();
						 mCurrentVersion= mCurrentVersion.trim(); 
					  print(mTitle+"gradename=============versionName======"+mCurrentVersion);
				       // For titles containing 内置, identical trimmed version strings return the
				       // bean at once; server "1.0" against local "1.0" gives compareTo 0.
				       if( mTitle.indexOf("内置")>=0)
				       {
				    	   int value = ServerVersion.compareTo(mCurrentVersion);
				    	   print("==compareTo========"+value);
				    	   if( value == 0)
				    	   {
				    		   print("内置数据升级");
				    		   return bean;					
				    	   }   
				       }
					// Otherwise the bean is returned only when DownloadUtil.compareVersion gives a
					// positive result for server against local; any other entry lets the loop move
					// to the next bean.
					if(DownloadUtil.compareVersion(ServerVersion, mCurrentVersion)>0)
					{		
						  print("up grade code 2"+ServerVersion);					
						return bean;
					}
			        }  
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Writes to logcat at info level under the class tag.
	 */
	public static void print(String log)
	{
		Log.i(TAG, log);
	}
}
