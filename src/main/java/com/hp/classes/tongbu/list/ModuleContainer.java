/*
 * Scans storage directories for course files, classifies each by extension through the
 * subclass-supplied extMap and subMap, and turns each accepted file into a ModuleInfo. Each
 * ModuleInfo is pushed to the DisplayData singleton and also appended to the caller's list.
 * Subclasses implement the public listing methods and call the protected getFlashFileList
 * overloads. Those overloads resolve a root prefix, walk directories to a set depth, drop paths
 * matching the exclusion filter, and visit the priority subject before the rest. The walks poll
 * ModuleListScanner.isForcedStoped so a scan can end early, and configHtmlParser separately reads
 * a book description in XML.
 */
package com.hp.classes.tongbu.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.storage.StorageManager;
import android.util.Log;
import android.util.Xml;

import com.hp.classes.tongbu.info.DisplayData;
import com.hp.classes.tongbu.info.ModuleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class ModuleContainer {
	private static final String DEFAULTCONFIG = "config"; //微课件配置文件名称
	private static final String TAG = "ModuleList";
	public class FILESOURCE {
		public static final int NONE = 0;
		public static final int SDCARD = 1;
		public static final int EXTSD = 2;
		public static final int SDCARD_EXTSD = 3;
	}
	
	public class FILETYPE {
		public static final int eTYPE_NONE = 0;
		public static final int eTYPE_SWF = 1;
		public static final int eTYPE_ENR = 2;
		public static final int eTYPE_ELR = 3;
		public static final int eTYPE_EBR = 4;
		public static final int eTYPE_MP3 = 5;
		public static final int eTYPE_AVI = 6;
		public static final int eTYPE_CNT = 7;
		public static final int eTYPE_KBK = 8;
		public static final int eTYPE_ECLS = 9;
		public static final int eTYPE_TBF = 10;
		public static final int eTYPE_EXM = 11;
		public static final int eTYPE_MBR = 12;
	}
	
	public class SUBTYPE {
		public static final int eSub_NONE = 0;
		public static final int eSub_CNT = 1;
		public static final int eSub_AV = 2;
		public static final int eSub_AVB = 3;
		public static final int eSub_STD = 4;
		public static final int eSub_CAS = 5;
		public static final int eSub_TBK = 6;
		public static final int eSub_KBK = 7;
		public static final int eSub_DRM = 8;
		public static final int eSub_XBK = 9;
		public static final int eSub_TBF = 10; 
		public static final int eSub_CBK = 11;
		public static final int eSub_HTL = 12;
		public static final int eSub_MBR = 13;
		public static final int eSub_EXM = 14; 
	}
	
	public class SUBJECT {
		public static final int eSUB_YY = 0;
		public static final int eSUB_YW = 1;
		public static final int eSUB_SX = 2;
		public static final int eSUB_WL = 3;
		public static final int eSUB_SW = 4;
		public static final int eSUB_DL = 5;
		public static final int eSUB_ZZ = 6;
		public static final int eSUB_LS = 7;
		public static final int eSUB_HX = 8;
		public static final int eSUB_KX = 9;
		public static final int eSUB_OTHER = 10;
		public static final int eSUB_ALL = 11;
		public static final int eSUB_START = 0;
		public static final int eSUB_END   = 11;
		public static final int eSUB_NONE = -1;;
	}
	/**
	 * Depth used by getFileList(String): the start directory plus three levels of subdirectories,
	 * because the recursive walk decrements depth before deciding whether to descend.
	 */
	private static final int SEARCH_DIR_DEPTH = 4; 
	/**
	 * Maps FILESOURCE codes to mount prefixes; getPathPrefix falls back to the SDCARD prefix for
	 * unmapped codes and replaces the EXTSD entry with the removable volume found at runtime.
	 */
	static HashMap<Integer, String> pathMap = new HashMap<Integer, String>();
	
	static {
		pathMap.put(FILESOURCE.SDCARD, "/mnt/sdcard/");
		pathMap.put(FILESOURCE.EXTSD, "/mnt/extsd/");
	}
	private Context mContext = null;
	/**
	 * Copied into every ModuleInfo this container creates.
	 */
	public int id = 0; 
	/**
	 * Substrings; any collected path containing one of them is dropped by removeSpecificPaths, and
	 * null disables filtering.
	 */
	private String[] excludedPath = null;
	
	/**
	 * Subject index scanned first by the getFlashFileList overloads and reported by
	 * endSearchUpdate; a value outside the path array's range means no subject is scanned first.
	 */
	private int mPrioritySubject = 0;
	
	public ModuleContainer(Context ctx, String[] filter, int id) {
		mContext = ctx;
		excludedPath = filter;
		this.id = id;
	}
	
	public void setPriority(int index) {
		mPrioritySubject = index;
	}
	
	public ModuleContainer(Context ctx, int id) {
		this(ctx, null, id);
	}
	
	abstract public List<ModuleInfo> getModuleList();
	abstract public String getModuleFilePath();
	abstract public List<ModuleInfo> getFileTypeModules(int source);
	
	/**
	 * Two passes keep removal from shifting indices still to be visited: the first records
	 * matching indices in ascending order, the second removes them from the highest down. For [a,
	 * b, c] with b and c matching, delIndex is [1, 2], and removing 2 then 1 leaves [a].
	 */
	private void removeSpecificPaths(List<String> paths) {
		if (excludedPath != null) {
			int i = 0;
			List<Integer> delIndex = new ArrayList<Integer>();
			
			for(i = 0; i < paths.size(); i++) {
				for(int j = 0; j < excludedPath.length; j++) {
					if (paths.get(i).contains(excludedPath[j])) {
						delIndex.add(i);
						break;
					}
				}
			}
			
			for(i = delIndex.size() - 1; i >= 0; i--) {
				// intValue makes this call remove(int) by position rather than remove(Object),
				// which would look for an Integer element and remove nothing.
				paths.remove(delIndex.get(i).intValue());
			}
		}
	}
	
	protected List<String> getFileList(String path) {
		List<String> fileList = new ArrayList<String>();
		getFileList(fileList, path, SEARCH_DIR_DEPTH);
		removeSpecificPaths(fileList);
		return fileList;
	}
	
	/**
	 * Same as the one-argument form but with a caller-chosen depth; depth 1 lists only the regular
	 * files directly inside path.
	 */
	protected List<String> getFileList(String path, int depth) {
		List<String> fileList = new ArrayList<String>();
		getFileList(fileList, path, depth);
		removeSpecificPaths(fileList);
		return fileList;
	}
	
	/**
	 * True when path is a directory that directly holds a regular file whose name ends in .tbk in
	 * any letter case; subdirectories are not searched.
	 */
	private boolean isHaveTbkFile(String path) {
		boolean result = false;
		if (path == null) {
			return result;
		}
		File file = new File(path);
		if (!file.isDirectory()) {
			return result;
		}
		File[] files = file.listFiles();
		for (File f : files) {
			if (f.isFile() && f.getAbsolutePath().toLowerCase().endsWith(".tbk")) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Checks for a sibling named by appending .tbk, e.g. /a/book yields true if /a/book.tbk
	 * exists.
	 */
	private boolean isHaveTbkCompany(String path) {
		boolean result = false;
		if (path == null) {
			return result;
		}
		File file = new File(path + ".tbk");
		if (file.exists()) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Recursive walk that appends supported regular files to outList; directories are only
	 * descended into, never added. depth is decremented first, so depth 1 lists files in path only
	 * and depth 2 also descends one level. Returns false when stopped, when path cannot be listed,
	 * or when the shared outList is still empty, so the result reflects the whole list and not
	 * only this call's additions.
	 */
	private boolean getFileList(List<String> outList, String path, int depth) {
		boolean bReturn = false; 
		if (ModuleListScanner.isForcedStoped())
			return bReturn;
		File dFile = new File(path);
		File[] files = dFile.listFiles();
		if (files == null) {
			return bReturn;
		}
		depth--;
		for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
			String filePath = files[fileIndex].getAbsolutePath();
			if (files[fileIndex].isDirectory() ) {
				if (depth > 0) {
					getFileList(outList, filePath, depth);
				}
			} else {
				if (!isFileTypeSupported(filePath)) {
					continue;
				}
				
				outList.add(filePath);
			}
		
		}
		if (outList.size() > 0) { 
			bReturn = true;
		}
		return bReturn;
	}
	
	/**
	 * Takes the text between the last '/' and the last '.', e.g. /mnt/sdcard/x/lesson.swf gives
	 * lesson. It returns null when the last dot precedes the last slash, as in /a.b/c.
	 */
	protected String getModuleNameFromPath(String path) {
		int s = path.lastIndexOf('/');	
		int e = path.lastIndexOf('.');
		if (s == -1) {
			s = 0;
		} else {
			s += 1;
		}
		if (e == -1) {
			e = path.length() - 1;
		}
		if (e < s) {
			return null;
		}
		return path.substring(s, e);
	}
	
	// 取扩展名，无扩展名时默认为 "tbk"
	public static String getExtName(String path) {
		String extName = "tbk";
		int s = path.lastIndexOf('.');
		int e = path.length();
		// The pre-increment moves s past the dot and rejects a trailing dot: file.mp3 gives mp3,
		// while file. keeps the default.
		if (s != -1 && ++s < e) {
			extName = path.substring(s, e);
		}
		return extName;
	}
	
	/**
	 * For an existing regular file returns its parent directory; for anything else, including a
	 * directory or a missing path, returns the last name element of path itself.
	 */
	protected String getFileParentDir(String path) {
		String parentDir = null;
		if (path == null) {
			return parentDir;
		}
		File file = new File(path);
		if (file.isFile()) {
			parentDir = file.getParent();
		} else {
			parentDir = file.getName();
		}
		return parentDir;
	}
	
	/**
	 * Everything after the last '/', or the whole string when there is none.
	 */
	private String getFileName(String path) {
		String name = null;
		if (path == null) {
			return name;
		}
		int s = path.lastIndexOf('/');
		if (s == -1) {
			s = 0;
		} else {
			s += 1;
		}
		name = path.substring(s);
		return name;
	}
	
	/**
	 * Scans only the top level of an absolute path and derives the subject from keywords in each
	 * file path rather than from a caller's index.
	 */
	protected void getFlashFileList(List<ModuleInfo> mInfos, String path) {
		if (!ModuleListScanner.isForcedStoped())
			getPathFileList(mInfos, path);
	}

	/**
	 * Tells DisplayData that the priority subject has been scanned; the String[] overload of
	 * getFlashFileList does not report this itself.
	 */
	protected void endSearchUpdate() {
		DisplayData dd = DisplayData.getInstance();
		dd.subjectScanEnd(mPrioritySubject);
	}
	
	/**
	 * Scans paths[mPrioritySubject] under every root first, then each other index in order, using
	 * the array index as the subject; for three paths with priority 1 the order is 1, 0, 2. The
	 * stop flag is checked here only between subjects, and the per-file walk checks it as well.
	 */
	protected void getFlashFileList(List<ModuleInfo> mInfos, String[] paths, List<Integer> roots) {
		if (mPrioritySubject >= 0 && mPrioritySubject < paths.length) {
			String path = paths[mPrioritySubject];
			for (int root : roots) {
				getFlashFileList(mInfos, path, root, mPrioritySubject);
			}
		}
		
		for (int i = 0; i < paths.length; i++) {
			if (mPrioritySubject == i) continue;
			if (ModuleListScanner.isForcedStoped())
				break;
			String path = paths[i];
			for (int root : roots) {
				getFlashFileList(mInfos, path, root, i);
			}
		}
	}
	
	/**
	 * Each row lists one directory per subject index, and only indices below the shortest row's
	 * length are scanned, e.g. rows of length 5 and 3 scan indices 0 to 2. The priority column is
	 * scanned across every row and root first, then the remaining columns in order, with
	 * DisplayData.subjectScanEnd called after each finished column. A stop returns at once without
	 * reporting the column in progress.
	 */
	protected void getFlashFileList(List<ModuleInfo> mInfos, String[][] paths, List<Integer> roots) {
		if (paths == null) {
			return;
		}
		int minSize = paths[0].length;
		for (String[] pa:paths) {
			if (minSize > pa.length) {
				minSize = pa.length;
			}
		}
		
		DisplayData dd = DisplayData.getInstance();
		if (mPrioritySubject >= 0 && mPrioritySubject < minSize) {
			for (String[] psubject:paths) {
				if (ModuleListScanner.isForcedStoped()) 
					return;
				
				String path = psubject[mPrioritySubject];
				for (int root:roots) {
					if (ModuleListScanner.isForcedStoped()) 
						return;
					
					getFlashFileList(mInfos, path, root, mPrioritySubject);
				}
			}
			dd.subjectScanEnd(mPrioritySubject);
		}

		if (ModuleListScanner.isForcedStoped()) 
			return;

		for (int i = 0; i < minSize; i++) {
			if (mPrioritySubject == i) continue;
			if (!ModuleListScanner.isForcedStoped()) {
				for (String[] psubject:paths) {
					if (ModuleListScanner.isForcedStoped()) 
						return;
					
					String path = psubject[i];
					for (int root:roots) {
						getFlashFileList(mInfos, path, root, i);
					}
				}
				dd.subjectScanEnd(i);
			} else {
				break;
			}
		}
	}
	
	/**
	 * The first matching branch wins, so a path containing keywords of two subjects gets the
	 * earlier one, and a path with none gets eSUB_OTHER.
	 */
	private int getPathSubject(String path) {
		int subject = SUBJECT.eSUB_OTHER;
		if (path.contains("语文")) {
			subject = SUBJECT.eSUB_YW;
		} else if (path.contains("数学")) {
			subject = SUBJECT.eSUB_SX;
		} else if (path.contains("英语")) {
			subject = SUBJECT.eSUB_YY;
		} else if (path.contains("物理")) {
			subject = SUBJECT.eSUB_WL;
		} else if (path.contains("生物")) {
			subject = SUBJECT.eSUB_SW;
		} else if (path.contains("地理")) {
			subject = SUBJECT.eSUB_DL;
		} else if (path.contains("政治") || path.contains("思想品德")) {
			subject = SUBJECT.eSUB_ZZ;
		} else if (path.contains("历史")) {
			subject = SUBJECT.eSUB_LS;
		} else if (path.contains("化学")) {
			subject = SUBJECT.eSUB_HX;
		} else if (path.contains("科学")) {
			subject = SUBJECT.eSUB_KX;
		}
		return subject;
	}

	/**
	 * Uses reflection on StorageManager.getVolumeList and StorageVolume.getPath/isRemovable and
	 * returns the path of the first volume whose removable flag equals is_removale. It returns
	 * null when no volume matches or when a reflective step throws one of the caught exceptions.
	 */
	private static String getStoragePath(Context mContext,boolean is_removale) {
		StorageManager mStorageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		Class<?> storageVolumeClazz = null;
		try {
			storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = mStorageManager.getClass().getMethod(
					"getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(mStorageManager);
			final int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable
						.invoke(storageVolumeElement);
				if (is_removale == removable) {
					return path;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Only the exact string /mnt/extsd/ is tagged EXTSD, and every other path counts as SDCARD;
	 * files are read at depth 1, so nested folders are ignored.
	 */
	private void getPathFileList(List<ModuleInfo> mInfos, String path) {
		if (path == null) {
			return;
		}
		int root = FILESOURCE.SDCARD;
		if (path.equals("/mnt/extsd/")) {
			root = FILESOURCE.EXTSD;
		}
		List<String> files = getFileList(path, 1);
		for (int i = 0; i < files.size(); i++) {
			try {
				// Pauses 200 ms before each file, so 50 files take at least 10 seconds; the stop
				// check follows the pause, so a forced stop is seen within one interval.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (ModuleListScanner.isForcedStoped())
				return;
			
			String flashFile = files.get(i);
			String module = null;
			Drawable cover = null;
			int flag = 0;
			TbFileType tbType = getFileType(flashFile);
			int fileType = tbType.getMainType();
			int subject = getPathSubject(flashFile);
			if (subject == SUBJECT.eSUB_NONE) {
				if (flag == 0) {
					module = getModuleNameFromPath(flashFile);
				}
			} else if (fileType == FILETYPE.eTYPE_CNT) {
				File file = new File(flashFile);
				if (file.isDirectory()) {
					module = file.getName();
					flashFile = file.getAbsolutePath();
				} else {
					module = getModuleNameFromPath(flashFile);
				}
			} else if (fileType == FILETYPE.eTYPE_KBK
					|| fileType == FILETYPE.eTYPE_TBF	) { // 适应 ".tbf" 文件格式
				if (flag == 0) {
					module = getModuleNameFromPath(flashFile);
				}
			} else {
				module = getModuleNameFromPath(flashFile);
			}
			ModuleInfo mi = new ModuleInfo(mContext, cover, 
							module, 
							flashFile, 
							tbType,
							root, 
							subject,
							id);
			// 记录文件扩展名
			mi.setExtName(getExtName(flashFile));
			// Each item is published to the display list as soon as it is built and before it
			// joins the caller's list, so the display fills while the scan runs.
			DisplayData dd = DisplayData.getInstance();
			dd.updateDisplayList(mi, DisplayData.MODE_ADD_ITEM, true);
			mInfos.add(mi);
		}
	}

	/**
	 * Scans getPathPrefix(root) + path to SEARCH_DIR_DEPTH levels and tags each item with the
	 * caller's subject index and root. It otherwise follows the same steps as getPathFileList,
	 * including the 200 ms pause per file and the immediate DisplayData update.
	 */
	private void getFlashFileList(List<ModuleInfo> mInfos, String path, int root, int subject) {
		if (path == null) {
			return;
		}

		String basePath = getPathPrefix(root) + path;
		Log.i("hxm", "basePath:" + basePath);
		List<String> files = getFileList(basePath);
		for (int i = 0; i < files.size(); i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (ModuleListScanner.isForcedStoped())
				return;
			String flashFile = files.get(i);
			String module = null;
			Drawable cover = null;
			int flag = 0;
			TbFileType tbType = getFileType(flashFile);
			int fileType = tbType.getMainType();
			if (subject == SUBJECT.eSUB_NONE) {
				if (flag == 0) {
					module = getModuleNameFromPath(flashFile);
				}
			} else if (fileType == FILETYPE.eTYPE_CNT) {
				File file = new File(flashFile);
				if (file.isDirectory()) {
					module = file.getName();
					flashFile = file.getAbsolutePath();
				} else {
					module = getModuleNameFromPath(flashFile);
				}
			} else if (fileType == FILETYPE.eTYPE_KBK
					|| fileType == FILETYPE.eTYPE_TBF	) { // 适应 ".tbf" 文件格式
				if (flag == 0) {
					module = getModuleNameFromPath(flashFile);
				}
			} else {
				module = getModuleNameFromPath(flashFile);
			}

			ModuleInfo mi = new ModuleInfo(mContext, cover, 
							module, 
							flashFile, 
							tbType,
							root, 
							subject,
							id);
			// 记录文件扩展名
			mi.setExtName(getExtName(flashFile));
			DisplayData dd = DisplayData.getInstance();
			dd.updateDisplayList(mi, DisplayData.MODE_ADD_ITEM, true);
			mInfos.add(mi);
		}
	}
	
	/**
	 * Pull-parses a GB2312 book description: book_title text becomes BookName, and an a tag with
	 * at least two attributes is read by position, attribute 1 as its role and attribute 0 as its
	 * value. A cover role loads parent/value as the cover image, and a defaultpage role is added
	 * to the page list, which is attached when book_info closes. On any exception the partly
	 * filled object, or null if parsing never started, is returned; the stream is not closed here.
	 */
	public EclassBooks configHtmlParser(String parent, FileInputStream inputStream){
		EclassBooks eclassBooks = null;
		List<String> defautpages = null; 

		try {  
			XmlPullParser xmlPullParser  = Xml.newPullParser(); //由Android.util.Xml创建一个XmlPullParser实例   
			xmlPullParser.setInput(inputStream, "gb2312");  //设置输入流 并指明编码方式   
			int eventType = xmlPullParser.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {   
				switch (eventType){
				case XmlPullParser.START_DOCUMENT:   
					eclassBooks = new EclassBooks();
					defautpages = new ArrayList<String>();
					break;   
				case XmlPullParser.START_TAG:   
					String tagname = xmlPullParser.getName();
					if ("book_title".equals(tagname)){
						String bookname = xmlPullParser.nextText();
						eclassBooks.BookName = bookname;
					} else if (tagname.equalsIgnoreCase("a")) {
						if (xmlPullParser.getAttributeCount() > 1) {
							String type = xmlPullParser.getAttributeValue(1);
							if (type.equals("cover")) {
								String coverpath = xmlPullParser.getAttributeValue(0);
								eclassBooks.BookCoverPath = coverpath;
								eclassBooks.bookCover = getLocalDrawable(parent + "/" +  coverpath);
							} else if (type.equals("defaultpage")) {
								String defaultpage = xmlPullParser.getAttributeValue(0);
								defautpages.add(defaultpage);
							}
						}
					}
					break;   
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equals("book_info")) {
						eclassBooks.BookFilePath = defautpages;
					}
					break;   
				}   
				eventType = xmlPullParser.next();
			}   
		} catch (Exception e) {   
			e.printStackTrace();
			Log.e(TAG, "parser config.html error!");
		}

		return eclassBooks;
	}

	/**
	 * Returns null when path is null or the file is absent; read failures propagate, so in
	 * configHtmlParser they abort the parse.
	 */
	private Drawable getLocalDrawable(String path) throws Exception {
		BitmapDrawable drawable = null;
		if (path == null) {
			return drawable;
		}
		File file = new File(path);
		if (!file.exists()) {
			return drawable;  
       }   
		FileInputStream is = new FileInputStream(path);  
		drawable = new BitmapDrawable(is); 
		is.close();
       return drawable;  
	}
	// 取扩展名合法性检查
	protected TbFileType getFileType(String filename) {
		// The extension is taken with its dot and upper-cased, e.g. lesson.swf looks up .SWF, and
		// it must be present in both extMap and subMap; otherwise the result stays eTYPE_NONE with
		// eSub_NONE.
		int eExtNameStart = filename.lastIndexOf('.');
		TbFileType fileType = new TbFileType(FILETYPE.eTYPE_NONE, SUBTYPE.eSub_NONE);
		if (eExtNameStart != -1) {
			String extName = filename.substring(eExtNameStart);
			extName = extName.toUpperCase();
			if (extMap().get(extName) == null || subMap().get(extName) == null) {
				return fileType;
     }
			int mType = extMap().get(extName);
			int sType = subMap().get(extName);
			fileType.setMainType(mType);
			fileType.setSubType(sType);
		} else {
			// A name without a dot is accepted only if it is a directory, which is classed as
			// eTYPE_CNT with eSub_CBK; getFileList never passes directories here.
			File f = new File(filename);
			if (f.isDirectory()) {
				fileType.setMainType(FILETYPE.eTYPE_CNT);
				fileType.setSubType(SUBTYPE.eSub_CBK);
	}
		}
		return fileType;
	}
	/**
	 * Any main type other than eTYPE_NONE counts as supported, and getFileList uses this test to
	 * keep a file.
	 */
	protected boolean isFileTypeSupported(String filename) {
		return (getFileType(filename).getMainType() == FILETYPE.eTYPE_NONE) ? false : true;
	}
	protected abstract Map<String, Integer> extMap();// 扩展名与主类型映射
	protected abstract Map<String, Integer> subMap();// 扩展名与Sub_Type映射
	/**
	 * Unmapped codes fall back to the SDCARD prefix; the EXTSD prefix is replaced by the first
	 * removable volume's path plus a separator.
	 */
	private String getPathPrefix(int type) {
		String prefix = pathMap.get(type);
		if (prefix == null) {
			prefix = "/mnt/sdcard/";
		}
		if (prefix.equals("/mnt/extsd/")) {
			prefix = getStoragePath(mContext, true) + java.io.File.separator;
		}
		return prefix;
	}

}
