/*
 * Fetches a voice clip as bytes from the native data provider, writes it to one fixed temp file,
 * and returns that file's path, or null when no bytes came back or the write failed.
 * getDianDuVoice picks the source by mode and saveVoiceFile does the write. Every call overwrites
 * the same file, so a returned path only ever holds the latest clip.
 */
package com.hp.voice;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DianDuVoice {
	private static final String TAG = "DianDuVoice";

	/**
	 * TMP_DIR + TMP_NAME is the single output path shared by every mode.
	 */
	static String TMP_DIR = "/sdcard/audio/tmp/";
	static String TMP_NAME = "tmp.mp";

	public static final int ENGLISH = 0;
	public static final int CHINESE = 1;

	public static final int VMODE_PINDU = 1;
	public static final int VMODE_PAGE = 2; // 翻页
	public static final int VMODE_DIANDU = 4;// 点读
	public static final int VMODE_JIANGJIE = 5;// 讲解
	public static final int VMODE_JUESE = 6;// 角色
	public static final int VMODE_TEST = 8;
	public static final int VMODE_WOWENNIDA = 9;// 测试朗读

	/**
	 * ptIndex only reaches the provider for VMODE_WOWENNIDA; every other mode asks NdkGetPlayVoice
	 * for index 0.
	 */
	public static String getDianDuVoice(int ptIndex, int nLanType, int voiceMode) {
		String path = null;

		NdkDataProvider dataProvider = NdkDataProvider.getNdkDataProvider();

		switch (voiceMode) {
		// These four modes take the same branch as default; only VMODE_WOWENNIDA uses a different
		// provider call.
		case VMODE_PINDU:
		case VMODE_DIANDU:
		case VMODE_JIANGJIE:// 讲解
		case VMODE_JUESE:// 角色
			if(saveVoiceFile(dataProvider.NdkGetPlayVoice(0, nLanType,
					voiceMode))){
				path = TMP_DIR + TMP_NAME;
			}
			break;
		case VMODE_WOWENNIDA:
			if(saveVoiceFile(NdkDataProvider.NdkGetCeshiPlayVoice(ptIndex,
					nLanType))){
				path = TMP_DIR + TMP_NAME;
			}
			break;
		default:
			if(saveVoiceFile(dataProvider.NdkGetPlayVoice(0, nLanType,
					voiceMode))){
				path = TMP_DIR + TMP_NAME;
			}
			break;
		}
		return path;
	}

	/**
	 * Returns false for a null buffer or an IOException, true once all bytes are written. Because
	 * FileOutputStream truncates the file, a shorter clip leaves no bytes of the previous one
	 * behind.
	 */
	static boolean saveVoiceFile(byte[] buf) {
		boolean rc = false;
		if (buf == null) {
			ConstPara.logd(TAG, "getDianDuVoice buf = null");
			return rc;
		}
		ConstPara.logd(TAG, "getDianDuVoice len=" + buf.length);

		File dir = new File(TMP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File fp = new File(TMP_DIR + TMP_NAME);

		try {
			if (!fp.exists()) {
				fp.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(fp);
			try {
				out.write(buf);
			} finally {
				out.close();
			}
			rc = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rc;
	}
}
