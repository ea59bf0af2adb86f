/*
 * Turns toolbar clicks into drawing settings for a TouchView and into messages for the hosting
 * activity's handler. Each click first posts MSG_AREA_SELECTFINISH, then switches the tool, cycles
 * the pen width, text size or color, undoes, finishes the activity, or asks for the save. Color,
 * width and text-size choices are indexes into parallel tables of icons and values; the getters
 * wrap an index back to 0 once it passes the end, and icon updates run after the getter, so they
 * read the wrapped index. Clicks do nothing until setTouchView is called, and messages are dropped
 * until setHandler is called.
 */
package com.hp.wen.screenshot;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hp.diandudatongbu.R;

/**
 * Tool buttons for the annotation layer. mType is the chosen tool's TouchView draw type, or
 * TouchView.DRAWTYPE_NONE when none is chosen.
 */
public class ToolBarView extends LinearLayout implements View.OnClickListener {
	
	ImageView imgRect,imgOval,imgArrow,imgPen,imgText,imgUndo,imgCancel,imgOk,imgColor,imgPenWidth;
	
	/**
	 * Null until setTouchView; onClick ignores every click while it is null.
	 */
	TouchView mTouchView;
    public int mType = TouchView.DRAWTYPE_NONE;
    Handler mHandler;
    Context mContext;

    
    /**
     * May pass the end of its table for a moment after a click; getCurrentColor or
     * getCurrentPenWidth wraps it.
     */
    int mColorIndex = 0;
    int mPenWidthIndex = 0;
    int mTextSizeIndex = 0;
    
	/**
	 * Each icon table is read with the same index as its value table below.
	 */
	int[] mDrawableColors = new int[]{R.drawable.screenshot_blue, R.drawable.screenshot_green, R.drawable.screenshot_yellow, R.drawable.screenshot_red};
    	int[] mDrawablePenWidths = new int[]{R.drawable.screenshot_pen1, R.drawable.screenshot_pen2, R.drawable.screenshot_pen3};
    	int[] mDrawableTextsizes = new int[]{R.drawable.screenshot_a1, R.drawable.screenshot_a2, R.drawable.screenshot_a3};
    	int[] mValColors = new int[]{0xff0000ff, 0xff00ff00, 0xffffff00, 0xffff0000};
    	int[] mValPenWidths = new int[]{2,4,6};
    	/**
    	 * Text sizes, passed to the drawing view through setPenWidth while the text tool is
    	 * active.
    	 */
    	int[] mValTextSizes = new int[]{24,28,32};
	
	public ToolBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public ToolBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}  
	
	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_toolbar, this);
		
		imgRect = (ImageView)findViewById(R.id.iv_rect);
		imgOval = (ImageView)findViewById(R.id.iv_oval);
		imgArrow = (ImageView)findViewById(R.id.iv_arrow);
		imgPen = (ImageView)findViewById(R.id.iv_pen);
		imgText = (ImageView)findViewById(R.id.iv_text);
		imgUndo = (ImageView)findViewById(R.id.iv_undo);
		imgCancel = (ImageView)findViewById(R.id.iv_cancel);
		imgOk = (ImageView)findViewById(R.id.iv_ok);
		imgColor = (ImageView)findViewById(R.id.iv_color);
		
		imgRect.setOnClickListener(this);
		imgOval.setOnClickListener(this);
		imgArrow.setOnClickListener(this);
		imgPen.setOnClickListener(this);
		imgText.setOnClickListener(this);
		imgUndo.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
		imgOk.setOnClickListener(this);
		imgColor.setOnClickListener(this);
		
		// mType is still DRAWTYPE_NONE here, so this clears the pen and text highlights.
		setSelect();
	}
	
	public void setTouchView(TouchView touchView){
		mTouchView = touchView;		
	}

	@Override
	public void onClick(View v) {
		if (mTouchView == null)
			return ;
		// Sent before every button's action, so the first click on any button fixes the selection
		// area.
		sendMessage(ScreenShotActiviy.MSG_AREA_SELECTFINISH, 0, 0);
		
		switch (v.getId()) {
		case R.id.iv_rect:
			mType = TouchView.DRAWTYPE_RECT;
			mTouchView.setCurrentDrawType(mType);
			setSelect();
			break;
		case R.id.iv_oval:
			mType = TouchView.DRAWTYPE_OVAL;
			mTouchView.setCurrentDrawType(mType);
			setSelect();
			break;
		case R.id.iv_arrow:
			mType = TouchView.DRAWTYPE_ARROW;
			mTouchView.setCurrentDrawType(mType);
			setSelect();
			break;
		case R.id.iv_pen:			
			// A first click on the pen selects it; further clicks cycle the width 2, 4, 6, 2. The
			// width is read before updatePenImg, so after 6 the index has already wrapped to 0
			// when the icon is set.
			if (mType != TouchView.DRAWTYPE_PEN){
				mType = TouchView.DRAWTYPE_PEN;
				mTouchView.setCurrentDrawType(mType);
				mTouchView.setPenWidth(getCurrentPenWidth());
				setSelect();
			} else {
				mPenWidthIndex++;
				mTouchView.setPenWidth(getCurrentPenWidth());
				updatePenImg();				
			}
			break;
		case R.id.iv_text:
			if (mType != TouchView.DRAWTYPE_TEXT){
				mType = TouchView.DRAWTYPE_TEXT;
				mTouchView.setCurrentDrawType(mType);
				mTouchView.setPenWidth(getCurrentPenWidth());
				setSelect();
				// Lets the activity make the text field focusable.
				sendMessage(ScreenShotActiviy.MSG_START_TEXT, 0, 0);
			} else {
				mTextSizeIndex++;
				mTouchView.setPenWidth(getCurrentPenWidth());
				updatePenImg();				
			}
			break;
		case R.id.iv_undo:
			// With no tool chosen, undo and color clicks only select the pen, and the action
			// itself needs a second click.
			if (!setDefaultStatus())
				mTouchView.undo();
			break;
		case R.id.iv_cancel:
			((Activity)mContext).finish();
			break;
		case R.id.iv_ok:
			sendMessage(ScreenShotActiviy.MSG_SCREENSHOT_FINISH, 0, 0);
			break;
		case R.id.iv_color:
			if (!setDefaultStatus()){
				// From index 3, the increment gives 4; getCurrentColor resets it to 0 and returns
				// 0xff0000ff, then setColorImg shows icon 0.
				mColorIndex++;
				mTouchView.setColor(getCurrentColor());
				setColorImg();					
			}
			break;
			
		}
	}
	
	public int getCurrentColor(){
		if (mColorIndex >= mValColors.length){
			mColorIndex = 0;			
		}
		return mValColors[mColorIndex];
	}
	
	public int getCurrentPenWidth(){
		int width;
		// Returns a text size for the text tool and a pen width for every other type,
		// DRAWTYPE_NONE included.
		if (mType == TouchView.DRAWTYPE_TEXT){
			if (mTextSizeIndex >= mValTextSizes.length){
				mTextSizeIndex = 0;			
			}
			width = mValTextSizes[mTextSizeIndex];
		} else {
			if (mPenWidthIndex >= mValPenWidths.length){
				mPenWidthIndex = 0;			
			}
			width = mValPenWidths[mPenWidthIndex];
		}
		return width;
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	void sendMessage(int what, int arg1, int arg2){
        if (mHandler != null){
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
	}
	
	void setColorImg(){
		imgColor.setImageResource(mDrawableColors[mColorIndex]);
	}
	
	void updatePenImg(){
		if (mType == TouchView.DRAWTYPE_TEXT)
			imgText.setImageResource(mDrawableTextsizes[mTextSizeIndex]);
		else
			imgPen.setImageResource(mDrawablePenWidths[mPenWidthIndex]);
	}
	
	/**
	 * Only the pen and text buttons get a highlight; picking rect, oval or arrow clears both.
	 */
	void setSelect(){		
		if (mType == TouchView.DRAWTYPE_TEXT){
			imgText.setBackgroundResource(R.drawable.screenshot_sel);
			imgPen.setBackgroundDrawable(null);
		} else if (mType == TouchView.DRAWTYPE_PEN) {
			imgPen.setBackgroundResource(R.drawable.screenshot_sel);
			imgText.setBackgroundDrawable(null);			
		} else {
			imgPen.setBackgroundDrawable(null);
			imgText.setBackgroundDrawable(null);			
		}
	}
	
	/**
	 * Returns true when it had to pick the pen, which tells the caller to skip its own action.
	 */
	boolean setDefaultStatus(){
		boolean bResult = false;
		//如果没有选择类型，则设置其为画笔
		if (mType == TouchView.DRAWTYPE_NONE){
			mType = TouchView.DRAWTYPE_PEN;
			mTouchView.setCurrentDrawType(mType);
			mTouchView.setPenWidth(getCurrentPenWidth());
			setSelect();
			bResult = true;
		}
		
		return bResult;
	}

}
