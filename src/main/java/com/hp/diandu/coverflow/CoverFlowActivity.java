/*
 * Shows a book's pictures as a cover-flow gallery, opened with a file path and a page number, and
 * hands the clicked page back to the caller as result extra "num". Selecting an item updates the
 * page-range label and rebuilds a window of up to five picture indexes around it. A delayed
 * handler message then loads that window one index at a time: each background task posts a finish
 * message, and that message starts the next task. Setting bQueueChanged, on a new selection, back
 * key or item click, ends an older chain. A long press deletes that picture's cached files.
 */
package com.hp.diandu.coverflow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hp.classes.tongbu.gallery.GalleryFlow;
import com.hp.diandu.activity.HpActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CoverFlowActivity extends HpActivity {
	private final String TAG = "CoverFlowActivity";
	private ImageAdapter adapter  = null;
	private GalleryFlow galleryFlow = null;
	private TextView text01;
	private String filepath = null;
	private String filename;
	private String prefix;
	/**
	 * Picture indexes for the current load pass, consumed in order through taskIndex.
	 */
	private ArrayList<Integer> loadQueue = new ArrayList<Integer>();
	private static final int MSG_USER_START = 0;
	private static final int MSG_BG_TASK_START = 1;
	private static final int MSG_BG_TASK_FINISH = 2;
	private static final int MSG_UPDATE_VIEW = 3;
	/**
	 * True means no pass is running or the running pass has been replaced; MSG_BG_TASK_START sets
	 * it to false after launching the first task.
	 */
	private volatile boolean bQueueChanged = true;
	/**
	 * Makes bitmap creation in LoadImageTask instances run one at a time.
	 */
	private Object syncLock = new Object();
	/**
	 * Picture count from the adapter; gallery positions are reduced modulo this value, so a
	 * position may be larger than the count.
	 */
	private int Maxnum=0;
	private int picNum=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover_flow);
		overridePendingTransition(R.anim.xuanye_enter, R.anim.xuanye_exit);
		Bundle bundle = this.getIntent().getExtras();
		filepath = bundle.getString("filepath");
		int curpage=bundle.getInt("pagenum");
		picNum=NdkDataProvider.NdkPageNum2PicNum(curpage);
    	ConstPara.logd(TAG, "filepath =" + filepath);
    	int index1 = filepath.lastIndexOf("/");
    	int index2 = filepath.lastIndexOf(".");
    	// For "/mnt/sdcard/books/abc.dat" the last "/" and last "." give "abc".
    	filename = filepath.substring(index1 + 1, index2);
    	ConstPara.logd(TAG, "filename =" + filename);
    	// The search starts at index 5, past the slash at index 4 of "/mnt/", so
    	// "/mnt/sdcard/books/abc.dat" yields the root "/mnt/sdcard/".
    	prefix = filepath.substring(0, filepath.indexOf("/", 5) + 1);
		adapter = new ImageAdapter(this, this, prefix, filename);
        text01 = (TextView)findViewById(R.id.text01);
        galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
        galleryFlow.setFadingEdgeLength(0);
        galleryFlow.setSpacing( -45 );
        galleryFlow.setAdapter(adapter);
        galleryFlow.destroyDrawingCache();
        Maxnum = adapter.getMAXNUM();
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
				clearLoadImageTask();
				Intent intent =new  Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bunde=new Bundle();
				// Position modulo Maxnum gives the picture index, which is then converted back to
				// a page number for the caller.
				int pageNum=NdkDataProvider.NdkPicNum2PageNum(position%Maxnum);
				bunde.putInt("num",pageNum);
				intent.putExtras(bunde);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
        });
        galleryFlow.setSelection(picNum);
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before GalleryWhetherStop, which reads picNum to centre the load window.
				picNum=position%Maxnum;
				GalleryWhetherStop();
				int pagenum=NdkDataProvider.NdkPicNum2PageNum(position%Maxnum);
				if(pagenum<=0)pagenum=0;
				String text;
				if(pagenum<NdkDataProvider.NdkGetBookContentPageNum()){
					text="目录";
				}else{
					// Example: page 10, with 3 content pages and start page 1, gives displayNum 8
					// and the label "第  8 ~ 9 页". Pages below the content count show the
					// table-of-contents label instead.
					int displayNum=pagenum-NdkDataProvider.NdkGetBookContentPageNum()+NdkDataProvider.NdkGetBookStartPageNum();
					text="第  "+displayNum+" ~ "+(displayNum+1)+" 页";
				}
				text01.setText(text);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        galleryFlow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
		    	// Cache name for this picture; both storage roots and both extensions are tried,
		    	// and count adds up how many of the four files existed.
		    	String temp = ".DDbitmap/" + filename +"/"+ filename +(position%Maxnum);
		    	int count = 0;
		    	count += deleteBmpFile("/mnt/sdcard/" + temp + ".bin");
		    	count += deleteBmpFile("/mnt/sdcard/" + temp + ".tpi");
		    	count += deleteBmpFile("/mnt/extsd/" + temp + ".bin");
		    	count += deleteBmpFile("/mnt/extsd/" + temp + ".tpi");
		    	if (count > 0) {
                    ToastUtil.showMessage(CoverFlowActivity.this, "成功删除了本页的缓存图片! ");
		    	} else {
		            ToastUtil.showMessage(CoverFlowActivity.this, "本页暂无缓存图片! ");
		    	}
		    	return true;
			}
		});

        // notify JPItest's cover handler
        JPItest.coverHandler.sendEmptyMessage(1);
        // register this activity with JPItest
        JPItest.RegActivity(this);
    }


	/**
	 * Returns 1 when the file existed and delete() threw nothing; delete's boolean result is not
	 * checked, so 1 means an attempt was made.
	 */
	private int deleteBmpFile(String path) {
		File file = new File(path);
		ConstPara.logd(TAG, "delete file -->" + file.getAbsolutePath());
		if (file.exists()) {
			try {
				file.delete();
				ConstPara.logd(TAG, "delete file success");
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}


		
	//******************life cycle****************//
	@Override
	protected void onDestroy() {
		//to  recycle the bitmap;
		RecycleImgBitmap();
		 // LoadImageTask checks adapter for null, so a task still running after this point skips
		 // its work.
		 adapter = null;
		 galleryFlow = null;
		 // to release the memory;
		 System.gc();  
		 System.runFinalization(); 
		 long converSize=Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();  
		 ConstPara.logd("memory", "converSize: "+converSize);
		super.onDestroy();
	}
	// recycle the adapter's cached bitmaps;
	private void RecycleImgBitmap(){
		 // Recycles each bitmap that is still referenced and not yet recycled, then empties and
		 // drops the map. onDestroy calls this before it sets adapter to null, because the method
		 // reads adapter.
		 if(adapter.bmps!=null){
			 Set<Map.Entry<Integer, SoftReference<Bitmap>>> set= adapter.bmps.entrySet();
			 Iterator<Map.Entry<Integer, SoftReference<Bitmap>>> iter=set.iterator(); 
		 	while(iter.hasNext()){  
	            Map.Entry<Integer, SoftReference<Bitmap>> entry=iter.next();  
	            SoftReference<Bitmap> softReference = entry.getValue(); 
	            if(softReference !=null ){ 
	    			Bitmap bmp = softReference.get();
	    			if(bmp!=null&&!bmp.isRecycled()){
	    					bmp.recycle();
	    			}
	            } 
	        }
	      adapter.bmps.clear();
	      adapter.bmps=null;
		 }
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops any running load chain before the activity goes back.
			clearLoadImageTask();
		}
		return super.onKeyUp(keyCode, event);
	}
    @Override
    public  void onAttachedToWindow() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        super.onAttachedToWindow();
    }
    
	/**
	 * marks the pending load list as stale, so queued image loading stops.
	 */
	private void clearLoadImageTask() {
		bQueueChanged = true;
	}
	
	/**
	 * Clamps picNum into 0..Maxnum-1 and queues picNum plus up to two neighbours on each side.
	 * Examples: 0 gives 0,1,2; 1 gives 0,1,2,3; 5 gives 3,4,5,6,7. The runnable runs at once on
	 * the calling thread.
	 */
	private void GalleryWhetherStop(){
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				if(loadQueue!=null){
					loadQueue.clear();
					bQueueChanged = true;
					if(picNum < 0){
						picNum = 0;
					}
					if(picNum > Maxnum - 1){
						picNum = Maxnum - 1;
					}
					if (picNum == 0) {
					 loadQueue.add(picNum);
					 loadQueue.add(picNum+1);
					 loadQueue.add(picNum+2);
					} else if (picNum == 1) {
						loadQueue.add(picNum - 1);
						loadQueue.add(picNum);
						loadQueue.add(picNum + 1);
						loadQueue.add(picNum + 2);
					} else if (picNum == Maxnum - 1) {
					 loadQueue.add(picNum-2);
					 loadQueue.add(picNum-1);
					 loadQueue.add(picNum);
					} else if (picNum == Maxnum - 2) {
					 loadQueue.add(picNum-2);
					 loadQueue.add(picNum-1);
					 loadQueue.add(picNum);
					 loadQueue.add(picNum+1);
					} else {
					 loadQueue.add(picNum-2);
					 loadQueue.add(picNum-1);
					 loadQueue.add(picNum);
					 loadQueue.add(picNum+1);
					 loadQueue.add(picNum+2);
					}
					// Dropping the pending start message and posting a new one 100 ms later
					// restarts the delay on every selection, so a fast scroll starts only one pass
					// after it settles.
					mHandler.removeMessages(MSG_BG_TASK_START);
					Message m = new Message();
					m.what = MSG_BG_TASK_START;
					mHandler.sendMessageDelayed(m, 100);
				}
			}
		};
		runnable.run();
	}
	/**
	 * Queue position of the next index to load; it advances after each execute.
	 */
	protected int taskIndex;
	class LoadImageTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// The .bin file marks a picture that has already been built, so only missing pictures
			// are created.
			File binFile = new File(
					prefix+".DDbitmap"+"/"
					+filename+"/"+
					filename+ params[0] +".bin");
			synchronized (syncLock) {
				try{
				if(adapter!=null){
					int arg1=0;
					if(!binFile.exists()){
					adapter.createReflectedImagesView(params[0],prefix,".DDbitmap/" + filename,filename,0);
					 // arg1 tells the handler that a new image exists and the adapter must
					 // refresh.
					 arg1 = MSG_UPDATE_VIEW;
					}
					Message m = new Message();
					m.what = MSG_BG_TASK_FINISH;
					m.arg1 = arg1;
					mHandler.sendMessage(m);
				}
				}catch (Exception e) {
					e.printStackTrace();
					// Sends a finish message without arg1, so the chain goes on to the next index
					// without a refresh.
					mHandler.sendEmptyMessage(MSG_BG_TASK_FINISH);
				}
				return null;
			}
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try{
			switch (msg.what) {				
			case MSG_BG_TASK_START:
				// Sets the flag first, so the previous chain stops even when the new queue is
				// empty.
				clearLoadImageTask();
				if (loadQueue == null || loadQueue.size() <= 0) {
					break;
				}
				taskIndex = 0;
				LoadImageTask task = new LoadImageTask();
				task.execute(loadQueue.get(taskIndex++));
				bQueueChanged = false;
				break;
			case MSG_BG_TASK_FINISH:
				// The adapter is refreshed only when the task built a new image.
				if (msg.arg1 == MSG_UPDATE_VIEW) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// bQueueChanged set after a pass started means the list was replaced, so the old
				// chain stops here.
				if (loadQueue == null || bQueueChanged) {
					break;
				}
				// Starts the next queued index; after the last one the queue is emptied and the
				// chain ends.
				if(taskIndex<loadQueue.size()){
				LoadImageTask task2 = new LoadImageTask();
				task2.execute(loadQueue.get(taskIndex++));
				break;
				} else{
					loadQueue.clear();
					break;
				}
			}
			super.handleMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void finish() {
		// Called both from the click handler and from a normal finish, so the JPItest registration
		// made in onCreate is always removed.
		JPItest.UnRegActivity(this);
		super.finish();
	}
}
