/*
 * Maps integer voice ids to MP3 asset paths and makes those files available as copies under two
 * hidden sdcard directories. checkVoiceFile looks for an init marker in each copy directory. If
 * either marker is absent, extractVoiceFiles copies every mapped asset out through the
 * AssetManager and then writes both markers. getVoicePathById turns an id into a path, switching
 * from the asset-relative form to the sdcard copy when the relative file is absent, and wipes the
 * copy directories when the copy is absent too. All shared state is the static map and the
 * directory prefix strings, which the lookup and the extraction rewrite paths with in the same
 * way.
 */
package com.hp.voice;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class TiShiVoice {
	/**
	 * Asset-relative prefixes. Every map value starts with one of these two, and both the lookup
	 * and the extraction swap them for the sdcard prefixes below by plain string replacement, so
	 * the two pairs must stay in step.
	 */
	static String PINGCE_DIR = "pcvoice/";
	static String SYS_VOICE_DIR = "sysvoice/";

	/**
	 * Sdcard directories that receive the extracted copies; for example a value of pcvoice/1.mp3
	 * becomes /sdcard/.pcvoice/1.mp3.
	 */
	static String PINGCE_DIR2 = "/sdcard/.pcvoice/";
	static String SYS_VOICE_DIR2 = "/sdcard/.sysvoice/";

	/**
	 * Directories that hold the init markers and that deleteFile removes. They name the same
	 * places as the copy directories, so removing them also drops the markers and forces a fresh
	 * extraction on the next checkVoiceFile.
	 */
	static String PINGCE_DIR2_CHECK = "/sdcard/.pcvoice/";
	static String SYS_VOICE_DIR2_CHECK = "/sdcard/.sysvoice/";
	/**
	 * Id to asset path, filled once in the static block. extractVoiceFiles walks all its values,
	 * so an asset path added here that is not in the app's assets makes extraction stop at that
	 * entry.
	 */
	static HashMap<Integer, String> mFileMap = new HashMap<Integer, String>();
	static
	{
		// Ids do not follow file names throughout: 304 to 308 map to 23, 22, 24, 20 and 21, so
		// always look a name up by id rather than computing it.
		mFileMap.put(290, PINGCE_DIR + "1.mp3");
		mFileMap.put(291, PINGCE_DIR + "2.mp3");
		mFileMap.put(292, PINGCE_DIR + "3.mp3");
		mFileMap.put(293, PINGCE_DIR + "4.mp3");
		mFileMap.put(294, PINGCE_DIR + "5.mp3");
		mFileMap.put(295, PINGCE_DIR + "6.mp3");
		mFileMap.put(296, PINGCE_DIR + "7.mp3");
		mFileMap.put(297, PINGCE_DIR + "8.mp3");
		mFileMap.put(298, PINGCE_DIR + "9.mp3");
		mFileMap.put(299, PINGCE_DIR + "10.mp3");
		mFileMap.put(300, PINGCE_DIR + "11.mp3");
		mFileMap.put(301, PINGCE_DIR + "12.mp3");
		mFileMap.put(302, PINGCE_DIR + "13.mp3");
		mFileMap.put(303, PINGCE_DIR + "14.mp3");
		mFileMap.put(307, PINGCE_DIR + "20.mp3");
		mFileMap.put(308, PINGCE_DIR + "21.mp3");
		mFileMap.put(305, PINGCE_DIR + "22.mp3");
		mFileMap.put(304, PINGCE_DIR + "23.mp3");
		mFileMap.put(306, PINGCE_DIR + "24.mp3");
		mFileMap.put(388, PINGCE_DIR + "recoderbegin.mp3");
		mFileMap.put(389, PINGCE_DIR + "recoderend.mp3");
		
		
		// File names ending 705 to 707 go to ids 385 to 387, and the names from 708 on start again
		// at id 309, so id and name run in parallel only from 309 to 384.
		mFileMap.put( 385, PINGCE_DIR + "T7130705.mp3");
		mFileMap.put( 386, PINGCE_DIR + "T7130706.mp3");
		mFileMap.put( 387, PINGCE_DIR + "T7130707.mp3");
		mFileMap.put( 309, PINGCE_DIR + "T7130708.mp3");
		mFileMap.put( 310, PINGCE_DIR + "T7130709.mp3");
		mFileMap.put( 311, PINGCE_DIR + "T7130710.mp3");
		mFileMap.put( 312, PINGCE_DIR + "T7130711.mp3");
		mFileMap.put( 313, PINGCE_DIR + "T7130712.mp3");
		mFileMap.put( 314, PINGCE_DIR + "T7130713.mp3");
		mFileMap.put( 315, PINGCE_DIR + "T7130714.mp3");
		mFileMap.put( 316, PINGCE_DIR + "T7130715.mp3");
		mFileMap.put( 317, PINGCE_DIR + "T7130716.mp3");
		mFileMap.put( 318, PINGCE_DIR + "T7130717.mp3");
		mFileMap.put( 319, PINGCE_DIR + "T7130718.mp3");
		mFileMap.put( 320, PINGCE_DIR + "T7130719.mp3");
		mFileMap.put( 321, PINGCE_DIR + "T7130720.mp3");
		mFileMap.put( 322, PINGCE_DIR + "T7130721.mp3");
		mFileMap.put( 323, PINGCE_DIR + "T7130722.mp3");
		mFileMap.put( 324, PINGCE_DIR + "T7130723.mp3");
		mFileMap.put( 325, PINGCE_DIR + "T7130724.mp3");
		mFileMap.put( 326, PINGCE_DIR + "T7130725.mp3");
		mFileMap.put( 327, PINGCE_DIR + "T7130726.mp3");
		mFileMap.put( 328, PINGCE_DIR + "T7130727.mp3");
		mFileMap.put( 329, PINGCE_DIR + "T7130728.mp3");
		mFileMap.put( 330, PINGCE_DIR + "T7130729.mp3");
		mFileMap.put( 331, PINGCE_DIR + "T7130730.mp3");
		mFileMap.put( 332, PINGCE_DIR + "T7130731.mp3");
		mFileMap.put( 333, PINGCE_DIR + "T7130732.mp3");
		mFileMap.put( 334, PINGCE_DIR + "T7130733.mp3");
		mFileMap.put( 335, PINGCE_DIR + "T7130734.mp3");
		mFileMap.put( 336, PINGCE_DIR + "T7130735.mp3");
		mFileMap.put( 337, PINGCE_DIR + "T7130736.mp3");
		mFileMap.put( 338, PINGCE_DIR + "T7130737.mp3");
		mFileMap.put( 339, PINGCE_DIR + "T7130738.mp3");
		mFileMap.put( 340, PINGCE_DIR + "T7130739.mp3");
		mFileMap.put( 341, PINGCE_DIR + "T7130740.mp3");
		mFileMap.put( 342, PINGCE_DIR + "T7130741.mp3");
		mFileMap.put( 343, PINGCE_DIR + "T7130742.mp3");
		mFileMap.put( 344, PINGCE_DIR + "T7130743.mp3");
		mFileMap.put( 345, PINGCE_DIR + "T7130744.mp3");
		mFileMap.put( 346, PINGCE_DIR + "T7130745.mp3");
		mFileMap.put( 347, PINGCE_DIR + "T7130746.mp3");
		mFileMap.put( 348, PINGCE_DIR + "T7130747.mp3");
		mFileMap.put( 349, PINGCE_DIR + "T7130748.mp3");
		mFileMap.put( 350, PINGCE_DIR + "T7130749.mp3");
		mFileMap.put( 351, PINGCE_DIR + "T7130750.mp3");
		mFileMap.put( 352, PINGCE_DIR + "T7130751.mp3");
		mFileMap.put( 353, PINGCE_DIR + "T7130752.mp3");
		mFileMap.put( 354, PINGCE_DIR + "T7130753.mp3");
		mFileMap.put( 355, PINGCE_DIR + "T7130754.mp3");
		mFileMap.put( 356, PINGCE_DIR + "T7130755.mp3");
		mFileMap.put( 357, PINGCE_DIR + "T7130756.mp3");
		mFileMap.put( 358, PINGCE_DIR + "T7130757.mp3");
		mFileMap.put( 359, PINGCE_DIR + "T7130758.mp3");
		mFileMap.put( 360, PINGCE_DIR + "T7130759.mp3");
		mFileMap.put( 361, PINGCE_DIR + "T7130760.mp3");
		mFileMap.put( 362, PINGCE_DIR + "T7130761.mp3");
		mFileMap.put( 363, PINGCE_DIR + "T7130762.mp3");
		mFileMap.put( 364, PINGCE_DIR + "T7130763.mp3");
		mFileMap.put( 365, PINGCE_DIR + "T7130764.mp3");
		mFileMap.put( 366, PINGCE_DIR + "T7130765.mp3");
		mFileMap.put( 367, PINGCE_DIR + "T7130766.mp3");
		mFileMap.put( 368, PINGCE_DIR + "T7130767.mp3");
		mFileMap.put( 369, PINGCE_DIR + "T7130768.mp3");
		mFileMap.put( 370, PINGCE_DIR + "T7130769.mp3");
		mFileMap.put( 371, PINGCE_DIR + "T7130770.mp3");
		mFileMap.put( 372, PINGCE_DIR + "T7130771.mp3");
		mFileMap.put( 373, PINGCE_DIR + "T7130772.mp3");
		mFileMap.put( 374, PINGCE_DIR + "T7130773.mp3");
		mFileMap.put( 375, PINGCE_DIR + "T7130774.mp3");
		mFileMap.put( 376, PINGCE_DIR + "T7130775.mp3");
		mFileMap.put( 377, PINGCE_DIR + "T7130776.mp3");
		mFileMap.put( 378, PINGCE_DIR + "T7130777.mp3");
		mFileMap.put( 379, PINGCE_DIR + "T7130778.mp3");
		mFileMap.put( 380, PINGCE_DIR + "T7130779.mp3");
		mFileMap.put( 381, PINGCE_DIR + "T7130780.mp3");
		mFileMap.put( 382, PINGCE_DIR + "T7130781.mp3");
		mFileMap.put( 383, PINGCE_DIR + "T7130782.mp3");
		mFileMap.put( 384, PINGCE_DIR + "T7130783.mp3");
		
		mFileMap.put( 390, PINGCE_DIR + "T7130901.mp3");
		mFileMap.put( 391, PINGCE_DIR + "T7130902.mp3");
		mFileMap.put( 392, PINGCE_DIR + "T7130903.mp3");
		mFileMap.put( 393, PINGCE_DIR + "T7130904.mp3");
		mFileMap.put( 394, PINGCE_DIR + "T7130905.mp3");
		mFileMap.put( 395, PINGCE_DIR + "T7130906.mp3");
		mFileMap.put( 396, PINGCE_DIR + "T7130907.mp3");
		mFileMap.put( 397, PINGCE_DIR + "T7130908.mp3");
		
			

		// System prompts use ids 1 to 50 and 214 to 220; ids between them have no entry, and
		// getVoicePathById returns null for those.
		mFileMap.put(1, SYS_VOICE_DIR + "T001.mp3");
		mFileMap.put(2, SYS_VOICE_DIR + "T008.mp3");
		mFileMap.put(3, SYS_VOICE_DIR + "T012.mp3");
		mFileMap.put(4, SYS_VOICE_DIR + "T017.mp3");
		mFileMap.put(5, SYS_VOICE_DIR + "T023.mp3");
		mFileMap.put(6, SYS_VOICE_DIR + "T024.mp3");
		mFileMap.put(7, SYS_VOICE_DIR + "T025.mp3");
		mFileMap.put(8, SYS_VOICE_DIR + "T026.mp3");
		mFileMap.put(9, SYS_VOICE_DIR + "T027.mp3");
		mFileMap.put(10, SYS_VOICE_DIR + "T028.mp3");
		mFileMap.put(11, SYS_VOICE_DIR + "T029.mp3");
		mFileMap.put(12, SYS_VOICE_DIR + "T030.mp3");
		mFileMap.put(13, SYS_VOICE_DIR + "T031.mp3");
		mFileMap.put(14, SYS_VOICE_DIR + "T032.mp3");
		mFileMap.put(15, SYS_VOICE_DIR + "T033.mp3");
		mFileMap.put(16, SYS_VOICE_DIR + "T034.mp3");
		mFileMap.put(17, SYS_VOICE_DIR + "T035.mp3");
		mFileMap.put(18, SYS_VOICE_DIR + "T036.mp3");
		mFileMap.put(19, SYS_VOICE_DIR + "T037.mp3");
		mFileMap.put(20, SYS_VOICE_DIR + "T038.mp3");
		mFileMap.put(21, SYS_VOICE_DIR + "T039.mp3");
		mFileMap.put(22, SYS_VOICE_DIR + "T040.mp3");
		mFileMap.put(23, SYS_VOICE_DIR + "T041.mp3");
		mFileMap.put(24, SYS_VOICE_DIR + "T042.mp3");
		mFileMap.put(25, SYS_VOICE_DIR + "T043.mp3");
		mFileMap.put(26, SYS_VOICE_DIR + "T044.mp3");
		mFileMap.put(27, SYS_VOICE_DIR + "T045.mp3");
		mFileMap.put(28, SYS_VOICE_DIR + "T046.mp3");
		mFileMap.put(29, SYS_VOICE_DIR + "T047.mp3");
		mFileMap.put(30, SYS_VOICE_DIR + "T072.mp3");
		mFileMap.put(31, SYS_VOICE_DIR + "T073.mp3");
		mFileMap.put(32, SYS_VOICE_DIR + "T093.mp3");
		mFileMap.put(33, SYS_VOICE_DIR + "T094.mp3");
		mFileMap.put(34, SYS_VOICE_DIR + "T095.mp3");
		mFileMap.put(35, SYS_VOICE_DIR + "T096.mp3");
		mFileMap.put(36, SYS_VOICE_DIR + "T097.mp3");
		mFileMap.put(37, SYS_VOICE_DIR + "T098.mp3");
		mFileMap.put(38, SYS_VOICE_DIR + "T099.mp3");
		mFileMap.put(39, SYS_VOICE_DIR + "T103.mp3");
		mFileMap.put(40, SYS_VOICE_DIR + "T104.mp3");
		mFileMap.put(41, SYS_VOICE_DIR + "T105.mp3");
		mFileMap.put(42, SYS_VOICE_DIR + "T106.mp3");
		mFileMap.put(43, SYS_VOICE_DIR + "T113.mp3");
		mFileMap.put(44, SYS_VOICE_DIR + "T114.mp3");
		mFileMap.put(45, SYS_VOICE_DIR + "T115.mp3");
		mFileMap.put(46, SYS_VOICE_DIR + "T116.mp3");
		mFileMap.put(47, SYS_VOICE_DIR + "T117.mp3");
		mFileMap.put(48, SYS_VOICE_DIR + "T118.mp3");
		mFileMap.put(49, SYS_VOICE_DIR + "T119.mp3");
		mFileMap.put(50, SYS_VOICE_DIR + "T120.mp3");
		mFileMap.put(214, SYS_VOICE_DIR + "T564.mp3");
		mFileMap.put(215, SYS_VOICE_DIR + "T565.mp3");
		mFileMap.put(216, SYS_VOICE_DIR + "T566.mp3");
		mFileMap.put(217, SYS_VOICE_DIR + "T567.mp3");
		mFileMap.put(218, SYS_VOICE_DIR + "T568.mp3");
		mFileMap.put(219, SYS_VOICE_DIR + "T569.mp3");
		mFileMap.put(220, SYS_VOICE_DIR + "T570.mp3");
		
	}

	/**
	 * Returns null for an unmapped id. For id 290 it first tests pcvoice/1.mp3, which a relative
	 * File resolves against the process working directory; if that is absent it returns
	 * /sdcard/.pcvoice/1.mp3. The sdcard path is returned even when that copy is missing too,
	 * after deleteFile has cleared the copy directories and their markers, so callers may receive
	 * a path that does not exist yet.
	 */
	public static String getVoicePathById(int id) {
		String path = mFileMap.get(id);
		if (path != null) {
			try {
				File f = new File(path);
				if (!f.exists()) {
					// Fall back to the copies extracted to the sdcard
					path = path.replace(PINGCE_DIR, PINGCE_DIR2);
					// Runs after the pcvoice replacement. Neither sdcard prefix contains the other
					// asset prefix, so at most one of the two replacements changes a given path.
					path = path.replace(SYS_VOICE_DIR, SYS_VOICE_DIR2);
					File fe = new File(path);
					if (!fe.exists()) {
						deleteFile();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	
	/**
	 * Removes a file or directory tree depth first, so each directory is emptied before its own
	 * delete. A path that does not exist counts as success. Returns false when a plain file cannot
	 * be deleted or when a child fails. A failing child ends the loop and leaves later siblings in
	 * place, but the directory delete is still attempted.
	 */
	private static boolean deleteDirectory(String filePath)
    {
		boolean flag = true;
        File file = new File(filePath);
        //判断目录或文件是否存在
        if (!file.exists()){
           return true; 
        }
        //不是目录时直接删除
        if (!file.isDirectory()) {
            flag = file.delete();
            if (!flag){
                return false;
            }
        } else {
            //为目录时调用自身
        	File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag){
                    break;
                }
            }
            // 删除目录
            file.delete();
            if (!flag){
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Removes both copy directories together with their init markers, plus two further fixed
	 * sdcard directories, ignoring every result.
	 */
	public static void  deleteFile()
    {
		deleteDirectory(PINGCE_DIR2_CHECK);
		deleteDirectory(SYS_VOICE_DIR2_CHECK);
		
		//清除点读附加数据
		deleteDirectory("/mnt/sdcard/点读附加数据/");
		deleteDirectory("/mnt/sdcard/tmp/");
		
    }
	
	/**
	 * Extraction runs only when either marker is missing. An extraction that failed part way
	 * writes no markers, so it is retried on the next call.
	 */
	public static void checkVoiceFile(Context context) {
		File f = new File(PINGCE_DIR2_CHECK + "init");
		File f2 = new File(SYS_VOICE_DIR2_CHECK + "init");
		if (!f.exists() || !f2.exists()) {
			extractVoiceFiles(context);
		}
	}

	/**
	 * Copies every mapped asset to its sdcard path, overwriting existing copies. The two init
	 * markers are created only after the loop has finished.
	 */
	public static void extractVoiceFiles(Context context) {
		try {
			
			
			String outFile;
			File ff = new File(PINGCE_DIR2);
			if (!ff.exists()) {
				ff.mkdirs();
			}
			ff = new File(SYS_VOICE_DIR2);
			if (!ff.exists()) {
				ff.mkdirs();
			}

			AssetManager am = context.getAssets();
			// An exception here, from opening an asset or writing a copy, ends the whole method
			// through the outer catch. Later entries are then not copied and the markers stay
			// unwritten.
			for (String value : mFileMap.values()) {
				InputStream is;
				int size;
				byte[] buffer;
				is = am.open(value);
				try {
					size = is.available();
					outFile = value;
					buffer = new byte[size];
					// The asset is read into memory before the output file is opened, so the input
					// stream is already closed when writing starts.
					is.read(buffer);
				} finally {
					is.close();
				}

				outFile = outFile.replace(PINGCE_DIR, PINGCE_DIR2);
				outFile = outFile.replace(SYS_VOICE_DIR, SYS_VOICE_DIR2);
				File f = new File(outFile);
				if (!f.exists()) {
					f.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(buffer);
				} finally {
					fos.close();
				}

			}

			// The _CHECK fields are separate variables from the copy directories, so their
			// directories are created here before the markers are written.
			File tempFile =  new File( PINGCE_DIR2_CHECK);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			tempFile =  new File(PINGCE_DIR2_CHECK + "init");
			tempFile.createNewFile();
			
			tempFile =  new File( SYS_VOICE_DIR2_CHECK);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			tempFile =  new File(SYS_VOICE_DIR2_CHECK + "init");
			tempFile.createNewFile();

		} catch (Exception e) {
			// Failures are only logged and callers get no signal; checkVoiceFile detects them
			// later through the missing markers.
			Log.i("Voice", e.toString());
		}
	}

}
