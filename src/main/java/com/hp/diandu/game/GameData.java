/*
 * Copies game data from the native provider into a file and returns that file's path, chosen by
 * subject. Chinese and math share one fixed file. English uses a shared file for small data, or a
 * file named from book, page and frame when the data is at least 5 MB. Big files that already
 * exist are reused without rewriting. For big data the handler gets message 11 before writing and
 * 12 after.
 */
package com.hp.diandu.game;

import android.os.Handler;
import android.os.Message;

import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * 拷贝游戏需要的数据 输入参数：科目（语数英）
 * </p>
 * 
 */
public class GameData {
	/**
	 * Only these three subject codes are accepted; getGameData returns null for any other value.
	 */
	private final int CHINESE = 1, MATH = 2, ENGLISH = 3;
	/**
	 * 5 * 1024 * 1024 = 5242880 bytes. A size at or above this takes the big-data handling.
	 */
	private final int FILE_SIZE = 5 * 1024 * 1024;
	private final String PATH1 = "/mnt/sdcard/system/flash/dd_train.bin";
	private final String DIR = "/mnt/sdcard/点读附加数据";
	private final String PATH2 = DIR + "/DianDuAddDin.din";
	private NdkDataProvider dp;
	private String bookPath;
	private int curPage;
	private int frameId;
	private Handler gHandler;

	public GameData() {
	}

	/**
	 * getGameData reads dp and, for big data, gHandler. The no-argument constructor leaves both
	 * null, so this constructor must be used first.
	 */
	public GameData(NdkDataProvider mdp, String mBookPath, int mCurPage,
			int mFrameId, Handler handler) {

		this.dp = mdp;
		this.bookPath = mBookPath;
		this.curPage = mCurPage;
		this.frameId = mFrameId;
		this.gHandler = handler;

	}

	public String getGameData(int subject) {

		String strPath = "";
		// The size is read once, up front. It decides the English file name, whether an existing
		// file is reused, and whether handler messages are sent.
		int size = dp.NdkDDAIGetGameDataSize();

		switch (subject) {
		case CHINESE:
			strPath = PATH1;
			break;
		case MATH:
			strPath = PATH1;
			break;
		case ENGLISH:
			if (size >= FILE_SIZE) {
				// 大数据按书名、页码和框架号单独保存
				File file = new File(bookPath);
				// The book file name must have at least 4 characters, or substring throws. For
				// example, "abc.bin" with page 12 and frame 3 gives DIR + "/abc12_3.din".
				strPath = DIR
						+ "/"
						+ file.getName()
								.substring(0, file.getName().length() - 4);
				strPath += curPage;
				strPath += "_";
				strPath += frameId;
				strPath += ".din";
			} else {
				strPath = PATH2;
			}
			break;
		default:
			return null;
		}

		File dir = new File(DIR);
		if (!dir.exists())
			dir.mkdirs();
		File filePath = new File(strPath);
		// Small data is always rewritten. Big data returns an existing file untouched, including
		// the shared Chinese and math path.
		if (!filePath.exists()) {
			try {
				filePath.createNewFile();
			} catch (IOException e) {
				 
				e.printStackTrace();
			}
		} else {
			// 大数据文件已存在时直接使用
			if (size >= FILE_SIZE) {
				return strPath;
			}
		}
		FileOutputStream fileWrite = null;
		try {
			if (size >= FILE_SIZE) {
				Message msg = new Message();
				msg.what = 11;
				gHandler.sendMessage(msg);
			}

			fileWrite = new FileOutputStream(strPath, false);

			byte[] subBuffer = dp.NdkDDAIGetGameData();

			try {
				fileWrite.write(subBuffer);
			} catch (IOException e) {
				 
				e.printStackTrace();
				// After a failed write the partial file is deleted, but strPath is still returned.
				filePath.delete();
			} finally {
				try {
					fileWrite.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			 
			e.printStackTrace();
		}
		
		// Message 12 is sent even when opening or writing the file failed.
		if (size >= FILE_SIZE) {

			Message msg = new Message();
			msg.what = 12;
			gHandler.sendMessage(msg);
		}
		return strPath;
	}

}
