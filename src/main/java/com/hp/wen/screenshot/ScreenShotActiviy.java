/*
 * Lets the user drag out a rectangle over a captured screen image, annotate it, and submit the
 * cropped result. The first press and drag in onTouchEvent size the movable frame. The release
 * posts messages to mHandler, which lays the frame out and shows the toolbar, and later toolbar
 * clicks arrive on the same handler. Once a tool is chosen, the drawing view is fitted inside the
 * frame. The ok button leads to saveScreenShot, which crops the stored screen image to that area,
 * draws the annotations over it, writes a JPEG and hands it to SubimitQuestion.
 */
package com.hp.wen.screenshot;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hp.acount.TimeActivity;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.wen.submit.SubimitQuestion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class ScreenShotActiviy extends TimeActivity {
    private static final String TAG = ScreenShotActiviy.class.getSimpleName();
    
    /**
     * Frame the user drags out; its bounds decide where the drawing view and the toolbar are
     * placed.
     */
    MoveAbleLinearLayout mMoveAbleLinearLayout;
    
    private TouchView mTouchView;
    
    private ToolBarView mToolBar;
    
    Button btn_printscreen;
    
    ImageView imgView;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, the fixed corner of the selection while
     * dragging.
     */
    int downX,downY;
    
    /**
     * Capture taken from FloatIcon in onCreate; cropped in saveScreenShot and recycled in finish.
     */
    Bitmap mScreenShot;
    
    private View mScreenTipView;
    
    private EditText editText;
    
    /**
     * True until the first ACTION_UP; after that, touches on the activity no longer resize the
     * frame.
     */
    boolean isFirstSelect = true;
    /**
     * Read from the extras in onCreate; each stays 0 when the intent has none. A nonzero
     * mFullScreen skips the status-bar adjustments in saveScreenShot and showToolBarView.
     */
    int mFullScreen = 0;
    
    int mOrientation = 0;
    
    int mSystemUI = 0;
    
    public final static int MSG_AREA_CHANG = 1;
    public final static int MSG_AREA_SELECTFINISH = 2;
    public final static int MSG_TOOBAR_HIDE = 3;
    public final static int MSG_TOOBAR_SHOW = 4;
    public final static int MSG_SCREENSHOT_FINISH = 5;
    public final static int MSG_REFRESH_RECT = 6;
    public final static int MSG_START_TEXT = 7;

    
    int mPage = 0;
    
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity; both
     * this activity and ToolBarView post here, and messages run in the order sent.
     */
    public Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            
            switch(msg.what){
                case MSG_AREA_CHANG:
                    // Puts the toolbar right-aligned under the frame, without the screen clamping
                    // done in showToolBarView.
                    int x = mMoveAbleLinearLayout.getRight() - mToolBar.getWidth();
                    int y = mMoveAbleLinearLayout.getBottom();
                    moveView(mToolBar, x, y, mToolBar.getWidth(), mToolBar.getHeight());
                    
                    break;
                case MSG_REFRESH_RECT:
                	int offset = 18;

                    // arg1/arg2 carry the release point; together with downX/downY it gives the
                    // final rectangle, shifted by the same 18 used while dragging.
                    Rect rect = TouchView.getRectFromPoint(downX, downY, msg.arg1, msg.arg2);
                    layoutView(rect.left, rect.top, rect.right, rect.bottom, offset);
                    
                    break;
                case MSG_AREA_SELECTFINISH:
                // Every toolbar click sends this message, so the guard lets only the first one fit
                // the drawing view to the frame: inset 18 at left and top and 37 smaller in each
                // size, the same inset saveScreenShot falls back to.
                if (!mMoveAbleLinearLayout.isFinishSelectArea){
    					mMoveAbleLinearLayout.setFinishSelectArea(true);
    					moveView(mTouchView, 
    							mMoveAbleLinearLayout.getLeft()+18,
    							mMoveAbleLinearLayout.getTop() + 18, 
    							mMoveAbleLinearLayout.getWidth()-37, 
    							mMoveAbleLinearLayout.getHeight()-37);
    					showToolBarView();
                }
                	break;
                case MSG_TOOBAR_HIDE:
                	mToolBar.setVisibility(View.INVISIBLE);
                	break;
				case MSG_TOOBAR_SHOW:
					showToolBarView();
					break;
				case MSG_SCREENSHOT_FINISH:
					saveScreenShot();
					break;
				case MSG_START_TEXT:
					// Posted by ToolBarView when the text tool is first picked.
					editText.setFocusable(true);
					break;
            }
        }
    };
    
    //========================================================================================
    //生命周期函数
    //========================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Inflated by hand so setSystemUiVisibility can be applied to the root before
        // setContentView.
        View main = LayoutInflater.from(this).inflate(R.layout.activity_screenshot, null);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        
        if (bundle != null){
            mFullScreen = bundle.getInt("fullscreen");
            mOrientation = bundle.getInt("orientation");
            mSystemUI = bundle.getInt("systemui");
            mPage = bundle.getInt("page");
        }
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mFullScreen > 0){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        main.setSystemUiVisibility(mSystemUI);
        setContentView(main);

        // A null capture leaves the saved image without a background.
        mScreenShot = FloatIcon.getScreenImage();
        mScreenTipView = findViewById(R.id.screenshot_tip);

        mMoveAbleLinearLayout = (MoveAbleLinearLayout) findViewById(R.id.word_area);
        mMoveAbleLinearLayout.setClickable(true);
        mMoveAbleLinearLayout.setHandler(mHandler);
        mMoveAbleLinearLayout.setmScreenFlag(mFullScreen);
        
        mTouchView = (TouchView) findViewById(R.id.my_view);
        mToolBar = (ToolBarView)findViewById(R.id.toolbarview);

        editText = (EditText)findViewById(R.id.editText);
        mTouchView.setmEditText(editText);
        
        mToolBar.setTouchView(mTouchView);
        mToolBar.setHandler(mHandler);
        
        // The toolbar starts at index 0 of its tables, so drawing begins with 0xff0000ff and width
        // 2.
        mTouchView.setColor(mToolBar.getCurrentColor());
        mTouchView.setPenWidth(mToolBar.getCurrentPenWidth());
    }
    
    @Override
    protected void onResume() {
    	// Re-applies the orientation from the extras before resuming; the comparison avoids a
    	// redundant request.
    	if (getRequestedOrientation() != mOrientation){
    		setRequestedOrientation(mOrientation);
    	}
    	super.onResume();
    }
    //========================================================================================
    //消息处理函数
    //========================================================================================
    void sendMessage(int what, int arg1, int arg2){
        // Posting defers the work until the current touch or click handler has returned.
        if (mHandler != null){
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
    }

    /*截屏*/
    public void takeScreenshot_d(Context context){
        Bitmap scrBitmap = FloatIcon.getScreenImage();
        

        if (scrBitmap != null) {

            String sdCard = Environment.getExternalStorageDirectory()
                    + File.separator+"dianduchao.png";
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(new File(sdCard));
                scrBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }        
    }
    
    private void layoutView(int left, int top, int right, int bottom, int offset){
        // Moves all four edges up and left by offset without changing the size: a press at (100,
        // 200) lays the frame at (82, 182, 84, 184).
        mMoveAbleLinearLayout.layoutView(left - offset, top - offset, right - offset, bottom - offset);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        
        boolean result = true;
    	int action = event.getAction();
    	// After the first release, a touch is handled only when it is ACTION_UP in DRAWTYPE_TEXT,
    	// and then it finishes pending text. Every other event returns false and is left unhandled
    	// here.
    	if (!isFirstSelect){
    		if (MotionEvent.ACTION_UP == action && mTouchView.getCurrentDrawType() == TouchView.DRAWTYPE_TEXT){

    				mTouchView.finishDrawText();
    		} else {
    			result = false;
    		}
    	} else {
	        switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	            // A press starts a new selection as a 2 by 2 pixel frame at the press point, after
	            // hiding the tip view.
	            downX = (int) event.getRawX();
	            downY = (int) event.getRawY();
	            
	            if (mScreenTipView == null){
	                mScreenTipView = findViewById(R.id.screenshot_tip);
	            }
	            if (mScreenTipView.getVisibility() == View.VISIBLE){
	                mScreenTipView.setVisibility(View.GONE);
	            }  
	            mMoveAbleLinearLayout.setBackgroundResource(R.drawable.word_area);
	            mMoveAbleLinearLayout.setVisibility(View.VISIBLE);
	            
	            int offset = 18;
	
	            layoutView(downX, downY, downX + 2, downY + 2, offset);
	            
	            break;
	        case MotionEvent.ACTION_UP:
	        	mMoveAbleLinearLayout.setBackgroundResource(R.drawable.word_area_n);
	            // Clearing the flag sends later touches through the first branch above. The two
	            // posts run in order, so the frame has its final bounds before showToolBarView
	            // reads them.
	            isFirstSelect = false;
	            
	            sendMessage(MSG_REFRESH_RECT, x, y);
	            sendMessage(MSG_TOOBAR_SHOW, 0, 0);
	            
	            break;
	        case MotionEvent.ACTION_MOVE:
	            offset = 18;
	            Rect rect = TouchView.getRectFromPoint(downX, downY, x, y);
	                
	            layoutView(rect.left, rect.top, rect.right, rect.bottom, offset);
	            break;
	        }    		
	        // In this branch the superclass result replaces the default true.
	        result = super.onTouchEvent(event);
    	}
    	
    	return result;
    }
    

    /**
     * Positions the view through FrameLayout margins, so its layout params must be
     * FrameLayout.LayoutParams or the cast throws ClassCastException.
     */
    public static void moveView(View view,int x,int y,int w, int h){

	    FrameLayout.LayoutParams ll=(FrameLayout.LayoutParams) view.getLayoutParams();
	
	    ll.leftMargin=x; 
	    ll.topMargin=y;
	    
	    ll.width = w;
	    ll.height = h;
	
	    view.setLayoutParams(ll);
	
	}

    public int getStatusBarHeight() {      

        // Reads the internal status_bar_height dimension id by reflection and resolves it to
        // pixels; any exception leaves 0, so callers then make no adjustment.
        int statusBarHeight = 0;      
        try {      
            Class<?> c = Class.forName("com.android.internal.R$dimen");      
            Object obj = c.newInstance();      
            Field field = c.getField("status_bar_height");      
            int x = Integer.parseInt(field.get(obj).toString());      
            statusBarHeight = getResources().getDimensionPixelSize(x);      
        } catch (Exception e1) {        
            e1.printStackTrace();      
        }      
        return statusBarHeight;      
    }
    
    public void saveScreenShot() {
        // 计算截屏坐标
        int x1,y1,w1,h1;
        // Uses the drawing view's bounds once it has a size, which it gets from the first tool
        // click.
        x1 = mTouchView.getLeft();
        y1 = mTouchView.getTop();
        w1 = mTouchView.getWidth();
        h1 = mTouchView.getHeight();
    
        // Before that, the frame's inner area is computed with the same inset as
        // MSG_AREA_SELECTFINISH.
        if (w1 <= 0 || h1 <= 0){
        	x1 = mMoveAbleLinearLayout.getLeft() + 18;
        	y1 = mMoveAbleLinearLayout.getTop() + 18;
        	w1 = mMoveAbleLinearLayout.getWidth()-37; 
        	h1 = mMoveAbleLinearLayout.getHeight()-37;
        }
        
        //y轴坐标加上系统状态栏高度
        if (mFullScreen == 0){
        	y1 += getStatusBarHeight();
        }
        
        // A frame 37 pixels wide or high or smaller gives a non-positive size here; returning
        // avoids Bitmap.createBitmap, which rejects such sizes, so nothing is saved or submitted.
        if (w1 <= 0 || h1 <= 0){
            return;
        }
        
        // rectSrc is the selected area of mScreenShot and desSrc the whole output bitmap, so the
        // crop is copied at 1:1.
        Rect rectSrc = new Rect(x1,y1,x1+w1,y1+h1);
        Rect desSrc = new Rect(0,0,w1,h1);
        
        Paint defaultPaint = new Paint();
        Bitmap bitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        
        if (mScreenShot != null){
        	canvas.drawBitmap(mScreenShot, rectSrc, desSrc, defaultPaint);
        }
        
        // Reached only with a sized drawing view, whose bounds gave w1 and h1, so its cache
        // matches the output size and desSrc serves as both source and target; the annotations
        // land on top of the crop.
        if (mTouchView.getWidth() > 0 && mTouchView.getHeight() > 0){
        	mTouchView.setDrawingCacheEnabled(true); 
        	Bitmap bmp = mTouchView.getDrawingCache();
        	canvas.drawBitmap(bmp, desSrc, desSrc, defaultPaint);
        }
        
        File file = new File("/sdcard/myscreenshot.jpg");
        FileOutputStream fos = null;
        try {
            // JPEG at quality 80. If the file cannot be opened, nothing is submitted.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs whether compress finished or the open failed and fos is still null.
            closeQuietly(fos);
        }     
        SubimitQuestion submitQ = new SubimitQuestion();
        // Submission gets the saved JPEG path, the current book file path and the page from the
        // extras.
        String bookFilePath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
        submitQ.subimitQuestion(this, file.getAbsolutePath(), bookFilePath,mPage);
    }

    public void showToolBarView()
    {
        mToolBar.setVisibility(View.VISIBLE);

        int toolBarX = mMoveAbleLinearLayout.getRight() - mToolBar.getWidth();
        int toolBarY = mMoveAbleLinearLayout.getBottom();
        
        int screenheight = this.getResources().getDisplayMetrics().heightPixels;
        if (mFullScreen == 0)
        	screenheight -= getStatusBarHeight();
        		
        // If the toolbar would run past the bottom, it moves above the frame, but only when the
        // frame's top leaves room; otherwise it stays below.
        if (toolBarY > screenheight - mToolBar.getHeight()){
        	if (mMoveAbleLinearLayout.getTop() > mToolBar.getHeight())
        		toolBarY = mMoveAbleLinearLayout.getTop() - mToolBar.getHeight();
        }
        
        int screenwidth = this.getResources().getDisplayMetrics().widthPixels;
         
        // Clamps x to [0, screenwidth - toolbar width]: on a 1080 wide screen with a 400 wide
        // toolbar, a frame right edge of 300 gives -100, set to 0, and any x over 680 becomes 680.
        if (toolBarX < 0)
        	toolBarX = 0;
        if (toolBarX > screenwidth -mToolBar.getWidth())
        	toolBarX = screenwidth - mToolBar.getWidth();
        moveView(mToolBar, toolBarX, toolBarY, mToolBar.getWidth(), mToolBar.getHeight());
    }
    
	@Override
	public void finish() {
		// Releases the frame and the capture before super.finish; nulling mScreenShot also makes a
		// later saveScreenShot skip drawing it.
		if (mMoveAbleLinearLayout != null){
			mMoveAbleLinearLayout.des1troyView();
		}

		if (mScreenShot != null){
			mScreenShot.recycle();
			mScreenShot = null;
		}
        
        super.finish();
	}    

}
