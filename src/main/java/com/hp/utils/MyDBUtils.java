package com.hp.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.hp.diandudatongbu.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One shared instance, created on the first getInstance() call. The context comes from
 * MainApplication.getContext() when that instance is built.
 */
public class MyDBUtils {
	private static final String DEFAULT_DB_SAVE_PATH = "data/data/com.hp.diandudatongbu/databases/";
	private static MyDBUtils instance=null;
	private Context mContext=MainApplication.getContext();
	private MyDBUtils() {
	}
	public static MyDBUtils getInstance() {
		if(instance==null){
			instance=new MyDBUtils();
		}
		return instance;
	}
	//从assets目录中复制单个文件
	/**
	 * 
	 * @param fileName 在assets目录的中的文件名字，同时作为保存的文件名字
	 * @param savePath 保存文件的文件夹。绝对路径字符串。如果savePath==null，则默认到手机存储/databases
	 * @return 返回数据库的存储位置
	 */
	public String saveFileFromAssets(String fileName, String savePath) {
		String localPath="";
		if(savePath!=null){
			localPath = savePath;//本地文件存放路径
		}else{
			localPath = Environment.getExternalStorageDirectory().getPath()+"/databases";//本地文件存放路径
		}
		// fileName may contain subfolders. The parent folder check below creates them.
		File localDb = new File(localPath+File.separator+fileName);
		String dbPath="";
		// The asset is copied only when the target file is absent. An existing file is kept as it
		// is, even if the asset has changed.
		if(!localDb.exists()){
			//说明外存上没有此文件。需要将默认的同名文件复制。
			File dir = new File(localPath);//父目录文件
			if(!dir.exists()){
				dir.mkdirs();//创建文件夹
			}
			if(!localDb.getParentFile().exists()){
				localDb.getParentFile().mkdirs();//如果文件路径在文件夹里面，则需要创建文件夹
			}
			if(!localDb.exists()){
				try {
					localDb.createNewFile();//创建文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			AssetManager assets = mContext.getAssets();
			try {
				InputStream is = assets.open(fileName);
				FileOutputStream fos = new FileOutputStream(localDb);//复制到本地外存
				byte[] buffer = new byte[1024];
				int count = 0;
				// read() returns -1 at end of stream, so the loop stops on 0 or -1.
				while( (count = is.read(buffer))>0 ){
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				localDb.delete();
				return dbPath;
			}
			// The path is returned only after a complete copy. On failure the partial file is
			// removed and an empty string is returned, so the next call copies again.
			dbPath = localPath+File.separator+fileName;
		}else{
			dbPath = localPath+File.separator+fileName;
		}
		return dbPath;
	}
	
}
