/*
 * Copies one multimedia item of a page region out of the native data provider into a file on the
 * SD card or the external card, then passes that file to PlayFrameUtil.playFrame. The constructor
 * fixes the media count and frame type. openMediaFile checks the index and a tap throttle, then
 * picks a file extension from frameType and the provider's media type, and openFile reads the item
 * size before calling saveFile. Items under 5 MB are read in one call into a shared DDAddVedio
 * file and played at once. Larger items get a per-frame file that the ReadVedio thread fills in
 * chunks, and the fileSize, curIndex, tempFile and fos fields carry the job from saveFile to that
 * thread.
 */
package com.hp.diandu.media;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hp.diandu.activity.DiskDirSize;
import com.hp.diandu.frame.FrameInfo;
import com.hp.diandu.frame.PlayFrameUtil;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaInfo {
	private final String FILE_DIR = "/mnt/sdcard/点读附加数据";
	private final String FILE_PATH = "/mnt/sdcard/点读附加数据" + "/DDAddVedio";
	private final String FILE_DIR2 = "/mnt/extsd/点读附加数据";
	private final String FILE_PATH2 = "/mnt/extsd/点读附加数据" + "/DDAddVedio";
	private final static String TAG = "MediaInfo";
	private NdkDataProvider ndp;
	File tempFile;
	FileOutputStream fos;
	/**
	 * 5242880 is 5 * 1024 * 1024 bytes. Items at or above this size take the chunked background
	 * path, and each chunk that ReadVedio asks for is this size.
	 */
	final private long FILE_SIZE = 5242880;
	public int frameType = -1;
	/**
	 * Static, so the 500 ms throttle in isEntryEnable applies across all MediaInfo instances and
	 * not just one.
	 */
	private static long preTick = 0;
	private int frameId = -1;
	private int mediaNum;
	private boolean mIsNewFlash=false;
	private int currPage;
	private Handler mHandler;
	private Activity mActivity = null;
	private String bookPath = null;
	/**
	 * 创建MediaInfo获取对象
	 *
	 * @param ndp
	 *            数据驱动
	 * @param activity
	 *            Activity
	 * @param mHandler
	 *            Handler
	 * @param bookPath
	 *            书的路径
	 * @param currentPage
	 *            页码
	 *@param ft frametype
	 * @param fid frame id
	 */
	public MediaInfo(NdkDataProvider ndp, Activity activity, Handler mHandler,
			String bookPath, int currentPage,int ft,int fid) {
		this.ndp = ndp;
		// The old-architecture count is read first and kept only when the new flash architecture
		// is absent.
		this.mediaNum = ndp.NdkDDAIGetMutlimediaNum();
		mActivity = activity;
		this.mHandler = mHandler;
		this.bookPath = bookPath;
		currPage = currentPage;
		frameType=ft;
		frameId = fid;
		//判断是否为新架构
		mIsNewFlash = ndp.NdkDDAIIsHasNewFlash();
		// With the new architecture, the media count comes from the new call and frameType is
		// forced to FLASH whatever ft was.
		if(mIsNewFlash){
			mediaNum=ndp.NdkDDAIGetNewMutlimediaNum();
			frameType=FrameInfo.DDAIFrame.FLASH;
		}
	}

	public boolean isNewFlash(){
		return mIsNewFlash;
	}
	/**
	 * 获取媒体文件（png、gif、jpg、mp3、mp4、ave）数量
	 *
	 * @return 文件数量
	 */
	public int getMediaNum() {
		return mediaNum;
	}

	public int getMediaType() {
		return ndp.NdkDDAIGetMutlimediaType();
	}

	/**
	 * 加载媒体文件（png、gif、jpg、mp3、mp4、ave）
	 *
	 * @param mediaIndex
	 *            媒体文件索引值（相对于页而言）
	 * @param timeJson
	 *            时间信息
	 * @return 运行结果
	 */
	public boolean openMediaFile(int mediaIndex, String timeJson) {
		boolean retVal = false;
		// The index must be in [0, mediaNum). A frameType other than VIDEO, FLASH, PHOTO
		// or AUDIO returns false.
		if (mediaIndex >= 0 && mediaIndex < mediaNum&&isEntryEnable()) {
			// 区域类型
			switch (frameType) {
			case FrameInfo.DDAIFrame.VIDEO:
				retVal = openVideo(mediaIndex, timeJson);
				break;
			case FrameInfo.DDAIFrame.FLASH:
				retVal = openFlash(mediaIndex, timeJson);
				break;
			case FrameInfo.DDAIFrame.PHOTO:
				retVal = openPhoto(mediaIndex, timeJson);
				break;
			case FrameInfo.DDAIFrame.AUDIO:
				retVal = openAudio(mediaIndex, timeJson);
				break;
			}
		}
		return retVal;
	}

	 /**
	  * Accepts at most one call per 500 ms window. A rejected call leaves preTick unchanged, so it
	  * does not extend the window. Example: with preTick 1000, a call at 1400 gives 1500 < 1400,
	  * which is false, so it is rejected. A call at 1600 is accepted and sets preTick to 1600.
	  * openMediaFile calls it only after the index check passes, so an out-of-range index never
	  * consumes the window.
	  */
	 boolean isEntryEnable() {// 过滤触控
		 long nowTick;
		nowTick = System.currentTimeMillis();
		if (preTick + 500 < nowTick) {
			preTick = nowTick;
			return true;
		}else{
			return false;
		}
	}

	private boolean openFlash(int mediaIndex, String t) {
		String ends = ".swf";
		return openFile(mediaIndex, ends, t);
	}

	private boolean openVideo(int mediaIndex, String time) {
		boolean retVal = false;
		// The type is read from the provider without an index. Each code maps to an uppercase
		// extension, and any code not listed leaves the result false.
		int type = getMediaType();
		switch (type) {
		case VIDEO.AVI:
			ConstPara.logd(TAG, "VIDEO.AVI");
			retVal = openFile(mediaIndex, ".AVI", time);
			break;
		case VIDEO.MP4:
			ConstPara.logd(TAG, "VIDEO.MP4");
			retVal = openFile(mediaIndex, ".MP4", time);
			break;
		case VIDEO.RMVB:
			ConstPara.logd(TAG, "VIDEO.RMVB");
			retVal = openFile(mediaIndex, ".RMVB", time);
			break;
		}
		return retVal;
	}

	private boolean openPhoto(int mediaIndex, String t) {
		boolean retVal = false;
		int type = getMediaType();
		switch (type) {
		case PHOTO.BMP:
			ConstPara.logd(TAG, "PHOTO.BMP");
			retVal = openFile(mediaIndex, ".BMP", t);
			break;
		case PHOTO.JPG:
			ConstPara.logd(TAG, "PHOTO.JPG");
			retVal = openFile(mediaIndex, ".JPG", t);
			break;
		case PHOTO.GIF:
			ConstPara.logd(TAG, "PHOTO.GIF");
			retVal = openFile(mediaIndex, ".GIF", t);
			break;
		case PHOTO.PNG:
			ConstPara.logd(TAG, "PHOTO.PNG");
			retVal = openFile(mediaIndex, ".PNG", t);
			break;
		}
		return retVal;
	}

	private boolean openAudio(int mediaIndex, String t) {
		boolean retVal = false;
		int type = getMediaType();
		switch (type) {
		case AUDIO.MP3:
			ConstPara.logd(TAG, "AUDIO.MP3");
			retVal = openFile(mediaIndex, ".MP3", t);
			break;
		case AUDIO.WAV:
			ConstPara.logd(TAG, "AUDIO.WAV");
			retVal = openFile(mediaIndex, ".WAV", t);
			break;
		}
		return retVal;
	}

	/**
	 * 打开文件
	 *
	 * @param mediaIndex
	 *            媒体文件索引值（相对于页而言）
	 * @param ends
	 *            文件后缀
	 * @return 运行结果
	 */
	public boolean openFile(int mediaIndex, String ends, String t) {
		ConstPara.logd(TAG, "openMediaFile ====");
		int size = 0;
		// The new or old size call must match the architecture chosen in the constructor. A size
		// of zero or less returns false before any directory or file is touched.
		if(mIsNewFlash){
			size = ndp.NdkDDAIGetNewMutlimediaDataSize(mediaIndex);
		}else{
			size = ndp.NdkDDAIGetMutlimediaDataSize(mediaIndex);
		}
		boolean retVal = false;
		if (size > 0)
			retVal = saveFile(mediaIndex, ends, size, t);
		return retVal;
	}

	/**
	 * These are compared with getMediaType. The same number has a different meaning per category,
	 * for example 1 is AVI, BMP or MP3, so frameType decides which class applies.
	 */
	public class VIDEO {// 视频类型
		public static final int AVI = 1;
		public static final int MP4 = 2;
		public static final int RMVB = 3;
	}

	public class PHOTO {// 图片类型
		public static final int BMP = 1;
		public static final int JPG = 2;
		public static final int GIF = 3;
		public static final int PNG = 4;
	}

	public class AUDIO {// 音频类型
		public static final int MP3 = 1;
		public static final int WAV = 2;
	}

	/**
	 * 将缓冲区的字节写入文件
	 *
	 * @param mediaIndex
	 *            媒体文件索引值（相对于页而言）
	 * @param ends
	 *            文件后缀
	 * @param size
	 *            要写入的字节数量
	 * @return 运行结果
	 */
	public boolean saveFile(int mediaIndex, String ends, int size, String timeJson) {
		String name = getFramePath(mediaIndex);
		if (name == null) {
			return false;
		}
		boolean sd = true;
		boolean retval = false;
		long freesize =0 ,freesize2 =0;
		try {
			// Both values are in KB. If either call throws, both stay at whatever was set,
			// possibly 0.
			freesize = DiskDirSize.getDiskSpaceInKB("/mnt/sdcard/");
			freesize2 = DiskDirSize.getDiskSpaceInKB("/mnt/extsd/");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 1.获取设备空间大小  2.判断存储位置
		if(freesize < size/1024+10  && freesize2 > size/1024+10 ){
			sd = false;
		}
		if(!sd){//扩展卡
			File file1= new File(FILE_DIR2);
			if (!file1.exists()) {
				file1.mkdirs();
			}
		}else{
			File file1 = new File(FILE_DIR);
			if (!file1.exists()) {
				file1.mkdirs();
			}
		}
		ConstPara.logd("media","size:"+size);
		// Large items are stored under the frame-specific name from getFramePath, so a later tap
		// on the same item can reuse the finished file instead of copying it again.
		if (size >= FILE_SIZE) {
			String path = "/mnt/sdcard/点读附加数据" + "/" + name
					+ ends;
			if(!sd){
				path = "/mnt/extsd/点读附加数据" + "/" + name
						+ ends;
			}
			tempFile = new File(path);
			ConstPara.logd("tempFile size= " + tempFile.length() + ",need size = "
					+ size);
			try {
				// A file whose length equals size is treated as complete and played directly. Any
				// other length is deleted and copied again.
				if (tempFile.exists() && tempFile.length() != size) {// 如果tempFile已存在，但是不完整，则删除tempFile，重新生成
					ConstPara.logd("tempFile size= " + tempFile.length()
							+ ",need size = " + size + " delete");
					tempFile.delete();
					tempFile = new File(path);
				}

				// Message 11 is sent before the copy starts. createNewFile leaves an empty file
				// that ReadVedio appends to. fileSize and curIndex must be set before the thread
				// starts because ReadVedio reads them. The method returns true before playback,
				// which happens later on the thread.
				if (!tempFile.exists()) {
					Message msg = new Message();
					msg.what = 11;
					mHandler.sendMessage(msg);

					tempFile.createNewFile();

					fileSize = size;
					curIndex = mediaIndex;
					ReadVedio md = new ReadVedio(timeJson, path);
					new Thread(md).start();
					return true;
				}
				retval = PlayFrameUtil.playFrame(frameType, mActivity,
						tempFile.getAbsolutePath(), mIsNewFlash, timeJson);
			} catch (Exception e) {
				e.printStackTrace();
				retval = false;
			}
		} else {
			try {
				// Small items always overwrite the same DDAddVedio file per extension, because the
				// stream opens with append set to false. Each call therefore replaces the previous
				// item.
				String path = "/mnt/sdcard/点读附加数据" + "/" + "DDAddVedio"
						+ ends;
				if(!sd){
					path = "/mnt/extsd/点读附加数据" + "/" + "DDAddVedio"
							+ ends;
				}
				FileOutputStream fos = new FileOutputStream(
						path, false);
				try {
					byte[] buf = null;
					if(mIsNewFlash)
						buf = ndp.NdkDDAIGetNewMutlimediaData(mediaIndex,0, size);
					else
						buf = ndp.NdkDDAIGetMutlimediaData(mediaIndex,0, size);

					fos.write(buf);
				} finally {
					fos.close();
				}
				retval = PlayFrameUtil.playFrame(frameType, mActivity,
						path , mIsNewFlash, timeJson);
			} catch (Exception e) {
				e.printStackTrace();
				retval = false;
			}
		}
		return retval;
	}

	/**
	 * Builds a name from the book file name minus its last four characters, then the result of
	 * NdkPageNum2PicNum for the page, then the frame id and the media index. Example: for book
	 * "book.abc", frameId 7 and index 2, the result is "book" + picNum + "_7_2". It returns null
	 * when bookPath is null or empty or frameId is -1.
	 */
	public String getFramePath(int mediaIndex) {
		if (bookPath == null || "".equals(bookPath) || frameId == -1) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		File file = new File(bookPath);
		// 去掉书路径后缀
		buf.append(file.getName().subSequence(0, file.getName().length() - 4));
		buf.append(NdkDataProvider.NdkPageNum2PicNum(currPage));
		buf.append("_").append(frameId);
		buf.append("_").append(mediaIndex);
		return buf.toString();
	}

	/**
	 * These fields are set by saveFile and read by ReadVedio, so one large copy at a time relies
	 * on them.
	 */
	private int fileSize = 0;
	int order = 0;
	int curIndex = 0;



	class ReadVedio implements Runnable {
		public String timeJson = "";
		public String path = "";

		public ReadVedio(String t, String p) {
			timeJson = t;
			path = p;
		}

		@Override
		public void run() {
			// order is the ceiling of fileSize / FILE_SIZE. Example: 12582912 bytes gives 2 full
			// chunks plus a remainder, so order is 3. The last chunk is 12582912 - 2 * 5242880 =
			// 2097152 bytes.
			if (fileSize % FILE_SIZE == 0) {
				order = (int) (fileSize / FILE_SIZE);
			} else {
				order = (int) (fileSize / FILE_SIZE + 1);
			}
			try {
				// Opens in append mode on the empty file that saveFile created, so each chunk is
				// written after the previous one.
				fos = new FileOutputStream(path, true);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			boolean failed = false;
			for (int i = 0; i < order; ++i) {
				ConstPara.logd(TAG, "order: " + order);
				int size;
				if (i == order - 1) {
					size = (int) (fileSize - i * FILE_SIZE);
				} else {
					size = (int) FILE_SIZE;
				}
				byte[] buf = null;
				if(mIsNewFlash)
					buf = ndp.NdkDDAIGetNewMutlimediaData(curIndex,i, size);
				else
					buf = ndp.NdkDDAIGetMutlimediaData(curIndex,i, size);
				// On a write error the loop stops and failed is set. The partial file is then
				// deleted below, so the next tap starts the copy fresh.
				try {
					fos.write(buf);
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
					break;
				}
			}
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Message 12 is sent whether or not the copy failed, pairing with the message 11 sent
			// in saveFile.
			Message msg = new Message();
			msg.what = 12;
			mHandler.sendMessage(msg);
			if (failed) {
				new File(path).delete();
				return;
			}
			// Plays the tempFile field set by saveFile, which refers to the same file as path.
			PlayFrameUtil.playFrame(frameType, mActivity,
					tempFile.getAbsolutePath(), mIsNewFlash, timeJson);
			Thread.currentThread().interrupt();
		}
	}
}
