/*
 * Keeps one shared pair of module lists: every known ModuleInfo, and the subset shown for the
 * current subject, where eSUB_ALL shows all of them. Callers add, remove or clear items and switch
 * subject through updateDisplayList, which runs under a reentrant lock and keeps the two lists in
 * step. Each change is reported to a single registered listener. The listener gets per-item add,
 * remove and clear callbacks as they happen, then one onDisplayListChanged if something changed
 * and the caller asked for notification. The instance is a lazily created singleton.
 */
package com.hp.classes.tongbu.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hp.classes.tongbu.list.ModuleContainer;
import com.hp.diandudatongbu.R;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class DisplayData {
	private static final String TAG = "DisplayData";
	public static final int MODE_ADD_ITEM = 0;
	public static final int MODE_REMOVE_ITEM = 1;
	public static final int MODE_REMOVE_ALL = 2;
	public static final int MODE_CHANGE_SUBJECT = 3;
	/**
	 * Created by the first getInstance call, and whichever overload runs first decides whether
	 * mContext is set.
	 */
	private static DisplayData mDisplayData = null;

	/**
	 * Reset at the start of each update. It is set when the subject switched or the displayed list
	 * was altered, and it gates the final onDisplayListChanged.
	 */
	private boolean bChanged = false;
	private onDisplayListChangedListener listener = null;
	/**
	 * Starts at eSUB_ALL, so until a subject is chosen every added item is also displayed.
	 */
	private int subject = ModuleContainer.SUBJECT.eSUB_ALL;
	private Vector<ModuleInfo> allModuleInfos = new Vector<ModuleInfo>();
	/**
	 * Holds the items of allModuleInfos whose subject equals the current one, or all of them under
	 * eSUB_ALL, in the order they arrived.
	 */
	private Vector<ModuleInfo> curDispInfo = new Vector<ModuleInfo>();

	private Context mContext;

	/**
	 * Reentrant, so the public updateDisplayList can hold it while calling the private overload,
	 * which locks again.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private DisplayData() { }

	private DisplayData(Context context) {
		this.mContext = context;
	}
	public static final String URI = "content://com.hp.filescan.ValdeFenFilesProvider";
	public static final String TABLE_NAME = "valdefen_download_list";
	private static final String DATABASE_NAME = "valdefen_download_list_db";
	public static final String ID = "_id";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_STYLE = "file_style";
	public static final String FILE_SUFFIX = "file_suffix";
	public static final String FILE_PATH = "file_path";
	public static final String FILE_SIZE = "file_size";
	public static final String FILE_SUBJECT = "file_subject";
	private static final String suffix = FILE_SUFFIX;
	/**
	 * Callbacks run on the thread calling updateDisplayList while the lock is held, so a listener
	 * that waits on another thread needing this lock would block both. onSubjectScanEnd is sent
	 * only through subjectScanEnd.
	 */
	public interface onDisplayListChangedListener{
		void onDisplayListChanged();
		void onDisplayDataAdd(ModuleInfo mi);
		void onDisplayDataRemove(ModuleInfo mi);
		void onDisplayDataClear();
		void onSubjectScanEnd(int subject);
	}

	/**
	 * Maps a path to subject 0..10 using the first localized subject name it contains. Order
	 * matters when a path holds several names. An empty path or no match gives eSUB_OTHER. This
	 * needs the instance to have been created with a Context.
	 */
	private int getSubject(String filepath){
		int subject = ModuleContainer.SUBJECT.eSUB_OTHER;
		if(TextUtils.isEmpty(filepath)){
			subject = ModuleContainer.SUBJECT.eSUB_OTHER;
			return subject;
		}
		if(filepath.contains(mContext.getResources().getString(R.string.subjectYY2))){
			subject = ModuleContainer.SUBJECT.eSUB_YY;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectYW2))){
			subject = ModuleContainer.SUBJECT.eSUB_YW;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectShX2))){
			subject = ModuleContainer.SUBJECT.eSUB_SX;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectWL2))){
			subject = ModuleContainer.SUBJECT.eSUB_WL;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectSW2))){
			subject = ModuleContainer.SUBJECT.eSUB_SW;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectDL2))){
			subject = ModuleContainer.SUBJECT.eSUB_DL;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectZZ2))){
			subject = ModuleContainer.SUBJECT.eSUB_ZZ;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectLS2))){
			subject = ModuleContainer.SUBJECT.eSUB_LS;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectHX2))){
			subject = ModuleContainer.SUBJECT.eSUB_HX;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectKX2))){
			subject = ModuleContainer.SUBJECT.eSUB_KX;
		}else if(filepath.contains(mContext.getResources().getString(R.string.subjectOTHER2))){
			subject = ModuleContainer.SUBJECT.eSUB_OTHER;
		}
		return subject;
	}

	public static DisplayData getInstance(){
		if(mDisplayData == null){
			mDisplayData = new DisplayData();
		}
		return mDisplayData;
	}
	/**
	 * Later calls return the existing instance and ignore the given Context. For example, calling
	 * getInstance() first and getInstance(ctx) afterwards leaves mContext null.
	 */
	public static DisplayData getInstance(Context context){
		if(mDisplayData == null){
			mDisplayData = new DisplayData(context);
		}
		return mDisplayData;
	}
	/**
	 * Only forwards the event. It touches neither list and doesn't take the lock.
	 */
	public void subjectScanEnd(int subject){
		if(listener != null){
			listener.onSubjectScanEnd(subject);
		}
	}
	/**
	 * No item is passed, so only the subject switch happens. Setting the current subject again
	 * changes nothing and sends no callbacks.
	 */
	public void setSubject(int subject){
		updateDisplayList(subject, null, MODE_CHANGE_SUBJECT, true);
	}
	/**
	 * Applies mode to mi under the current subject, so the subject never changes here.
	 */
	public void updateDisplayList(ModuleInfo mi, int mode, boolean notify){
		lock.lock();
		try{
			updateDisplayList(subject, mi, mode, notify);
		}finally{
			lock.unlock();
		}
	}

	 /**
	  * Works in two phases. First, if subj differs from the current subject, it rebuilds
	  * curDispInfo from allModuleInfos, sending onDisplayDataClear and then onDisplayDataAdd for
	  * each matching item. Second, it applies mode to mi. Any exception is printed and swallowed,
	  * and the lock is released in finally.
	  */
	 private  void updateDisplayList(int subj, ModuleInfo mi, int mode, boolean notify){
	        lock.lock();
	        try{
	            bChanged = false;
	            if(subj != subject){
	                subject = subj;
	                bChanged = true;
	                curDispInfo.clear();
	                if(listener != null){
	                    listener.onDisplayDataClear();
	                }

	                // Example: items with subjects 1, 2 and 1 and a switch to subject 1 give the
	                // first and third items, each reported by onDisplayDataAdd.
	                for(int i = 0; i < allModuleInfos.size(); i ++){
	                    ModuleInfo mInfo = allModuleInfos.get(i);
	                    if(mInfo.getSubject() == subject || subject == ModuleContainer.SUBJECT.eSUB_ALL){
	                        curDispInfo.add(mInfo);
	                        if(listener != null){
	                            listener.onDisplayDataAdd(mInfo);
	                        }
	                    }
	                }
	            }
	            switch(mode){
	            case MODE_ADD_ITEM:
	            case MODE_CHANGE_SUBJECT:
	                // MODE_CHANGE_SUBJECT shares this branch, so a non-null item passed with it is
	                // added as well.
	                if(mi == null) break;
	                allModuleInfos.add(mi);
	                // The item always joins allModuleInfos but is shown only if it matches the
	                // current subject. bChanged then takes the result of Vector.add, which is
	                // true.
	                if(mi.getSubject() == subject || subject == ModuleContainer.SUBJECT.eSUB_ALL){
    	                bChanged = curDispInfo.add(mi);
    	                if(listener != null){
    	                    listener.onDisplayDataAdd(mi);
    	                }
	                }
	                break;
	            case MODE_REMOVE_ITEM:
	                Log.i(TAG, "MODE_REMOVE_ITEM ");
	                if(mi == null) break;
	                // Vector.remove drops only the first equal element. bChanged ends up true only
	                // if the item was in the displayed list.
	                allModuleInfos.remove(mi);
	                if(mi.getSubject() == subject || subject == ModuleContainer.SUBJECT.eSUB_ALL){
    	                bChanged = curDispInfo.remove(mi);
    	                if(listener != null){
    	                    listener.onDisplayDataRemove(mi);
    	                }
	                }
	                break;
	            case MODE_REMOVE_ALL:
	                // Empties both lists whatever the subject, and always counts as a change.
	                allModuleInfos.clear();
	                curDispInfo.clear();
	                bChanged = true;
	                if(listener != null){
	                    listener.onDisplayDataClear();
	                }
	                break;
	            }

	            // bChanged is consumed here. With notify false, the per-item callbacks have still
	            // fired, but onDisplayListChanged is skipped.
	            if(listener != null && bChanged){
	                bChanged = false;
	                if(notify){
	                    listener.onDisplayListChanged();
	                }
	            }
	        }catch(Exception e){
	            e.printStackTrace();
	        }finally{
	            lock.unlock();
	        }
	    }

	/**
	 * Returns the live vector rather than a copy, so later updates show up in it.
	 */
	public Vector<ModuleInfo> getDisplayList(){
        return curDispInfo;
    }

	public Vector<ModuleInfo> getAllList() {
		return allModuleInfos;
	}
	/**
	 * Sends onDisplayDataClear and then, when a listener is set, onDisplayListChanged.
	 */
	public void clear(){
		updateDisplayList(null, MODE_REMOVE_ALL, true);
	}
	public void remove(ModuleInfo mi){
		updateDisplayList(mi, MODE_REMOVE_ITEM, true);
	}
	/**
	 * infos is copied first so that removals don't disturb its iteration. Passing getDisplayList()
	 * or getAllList() directly would remove from the very vector being iterated, which the
	 * fail-fast Vector iterator rejects. Each item is removed by its own update with its own
	 * notification, and the result is always true.
	 */
	public boolean removeAll(Vector<ModuleInfo> infos , boolean notify){
		Vector<ModuleInfo> delList = new Vector<ModuleInfo>();
		Iterator<ModuleInfo> iterator = infos.iterator();
		while(iterator.hasNext()){
			delList.add(iterator.next());
		}
		iterator = delList.iterator();
		while(iterator.hasNext()){
			ModuleInfo i = iterator.next();
			updateDisplayList(i, MODE_REMOVE_ITEM, notify);
		}
		return true;
	}

	/**
	 * Replaces any earlier listener, and null turns callbacks off.
	 */
	public void setOnDisplayListChangedListener(onDisplayListChangedListener l){
	    listener = l;
	}
}
