/*
 * Describes one entry in the module list, which is either an installed app or a file. An app is
 * opened by launching its package and activity; a file is opened by an ACTION_VIEW intent whose
 * MIME type is chosen from its file type. The main constructor marks the entry as a file when the
 * path is non-null, then splits the module name on "_" to derive the display name and the
 * publisher. The cover icon is loaded lazily through AsyncImageLoader and released with
 * destroyBitmap. Entries can also delete files or directories, and a .tbk file takes its
 * same-named directory with it.
 */
package com.hp.classes.tongbu.info;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hp.classes.tongbu.list.ModuleContainer;
import com.hp.classes.tongbu.list.TbFileType;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.util.regex.Pattern;

public class ModuleInfo {
	public static final int TYPE_SOFTWARE = 0;
	public static final int TYPE_FILE = 1;

    private String mdName = null;	// 模块名
    private String extName;			// 扩展名
    private int mdType = TYPE_SOFTWARE;		// 模块类型
    /**
     * Source type taken from the srcType argument and read back by getFilePathRoot. It is 0 when
     * the shorter constructor is used.
     */
    private int rootType = 0;
    private BookIconInfo smallIcon = null;
    private String pakName = null;
    private String actName = null;
    private String publisher = null;
    private String path = null;
    private TbFileType fileType = null;
    /**
     * Also feeds getSecondKey and the "classindex" extra sent by openTbkBooks.
     */
    private int subject = 0;
	private boolean isDefaultCover;		// 是否默认封面
	/**
	 * Sent as the "id" extra whenever a file is opened.
	 */
	private int id=0;
	private Context mContext = null;
	private AsyncImageLoader imageLoader;

	/**
	 * Leaves imageLoader null and the type at TYPE_SOFTWARE. getSmallIcon needs an instance from
	 * the full constructor, the one that creates the loader.
	 */
	public ModuleInfo(Context context) {
		super();
		mContext = context;
	}

	public String getMdName() {
		return mdName;
	}

	public void setMdName(String mdName) {
		this.mdName = mdName;
	}

	public String getExtName() {
		return extName;
	}

	public boolean isDefaultCover() {
		return isDefaultCover;
	}

	public int getMdType() {
		return mdType;
	}

	public int getFilePathRoot() {
		return rootType;
	}

	/*
	 * get调用时判断是否需要初始化
	 */
	public BookIconInfo getSmallIcon() {
		// Loaded on first use with the key from getSecondKey. Later calls return the same object
		// until destroyBitmap clears it.
		if (null == smallIcon) {
		    smallIcon = imageLoader.loadIconInfo(this.path, getSecondKey(),
					mContext, getModuleName(), 0);
		    smallIcon.setDataType(isFuDaoType() ? 1 : 0);
		    smallIcon.setBkTitle(getModuleName());
		}
		return smallIcon;
	}

	public void destroyBitmap(){
		if(smallIcon != null){
		    // The bitmap is recycled and smallIcon is cleared so the next get reloads it.
		    smallIcon.getBkIcon().recycle();
		    smallIcon = null;
		}
	}

	public ModuleInfo(Context ctx, Drawable icon, String module, String pack, String activity,
			String path, TbFileType fileType, ExtraData ed, int srcType, int subject, int id) {
		// With a null path the entry stays TYPE_SOFTWARE, extName stays null, and open goes
		// through package and activity.
		if (path != null) {
			this.mdType = TYPE_FILE;
			this.path = path;
			extName = ModuleContainer.getExtName(path);

		}
		imageLoader = new AsyncImageLoader(ctx);
		mContext = ctx;
		this.pakName = pack;
		this.actName = activity;
		// The raw name is stored first, so setBookName leaves it unchanged when every "_" part is
		// numeric. module must be non-null for the two parsers.
		this.mdName = module;
		this.fileType = fileType;
		this.mExtraData = ed;
		this.id = id;
		setBookName(module);
		setPublisher(module);
		this.rootType = srcType;
		this.subject  = subject;
		// The icon itself isn't stored; it only decides isDefaultCover.
		isDefaultCover = (icon == null);
	}

	public ModuleInfo(Context ctx, Drawable icon, String module, String pack, String activity,
			String path, TbFileType fileType, ExtraData ed, int id) {
		// Source type and subject default to 0.
		this(ctx, icon, module, pack, activity, path, fileType, ed, 0, 0, id);
	}

	public ModuleInfo(final Context ctx, final Drawable icon, final String module, final String path,
			final TbFileType fileType, int srcType, int subject, int id) {
		// Passes no package, activity or extra data.
		this(ctx, icon, module, null, null, path, fileType, null, srcType, subject, id);
	}

	public String getPackageName() {
		return pakName;
	}

	public String getActivityName() {
		return actName;
	}

	public String getModuleName() {
		// Example: mdName "Maths" with extName "x" gives "Maths(x)".
		return extName == null ? mdName : mdName + "(" + extName + ")";
	}

	public String getPath() {
		return path;
	}

	public int getFileType() {
		// Needs a non-null fileType, which the constructors store exactly as passed.
		return fileType.getMainType();
	}

	public boolean isFuDaoType(){
		// Only eTYPE_KBK, which opens as "hp/kbk", is not a FuDao type.
		return fileType.getMainType() != ModuleContainer.FILETYPE.eTYPE_KBK;
	}

	public int getSubject() {
        return subject;
    }

	public void setSubject(int subject) {
        this.subject = subject;
    }

	public String getPublisher() {
        return publisher;
    }

	public void setBookName(String bookName) {
		// Takes the first part that isn't all digits. Example: "3_Maths_PubX" gives "Maths", and
		// because an empty part counts as numeric, "_Maths" also gives "Maths". When no such part
		// exists, mdName keeps its earlier value.
		if (-1 == bookName.indexOf("_"))
			this.mdName = bookName;
		else {
			String[] temp = bookName.split("_");
			for (int i = 0; i < temp.length; i++) {
				if (!isNumeric(temp[i])) {
					this.mdName = temp[i];
					break;
				}
			}
		}
	}

	private void setPublisher(String publisher) {
		StringBuffer sb = new StringBuffer();

		// Appends the part that follows each non-numeric part that isn't last. Example:
		// "3_Maths_PubX" gives "PubX", and "Maths_PubX_Ed" gives "PubXEd". A name without "_" ends
		// with an empty string, because the assignment after the if runs in both cases.
		if (-1 == publisher.indexOf("_"))
			this.publisher = null;
		else {
			String[] temp = publisher.split("_");
			for (int i = 0; i < temp.length; i++) {
				if (!isNumeric(temp[i]) && (i+1 < temp.length)) {
					sb.append(temp[i+1]);
				}
			}
		}
		this.publisher = sb.toString();
	}

	public boolean isNumeric(String str) {
		// The pattern allows zero digits, so the empty string counts as numeric.
		Pattern mPattern = Pattern.compile("[0-9]*");
		return mPattern.matcher(str).matches();
	}

	/*
	 * 尝试打开这个软件或者文件
	 */
	public boolean open() {
		boolean retVal = false;
		// Any other mdType returns false and does nothing.
		if (this.getMdType() == TYPE_SOFTWARE) {
			retVal = invokeActivity(this.getPackageName(),
					this.getActivityName() );
		} else if (this.getMdType() == TYPE_FILE) {
			retVal = openFile( this.getPath(),this. getFileType());
		}
		return retVal;
	}

	private ExtraData mExtraData;
	/*
	 * 启动 Activity
	 */
	public boolean invokeActivity(String packageName, String className) {
		// Only ActivityNotFoundException is caught and turned into false. Other failures from
		// startActivity propagate to the caller.
		boolean retVal = true;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新的任务栈中启动新的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);//任务重置时清除此Activity
		intent.setClassName(packageName, className);
		// ExtraData carries a single int value under its key.
		if (mExtraData != null) {
			Bundle bundle = new Bundle();
			bundle.putInt(mExtraData.getKey(), mExtraData.getValue());
			intent.putExtras(bundle);
		}
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext,
					"Activity NOT found!!",
					Toast.LENGTH_SHORT).show();
			retVal = false;
		}
		return retVal;
	}

	/*
	 * 启动 文件
	 */
	public boolean openFile(String filename, int type) {
		boolean retVal = false;
		// Each listed type maps to a fixed MIME type for the receiving viewer. Types not listed
		// show a toast and return false.
		switch (type) {
		case ModuleContainer.FILETYPE.eTYPE_ELR:
			retVal = openFile(filename, "hp/elr");
			break;
		case ModuleContainer.FILETYPE.eTYPE_AVI:
			retVal = openFile(filename, "hgv/*");
			break;
		case ModuleContainer.FILETYPE.eTYPE_EBR:
			retVal = openFile(filename, "hp/ebr");
			break;
		case ModuleContainer.FILETYPE.eTYPE_ENR:
			retVal = openFile(filename, "hp/enr");
			break;
		case ModuleContainer.FILETYPE.eTYPE_TBF:
			retVal = openFile(filename, "hp/tbf");
			break;
		case ModuleContainer.FILETYPE.eTYPE_EXM:
			retVal = openFile(filename, "hp/exm1");
			break;
		case ModuleContainer.FILETYPE.eTYPE_KBK:
			retVal = openFile(filename, "hp/kbk");
			break;
		case 9:
			retVal = openFile(filename, "hp/hpb");
			break;
		case ModuleContainer.FILETYPE.eTYPE_MBR:
			retVal = openFile(filename, "hp/mbr");
			break;
		case ModuleContainer.FILETYPE.eTYPE_SWF:
			retVal = openFile(filename, "hp/flash");
			break;
		case ModuleContainer.FILETYPE.eTYPE_MP3:
			retVal = openFile(filename, "audio/*");
			break;
		case ModuleContainer.FILETYPE.eTYPE_CNT:
			File file = new File(filename);
			// An eTYPE_CNT directory is opened as a book list. An eTYPE_CNT file is opened as
			// "hp/cnt".
			if(file.isDirectory()){
				retVal = openTbkBooks(filename);
			}else{
				retVal = openFile(filename, "hp/cnt");
			}
			break;
		default:
			Toast.makeText(mContext,
					"File type NOT supported!",
					Toast.LENGTH_SHORT).show();
			break;
		}
		return retVal;
	}

	/**
	 * Launches the book-list activity with the display name, path and subject as extras. Any
	 * exception from startActivity shows the error toast and returns false.
	 */
	private boolean openTbkBooks(String filename) {
		boolean retVal = true;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新的任务栈中启动新的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);//任务重置时清除此Activity

		intent.setClassName("com.hp.classes.study.TBclass.shelves", "com.hp.classes.study.TBclass.shelves.activity.TbkListActivity");
		Bundle mBundle = new Bundle();
		mBundle.putString("filename", getModuleName());//获取文件名
		mBundle.putString("filepath", getPath());//获取文件路径
		Log.i(TAG, "getModuleName() = " +  getModuleName());
		Log.i(TAG, "getPath() = " +  getPath());
		mBundle.putInt("classindex", subject);//判断启动哪一个按分类列表进行展示
		intent.putExtras(mBundle);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mContext,
					R.string.error_open_fail,
					Toast.LENGTH_SHORT).show();
			retVal = false;
		}
		return retVal;
	}

	private static final String TAG = "ModuleInfo";

	/**
	 * An existing regular file gives its parent directory path. A directory or a missing path
	 * gives only its last name, not a full path.
	 */
	protected String getFileParentDir(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		String str = null;
		if (file.isFile()) {
			str = file.getParent();
		} else {
			str = file.getName();
		}
		return str;
	}

	public boolean openFile(final String name, final String type) {
		boolean result = false;
		File file = new File(name);
		// A missing file shows a toast and returns false without sending any intent.
		if (!file.exists()) {
			Toast.makeText(mContext, "File: " + name + " NOT exists", Toast.LENGTH_SHORT).show();
		} else {
			boolean retVal = true;

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新的任务栈中启动新的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);//任务重置时清除此Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果被启动的Activity存在，将Activity上的其他的都清除，将这个顶部
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);//获取文件路径，进行显示
			intent.setDataAndType(uri, type);
			// Carries this entry's id to the viewer.
			intent.putExtra("id", id);
			try {
				mContext.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(mContext,
						R.string.error_open_fail,
						Toast.LENGTH_SHORT).show();
				retVal = false;
			}


			result = retVal;
		}
		return result;
	}

	/**
	 * Deletes children depth-first before the directory itself. It stops at the first child that
	 * fails, returning false and leaving the remaining children in place. A missing path also
	 * gives false.
	 */
	private boolean deleteDir(String dir) {
		boolean result = false;
		File dirFile = new File(dir);
		if (dirFile.isDirectory()) {
			String[] children = dirFile.list();
			for (String name : children) {
				String path = dir + File.separator + name;
				boolean suc = deleteDir(path);
				if (!suc) {
					return result;
				}
			}
		}
		result = dirFile.delete();
		return result;
	}

	public boolean deleteFile(String filename) {
		boolean ret = false;
		File file = new File(filename);
		if (file != null && file.exists()) {
			if (file.isFile()) {
				ret = file.delete();
				// A .tbk file has a companion directory named without the extension, so "/a/b.tbk"
				// also removes "/a/b". The result then reports that directory's deletion, and is
				// false when the directory is absent.
				if (ret && filename.endsWith(".tbk")) {
					int end = filename.length()-4;
					String dir = filename.substring(0, end);
					ret = deleteDir(dir);
				}
			} else {
				// Directories are removed recursively.
				ret = deleteDir(filename);
			}
		}
		return ret;
	}
	public void setExtName(String ext) {
		this.extName = ext;
	}

	/**
	 * Deletes the given path, not this entry's own path. App entries log the attempt and return
	 * false.
	 */
	public boolean delete(String path) {
		boolean retVal = false;
		if (this.getMdType() == TYPE_SOFTWARE) {
			Log.i(TAG, "error type!!!");
		} else if (this.getMdType() == TYPE_FILE) {
			retVal = deleteFile(path);
			Log.i(TAG, "path = " + path + ", retVal = " + retVal);
		}
		return retVal;
	}

	public String getSecondKey(){
		// The key depends on subject, so a later setSubject affects only icons loaded afterwards,
		// and an already loaded smallIcon is kept.
		return AsyncImageLoader.generateSecKey(subject ,0);
	}
}
