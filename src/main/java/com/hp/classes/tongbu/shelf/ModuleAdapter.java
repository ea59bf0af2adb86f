/*
 * Supplies views for a list of ModuleInfo entries in one of two modes. Shelf mode inflates a grid
 * cell with a BookImageView and a title. Gallery mode renders each book icon off-screen into a
 * bitmap with a faded mirror reflection below it. A long press on a shelf icon toggles a shared
 * edit mode in which every icon shakes with a ShakingAnimation. Outside edit mode, a tap on an
 * icon or cell posts an enter-module message with its position to the Handler. Inside edit mode,
 * only a tap on the delete icon acts, posting a delete-tips message.
 */
package com.hp.classes.tongbu.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.classes.tongbu.gallery.GalleryFlow;
import com.hp.classes.tongbu.info.BookIconInfo;
import com.hp.classes.tongbu.info.ModuleInfo;
import com.hp.classes.tongbu.util.ComUtil;
import com.hp.diandudatongbu.R;

import java.util.Vector;

public class ModuleAdapter extends BaseAdapter{
	private static final String TAG = "ModuleAdapter";
	
	private Context mContext = null;
	private Vector<ModuleInfo> mInfos = null;
	private Handler handler = null;
	private ViewHolder mViewHolder = null;
	/**
	 * Shared by every item. When true, shelf icons shake and taps lead to deletion instead of
	 * opening a module.
	 */
	private boolean bIsEditMode = false; // 是否进行编辑模式
	
	/**
	 * GALLERY and SHElVES are the only modes setDisplayMode accepts. START and END give the same
	 * values as the bounds of the range 0 to 1.
	 */
	public static final int DISPLAY_MODE_GALLERY = 0;
	public static final int DISPLAY_MODE_START = 0;
	public static final int DISPLAY_MODE_SHElVES = 1;
	public static final int DISPLAY_MODE_END = 1;
	
	private int displayMode = DISPLAY_MODE_SHElVES;
	/**
	 * Fallback pixel size for gallery bitmaps. The constructor replaces it with the dimension
	 * resource when that is non-zero.
	 */
	private int LAYOUT_W = 600;
	private int LAYOUT_H = 600;
	private static final int ITEM_BOOK = 1;
	private static final int ITEM_DOWNLOAN = 2;
	
	public ModuleAdapter(Context ctx, Vector<ModuleInfo> ls, GridView gv, GalleryFlow gf, Handler h, int mode) {
		mContext = ctx;
		mInfos = ls;
		handler = h;	
		int layout_w = mContext.getResources().getDimensionPixelOffset(R.dimen.image_display_small_width);
		// Both sizes read the same width dimension, so each gallery bitmap is square.
		int layout_h = mContext.getResources().getDimensionPixelOffset(R.dimen.image_display_small_width);
		if ((layout_w == 0) || (layout_h == 0)) {
				
		} else {
			LAYOUT_W = layout_w;
			LAYOUT_H = layout_h;
		}
		// displayMode starts as shelves, so passing that mode here changes nothing and triggers no
		// redraw.
		setDisplayMode(mode);
	}
	
	public void setDisplayMode(int mode) {
		// Any value other than 0 or 1 is logged and leaves the current mode in place.
		if ((mode != DISPLAY_MODE_GALLERY) && (mode != DISPLAY_MODE_SHElVES)) {
			Log.e(TAG, "illegal argument");
			return;
		}

		// Redraws only on a real change, so repeated calls with the same mode are cheap.
		if (mode != displayMode) {
			displayMode = mode;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return ((position < mInfos.size()) ? mInfos.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((position < mInfos.size()) ? ITEM_BOOK : ITEM_DOWNLOAN);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		
		// With a null or empty list, the recycled view is returned unchanged, which may be null.
		if ((mInfos == null) || (mInfos.size() <= 0)) {	
			// do nothing
		} else {
			if (displayMode == DISPLAY_MODE_SHElVES) {
				mView = getViewForShelves(convertView, position);
			} else {
				mView = getViewForGallery(convertView, position);
			}
		}
		
		return mView;
	}

	private View getViewForShelves(View mView, int position) {
		BookViewHolder mBookViewHolder;
		
		if (position <= mInfos.size()) {
			ModuleInfo mi = mInfos.get(position);
			
			if (mView == null) {
				// 1, initialize book view holder
				mBookViewHolder = new BookViewHolder();
				// 2, inflate from xml layout
				mView = LayoutInflater.from(mContext).inflate(R.layout.module_item_shelf, null);
				// 3, get book view from view holder, must be done after inflate layout
				mBookViewHolder.bookImageView = (BookImageView) mView.findViewById(R.id.iv_icon);
				mBookViewHolder.bookTextView = (TextView) mView.findViewById(R.id.book_name_tv); 
				mBookViewHolder.itemLayout = (RelativeLayout) mView.findViewById(R.id.item_linear_shelf);
				// 4, set the tag of the convertView as the book holder
				mView.setTag(mBookViewHolder);
			} else {
				// A recycled cell carries its holder in the tag set when it was first inflated,
				// which avoids repeated findViewById calls.
				mBookViewHolder = (BookViewHolder) mView.getTag();
			}
			
			BookIconInfo bi = mi.getSmallIcon();
			mBookViewHolder.bookImageView.setImageBitmap(bi.getBkIcon());
			// Listeners are recreated on every bind so that a recycled cell reports its current
			// position and not the one it had before.
			mBookViewHolder.bookImageView.setOnLongClickListener(new MyOnLongClickListener());
			mBookViewHolder.bookImageView.setOnClickListener(new MyOnClickListener(position));
			mBookViewHolder.itemLayout.setOnClickListener(new MyOnClickListener(position));
			mBookViewHolder.bookImageView.setOnDeleteIconClickListener(new MyOnDeleteIconClickListener(position));
			mBookViewHolder.bookTextView.setText(bi.getBkTitle());
			
			// 根据编辑模式设置BookImageView的不同显示状态
			if (bIsEditMode) {
				mBookViewHolder.bookImageView.setShakeMode();
				// A new animation is attached only when none is set. A cell redrawn during edit
				// mode keeps shaking instead of restarting its swing.
				if (mBookViewHolder.bookImageView.getAnimation() == null) {
					mBookViewHolder.bookImageView.setAnimation(getShakingAnimation(position));
				}
			} else {
				// Leaving edit mode stops and detaches the animation, so a recycled cell does not
				// keep shaking.
				mBookViewHolder.bookImageView.clearShakeMode();
				mBookViewHolder.bookImageView.clearAnimation();
				mBookViewHolder.bookImageView.setAnimation(null);				
			}
		}
		
		return mView;
	}
	
	private View getViewForGallery(View mView, int position) {
		// 定义一个ImageView,显示在gallery中
		ImageView mImageView = null;
		// Only an ImageView convertView is reused. Null or any other non-LinearLayout view gets a
		// fresh ImageView, and a LinearLayout is returned as it is.
		if (mView instanceof ImageView) {
			mImageView = (ImageView)mView; 
		}
			
		if ((mView == null) || !(mView instanceof LinearLayout)) {
			if (mImageView == null) {
				mImageView = new ImageView(mContext);
				mImageView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder)mImageView.getTag();
			}
			
			ModuleInfo mi = mInfos.get(position);
			BookIconInfo info = mi.getSmallIcon();
			if (mImageView != null) {
				// The icon is drawn through a throwaway BookImageView laid out at LAYOUT_W by
				// LAYOUT_H. Its bitmap is then extended with a reflection, so the picture is
				// rebuilt on every call.
				BookImageView bkIv = new BookImageView(mContext);
				bkIv.setImageBitmap(info.getBkIcon());
				bkIv.setImageInfo(info);
				Bitmap bmp = convertViewToBitmap(bkIv, LAYOUT_W, LAYOUT_H);
				Bitmap vBitmap = createReflectedImage(bmp);
				mImageView.setImageBitmap(vBitmap);
				mImageView.setLayoutParams(new Gallery.LayoutParams(LAYOUT_W, LAYOUT_H));
				mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			
			mView = mImageView;
		}
		
		return mView;		
	}
	
	public boolean isEditMode() {
		return bIsEditMode;
	}

	public void setEditMode(boolean bIsEditMode) {
		if (this.bIsEditMode != bIsEditMode) {
			this.bIsEditMode = bIsEditMode;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据当前位置加载图标动画效果
	 */
	private ShakingAnimation getShakingAnimation(int pos) {
		ShakingAnimation sa = null;

		// Rotates through three swing and duration sets by position. Positions 0, 1, 2 and 3 get
		// 200, 190, 210 and 200 ms, with position 1 swinging the opposite way, so neighbouring
		// icons move out of step.
		switch (pos%3) {
		case 0:
			sa = loadShakeingAnimation(-1f,1f,200);
			break;
		case 1:
			sa = loadShakeingAnimation(1f,-1f,190);
			break;
		default:
			sa = loadShakeingAnimation(-1f,1f,210);
		}
		return sa;
	}
	
	private ShakingAnimation loadShakeingAnimation(float fromDegree, float toDegree, long durationTime) {
		// Each call builds a fresh animation that repeats without end until clearAnimation removes
		// it.
		ShakingAnimation sa = new ShakingAnimation(fromDegree, toDegree);
		sa.setDuration(durationTime);
		sa.setRepeatCount(ShakingAnimation.INFINITE);	
		
		return sa;
	}

	
    /** 
     * create a bitmap with reflection effects 
     * @param bitmap 
     * @return bitmap 
     */  
    private Bitmap createReflectedImage(Bitmap bitmap) {  
        // For a 600 by 600 input, the strip below is rows 500 to 599 flipped upside down. The
        // result is 600 by 700, and the mirror is drawn starting at row 600.
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Matrix matrix = new Matrix();  
        matrix.preScale(1, -1);  
    /*  
     * Create a Bitmap with the flip matrix applied to it. 
     * We only want the bottom sixth of the image. 
     */  
        Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, 5*height/6,   
                width, height/6, matrix, false);
        // Create a new bitmap with same width but taller to fit reflection  
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width   
                , (height + height/6), Bitmap.Config.ARGB_8888);  
    /* 
     * Create a new Canvas with the bitmap that's big enough for 
     * the image plus reflection 
     */  
        Canvas canvas = new Canvas(bitmapWithReflection);  
        // Draw in the original image   
        canvas.drawBitmap(bitmap, 0, 0, null);  
        // Draw in the reflection   
        canvas.drawBitmap(reflectionImage,0, height, null);  
        // Create a shader that is a linear gradient that covers the reflection   
        Paint paint = new Paint();  
        paint.setAntiAlias(false);  
        // The flipped strip has already been drawn onto the canvas, so it can be released before
        // the gradient pass.
        if( reflectionImage.isRecycled() == false ){
        	reflectionImage.recycle();  
        }
        // With DST_IN, only the gradient's alpha matters. It scales the reflection from alpha 0x70
        // at its top edge down to fully transparent at the bottom.
        LinearGradient shader = new LinearGradient(0, height, 0,   
                bitmapWithReflection.getHeight(), 0x70ffffff,   
                0x00ffffff, Shader.TileMode.MIRROR);  
        // Set the paint to use this shader (linear gradient)   
        paint.setShader(shader);  
               
        // Set the Transfer mode to be porter duff and destination in   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
        // Draw a rectangle using the paint with our linear gradient   
        canvas.drawRect(0, height, width,   
                bitmapWithReflection.getHeight(), paint);  
        
        // The input bitmap is released here, so callers must not use it after this call. In
        // getViewForGallery, that bitmap is the throwaway view's drawing cache.
        if( bitmap != null && bitmap.isRecycled()==false){
        	bitmap.recycle();  // no more used
        }
        
        System.gc();
        System.runFinalization();
        
        return bitmapWithReflection;  
    }  
  
    private static Bitmap convertViewToBitmap(View view, int w, int h){
    	// EXACTLY specs force the view to w by h, and laying it out at the origin gives a drawing
    	// cache of that size. The cache is returned without being copied.
    	int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
    	int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
    	view.measure(widthSpec, heightSpec);
    	view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    	view.buildDrawingCache();
    	
    	return view.getDrawingCache();
    }

	class ViewHolder {
        public ImageView icon;
        public ImageView del;
        public TextView name;
        public View fakeV;
	}
	
	class BookViewHolder {
		BookImageView bookImageView;
		TextView bookTextView;
		RelativeLayout itemLayout;
	}
	
    class MyOnLongClickListener implements View.OnLongClickListener
    {
		@Override
		public boolean onLongClick(View v) {
			// Flips edit mode for the whole adapter. Returning true consumes the long press,
			// so no click is delivered after it.
			bIsEditMode = !bIsEditMode;
			// Unlike setEditMode, this always redraws, because the flag has always changed.
			notifyDataSetChanged();
			// Return true if the callback consumed the long click, false otherwise.
			return true;	
		}	    	
    }
    
    class MyOnClickListener implements View.OnClickListener
    {
    	private int position = 0;
    	
    	public MyOnClickListener(int pos) {
    		position = pos;
    	}
    	
		@Override
		public void onClick(View v) {			
			// The position was captured at bind time. If the list has since shrunk, the stale
			// click is dropped.
			if (position >= mInfos.size()) {
				return;
			}

			switch (v.getId())
			{
			case R.id.ivBook:
			case R.id.iv_icon:
				// A tap on an icon only installs a touch listener that consumes no events. It then
				// shares the cell's path below.
				v.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
					
				});
				break;
			case R.id.iv_del:
				// 仅编辑模式下移除
				if (bIsEditMode) {
					ComUtil.sendMsg(handler, ComUtil.MSG.MSG_TIPS_DELETE_FILE, position);
				}
				// Returning here means a delete tap never also opens the module.
				return;
			case R.id.item_linear_shelf:
				break;
			default:
				return;
			}
			
			// In edit mode, taps on an icon or cell do nothing. Otherwise the Handler is asked to
			// open the module at this position.
			if (bIsEditMode) {
				return;
			}
			ComUtil.sendMsg(handler, ComUtil.MSG.MSG_ENTER_MODULE, position);
		}
    }
    
    /**
     * Bound to the BookImageView's own delete icon. Outside edit mode, the tap is ignored.
     */
    class MyOnDeleteIconClickListener implements BookImageView.OnDeleteIconClick {
    	private int position = 0;
    	public MyOnDeleteIconClickListener(int pos) {
    		position = pos;
    	}
    	
		@Override
		public void onClick() {
			if (bIsEditMode) {
				ComUtil.sendMsg(handler, ComUtil.MSG.MSG_TIPS_DELETE_FILE, position);
			}
		}
    	
    }
}
