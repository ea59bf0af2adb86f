/*
 * Finds, scans for and unpacks offline packages for the book currently open. getOutLineExmBean
 * builds the package directory name from the book name without its extension, its barcode and a
 * suffix. It resolves that directory on the internal card first, then the external card, parses
 * its config.xml and caches the bean. ScanOutLineZip finds zip files in MediaStore whose title
 * contains a barcode. UnZipThread picks a volume with enough free space, replaces any earlier
 * extraction, unzips, and stores the parsed config through ProviderUtils. It reports 3 for success
 * and 4 for failure to an optional Handler. autoUnzipExmZip chains these steps when there is no
 * network.
 */
package com.hp.diandu.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;

import com.hp.diandu.LoadBook;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.wen.submit.BookInfo;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class OutLineUtils {
	final public static String SDCARD = "/mnt/sdcard/";
	final public static String EXTCARD = "/mnt/extsd/";
	
	final public static String OUTLINE_DIR = "阅读乐园/outline/datongbu/";
	final public static String EXM_OUTLINE_EXT = "_离线包";
	final public static String COFING_FILENAME = "config.xml";
	/**
	 * Set only when getOutLineExmBean parses a config successfully; a later failed lookup leaves
	 * the previous bean in place.
	 */
	static TongBuLianXiXmlBean mTongBuLianXiXmlBean = null;
	public static TongBuLianXiXmlBean getTongBuLianXiXmlBean(){
		return mTongBuLianXiXmlBean;
	}
	/**
	 * 解析当前点读书对应离线包中的配置xml，没有或解析失败时返回空
	 */
	public static TongBuLianXiXmlBean getOutLineExmBean(Context context) {
		if(!ConstPara.SUPPORT_XUETANG){
			return null;
		}
		
		BookInfo bookInfo = ProviderUtils.getBookInfoByPath(NdkDataProvider.getNdkDataProvider().getDianduFilepath(), context);
		if(bookInfo == null){
			return null;
		}
		String fName = bookInfo.bookName;
		if(fName.lastIndexOf(".") != -1){
			fName = fName.substring(0, bookInfo.bookName.lastIndexOf("."));	
		}
		
		// E.g. book name "abc.xyz" with barcode "123" resolves "阅读乐园/outline/datongbu/abc_123_离线包"
		// under either card.
		String str = getFileRealPath(OUTLINE_DIR + fName + "_" + bookInfo.bookBarcode + EXM_OUTLINE_EXT);
		if(str == null){ //什么存储都没有的情况下会返回空
			return null;
		}
		str += "/" +COFING_FILENAME;
		File file = new File(str);
		if (!file.exists()) {
			return null;
		}
		TongBuLianXiXmlBean xmlbean = new TongBuLianXiXmlBean();
		if (xmlbean.parser(str)) {
			mTongBuLianXiXmlBean = xmlbean;
			return xmlbean;
		}
		return null;
	}
	
	/**
	 * 默认优先判断SD卡，然后才判断扩展卡是否存在对应路径
	 * 如果都没有文件，则返回空
	 */
	public static String getFileRealPath(String path) {
		String str = SDCARD + path;
		File file = new File(str);
		if (!file.exists()) {
			str = EXTCARD + path;
			file = new File(str);
			if (!file.exists()) {
				str = null;
			}
		}
		return str;
	}
	
	/**
	 * 扫描名称中包含指定条码的zip文件列表
	 */
	public static String[] ScanOutLineZip(Context context,String barcode){
		Cursor c = null;
		// MediaStore LIKE matches the file path, while the barcode test below is a case-sensitive
		// contains on the title.
		String filter = MediaStore.Files.FileColumns.DATA+" LIKE '%.zip'";
		String[] retStr = null;
		ArrayList<String> paths = new ArrayList<String>();
		try {
			c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
					null, filter, null, null);
			while (c != null && c.moveToNext()) {
				String path = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
				String title = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
				c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
				c.getString(c.getColumnIndex(MediaStore.Files.FileColumns._ID));
				if(title != null && title.contains(barcode)){
					paths.add(path);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The cursor is closed outside the try, so it is released even after an exception in the
		// loop.
		if(c != null){
			c.close();
		}
		// Returns null rather than an empty array when nothing matches.
		if(paths.size() > 0){
			retStr = new String[paths.size()];
			
			int count = 0;
			for(String str:paths){
				retStr[count++] = str;
			}
		}
		return retStr;
	}
	
	public static void unZipOutlineZip(String fileName,String barcode,Handler handler){
		new UnZipThread(fileName,OUTLINE_DIR,barcode,handler).start();
	}
	
	static class UnZipThread extends Thread{
		String mFileName;
		String mUnZipPath;
		String mBarcode;
		Handler mHandler;
		public UnZipThread(String fileName,String path,String barcode,Handler handler){
			this.mFileName = fileName;
			this.mUnZipPath = path;
			this.mBarcode = barcode;
			this.mHandler = handler;
		}
		void SendMessage(int type){
			if(mHandler != null){
				mHandler.sendEmptyMessage(type);
			}
		}
		@Override
		public void run() {
			File tfile = new File(mFileName);
			long fsize = tfile.length();
			//默认解压后的文件是ZIP包的2.5倍
			long dirSize = (long)(fsize * 2.5);
			// Free space needed is 2.5 times the zip size with a floor of 40 MB, e.g. a 10 MB zip
			// needs 40 MB and a 20 MB zip needs 50 MB. If neither card has that much, the thread
			// ends without sending a message.
			if(dirSize < (40 * 1024 * 1024)){
				dirSize = (40 * 1024 * 1024);
			}
			try {
				
				String str;
				if(getDiskSpaceInByte(SDCARD) > dirSize){
					str = SDCARD + mUnZipPath;
				}else if(getDiskSpaceInByte(EXTCARD) > dirSize){
					str = EXTCARD + mUnZipPath;
				}else{
					return;
				}
				if (str.length() > 0) {
					String DirName = WebUtils.getShortName(mFileName);
					// The zip file name must contain a dot, or substring throws; that exception is
					// caught and reported as message 4.
					String ConfigName = str + DirName.substring(0,DirName.lastIndexOf(".")) + "/" + COFING_FILENAME;
					File tfile2 = new File(str+DirName.substring(0,DirName.lastIndexOf(".")));
					
					if(tfile2.exists() && tfile2.isDirectory()){
						LoadBook.deleteFiles(tfile2);
					}
					String zipDirName = ZipUtils.unZip(tfile.getAbsolutePath(), str, mBarcode);
					// The config path is rebuilt from the directory name returned by unZip, which
					// is the name actually created.
					ConfigName = str + zipDirName + "/" + COFING_FILENAME;
					TongBuLianXiXmlBean xmlbean = new TongBuLianXiXmlBean();
					if (xmlbean.parser(ConfigName)) {
						// 需要缓存到数据库
						ProviderUtils.insertBookInfo(NdkDataProvider.mAppContext, xmlbean);
				 
						ProviderUtils.insertCatalogInfo(NdkDataProvider.mAppContext, xmlbean);

						ProviderUtils.insertOtherInfo(NdkDataProvider.mAppContext, xmlbean);

						SendMessage(3);
					}else{
						SendMessage(4);
					}
				}
			} catch (Exception e1) {
				SendMessage(4);
				e1.printStackTrace();
			}
			super.run();
		}
		
	}
	
	/**
	 * Multiplying as longs keeps large volumes from overflowing int.
	 */
	public static long getDiskSpaceInByte(String Path){
		StatFs sf = new StatFs(Path);
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize ;
	}
	
	public static long getDiskSpaceInMB(String Path){
		StatFs sf = new StatFs(Path);
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Integer division truncates, e.g. 1.5 MB of free space reports 1.
		return availCount * blockSize / 1024 / 1024;
	}
	
	
	/**
	 * 无网络且还没有可用的离线包时，若只找到一个对应条码的离线zip包，则自动解压。
	 */
	public static void autoUnzipExmZip(Context context,String barcode){
		if(!WebUtils.checkNetwork(context)){
			if(OutLineUtils.getOutLineExmBean(context) != null){
				return;
			}
			String[] fnames = OutLineUtils.ScanOutLineZip(context,barcode);
			if(fnames != null && fnames.length == 1){
				OutLineUtils.unZipOutlineZip(fnames[0],barcode,null);
			}
		}
	}
}
