package com.hp.tuozhan.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

import java.io.File;
import java.util.List;

public class OpenFile {
    private static final String TAG = "openfile"; //NON-NLS
	private Context context = null;//建议用getApplicationContext()
	/**
	 * Sent as the timejson extra only when non-null and non-empty; the one-argument constructor
	 * leaves it null.
	 */
	private String timeJson = null;

	//按扩展名检测媒体类型
	private String [] video_extensions = {".3gp", ".divx", ".h264", ".avi",".m2ts",".mkv",".mov",".mp2",".mp4",".mpg",".mpeg",".rm", ".rmvb",".wmv",".ts", ".tp",".dat", ".vob", ".flv", ".vc1",".m4v", ".f4v",".asf",".lst",".cmg",".aep",".3gpp"};
	private String [] music_extensions = {".mp3",".wma",".m4a",".aac",".ape",".ogg",".flac",".alac",".wav",".mid",".xmf",".mka",".pcm",".adpcm"};
	private String [] photo_extensions = {".jpg", ".jpeg", ".bmp", ".tif", ".tiff", ".png", ".gif", ".giff", ".jfi", ".jpe", ".jif", ".jfif"};


	//扩展名与MIME类型对应表
	private  String MIME_MapTable[][]=	{
										{
												".wwf",
												"hp/flash"
										},
										{
												".swf",
												"hp/flash"
										},
										{
												".hgv",
												"hgv/*"
										},
										{
												".hgo" ,
												"hgv/*"
										},
										{				
												".hpo",
												"hgv/*"
										},							
										{
												".exm",
												"hp/exm1"
										},				
										{
												".ext",
												"hp/exm"
										},
										{
												".stk",
												"hp/stk"
										}
	};

	public OpenFile(Context appcontext)
	{
		this.context = appcontext;
		this.timeJson = null;

	}
	
	/*webmedia*/
	public OpenFile(Context appcontext, String json)
	{
		this.context = appcontext;
		this.timeJson = json;
	}

	public int open(String fullpath){
        Log.i("qwer path",fullpath);

		int ret = 0;
		File f = new File(fullpath);
		// A missing file gives 0 with no toast.
		if(!f.exists())return 0;
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);

		String type = getMIMEType(f);
        Log.i("qwer type",type);
		// On new-flash builds, flash-type files switch to the swf play intent; if the player
		// package is not installed, an app-store activity is opened by fixed class name, a
		// download toast is shown and 0 is returned.
		if (ConstPara.isNewFlash()) {
                Log.i("qwer NewFlash","NewFlash");
			if (type.equals("hp/flash")) {
                Log.i("qwer hp/flash","hp/flash");
				intent = new Intent("hp.intent.action.PLAY_SWF");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				type = "hp/swf";

                // Scans every installed package for the player, comparing names
                // case-insensitively.
                List<PackageInfo> packagelist = context.getPackageManager().getInstalledPackages(0);
                boolean exited = false;
                for (PackageInfo packageinfo : packagelist)
                {
                    if (packageinfo.packageName.equalsIgnoreCase("com.hp.swfplayer"))
                    {
                        exited = true;
                        break;
                    }
                }
                if (!exited)
                {
                    Intent swfIntent = new Intent();
                    swfIntent.setClassName("com.koridyphone.apktv.market", "com.apktv.market.ActivityStart");
                    swfIntent.putExtra("from", "desktop");
                    swfIntent.putExtra("softname", "AirSwfPlayer");
                    swfIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        context.startActivity(swfIntent);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, "请先下载Flash播放器", Toast.LENGTH_SHORT).show();
                    return 0;
                }
            }
		}
			if (!"*/*".equals(type))
			{
				// Other types are pinned to a fixed gallery movie activity class.
				if(!"hp/swf".equals(type)) //非swf文件才走这个流程
				{
					intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
				}

                intent.setDataAndType(Uri.fromFile(f), type);
				// The exm1 type, mapped from .exm, also carries an int extra diandu set to 1.
				if(type.equals("hp/exm1"))
				{
					Bundle bundle = new Bundle();
                    bundle.putInt("diandu", 1);
					intent.putExtras(bundle);
				}

				/*webmedia添加*/
				if((null != timeJson) && !("".equals(timeJson)))
				{
					intent.putExtra("timejson", timeJson);
				}
				/*webmedia 添加end*/		
				try
				{
					// Any exception from startActivity, such as no matching activity, is caught;
					// ret stays 0 and a toast is shown.
					context.startActivity(intent);
					ret = 1;
				}
				catch(Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(context, R.string.tuozhan_no_activity, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, R.string.tuozhan_no_activity, Toast.LENGTH_SHORT).show();
			}
		return ret;
	}
	
	
    /**
     * Same flow as open(String) without the installed-player check; here every known type, swf
     * included, is pinned to the gallery movie activity, and the title travels as
     * STREAMING_VIDEO_TITLE.
     */
    public  int open(String fullpath, String title){
		
		int ret = 0;
		File f = new File(fullpath);
		if(f.exists())
		{
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);

			String type = getMIMEType(f); 

			if (ConstPara.isNewFlash()) 
			{
				if ((type.equals("hp/flash"))) 
				{
					intent = new Intent("hp.intent.action.PLAY_SWF");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
					type = "hp/swf";
				}
			}
				if (!"*/*".equals(type)) 
				{
					intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
					intent.putExtra("STREAMING_VIDEO_TITLE", title);

					
					/*webmedia添加*/
					intent.setDataAndType(Uri.fromFile(f), type);	
					if(type.equals("hp/exm1"))
					{
						Bundle bundle = new Bundle();
						bundle.putInt("diandu", 1);
						intent.putExtras(bundle);
					}

					if((null != timeJson) && !("".equals(timeJson)))
					{
						intent.putExtra("timejson", timeJson);
					}
					/*webmedia 添加end*/		
					try
					{
						context.startActivity(intent);
						ret = 1;
					}
					catch(Exception e) 
					{
						e.printStackTrace();
						Toast.makeText(context, R.string.tuozhan_no_activity, Toast.LENGTH_SHORT).show();
					}
				} 
				else 
				{
					Toast.makeText(context, R.string.tuozhan_no_activity, Toast.LENGTH_SHORT).show();
				}
		}
		return ret;
	}
	

	private String getMIMEType(File f)
	{ 
		String type="*/*"; 
		String fName=f.getName(); 
		String end; 
		int dotIndex = fName.lastIndexOf("."); 

		if(dotIndex < 0)
			return type; 

		end=fName.substring(dotIndex,fName.length()).toLowerCase(); 
		if(end == "")
			return type; 

		for(int i=0;i<MIME_MapTable.length;i++)
		{ 
			if(end.equals(MIME_MapTable[i][0])) 
			{
				type = MIME_MapTable[i][1]; 
				return type; 
			}
		}

		type = CheckMediaType(f);				
		return type; 
	} 

	
	private String CheckMediaType(File f)
	{
		String type = "";
		String fName=f.getName(); 
		String end; 
		int dotIndex = fName.lastIndexOf("."); 

		if(dotIndex < 0)
			return type; 	
		
		end=fName.substring(dotIndex,fName.length()).toLowerCase(); 

		for(String file_extension : video_extensions)
		{
			if(end.equals(file_extension.toString()))
			{
				type = "hgv";
				type = type + "/*";
				return type;
			}
		}

		for(String file_extension : music_extensions)
		{
			if(end.equals(file_extension.toString()))
			{
				type = "audio";
				type = type + "/*";
				return type;
			}
		}

		for(String file_extension : photo_extensions)
		{
			if(end.equals(file_extension.toString()))
			{
				type = "image";
				type = type + "/*";
				return type;
			}
		}

		type = "*/*";
		return type;
	}
}
