/*
 * Shows a popup handwriting pad over a background bitmap, with buttons to close, clear, and switch
 * between pen and eraser. The constructor inflates the layout and resets the shared HwHandPen mode
 * to pen. ShowWin then creates and shows the popup, wires the buttons and passes the bitmap to the
 * HandWritingView, in that order. The popup's own dismiss frees the pen and view buffers, so
 * closing by button or by dismiss() releases them. The static savePartScreen and savePic crop part
 * of the screen into a bitmap and write a bitmap to a PNG file.
 */
package com.hp.diandu.textdialog;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.hp.diandu.view.HandWritingView;
import com.hp.diandu.view.HwHandPen;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChaoXie {
	
	
	private  ImageButton close ;
	private  ImageButton garbage ;
	private  ImageButton rubber ;
	private  ImageButton pen ;
	
	
	private static final int SAVE_PIC_SETTING = 90;
	
	private int mLanguage=1;
	private Activity win;
	private View layout=null;
	private HandWritingView.WriteListen mWriteMode;
	private HandWritingView handWritingView;
	private PopupWindow mPopupWindow;
	private Bitmap bitmap;
	
	/**
	 * The bitmap is only stored here and reaches the view in initView, so a SetBgBitmap call made
	 * after ShowWin does not change what is shown.
	 */
	public ChaoXie(Activity win,Bitmap bitmap) {
        this.win = win;
        this.bitmap=bitmap;
        LayoutInflater layoutInflater = (LayoutInflater) win.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.chaoxie, null);
        
        close    = (ImageButton) layout.findViewById(R.id.id_ib_close);
        garbage  = (ImageButton) layout.findViewById(R.id.id_ib_garbage);
        rubber   = (ImageButton) layout.findViewById(R.id.id_ib_rubber);
        pen      = (ImageButton) layout.findViewById(R.id.id_ib_pen);
        handWritingView=(HandWritingView) layout.findViewById(R.id.id_handwritingview_chaoxie);
        // The pen/eraser mode is a static on HwHandPen, so each new pad starts in pen mode however
        // the previous one was left.
        HwHandPen.isEarse=HwHandPen.STATUS_PEN;
    }
	
	public void SetBgBitmap(Bitmap bitmap){
		this.bitmap=bitmap;
	}
	private void initJni() {
       
		
	}
	
	private void initView(){
			
		BitmapFactory.Options opt=new BitmapFactory.Options(); 		
		opt.inPreferredConfig=Bitmap.Config.RGB_565; 
		
		handWritingView.SetBgBitmap(bitmap);
	}

	/**
	 * The close listener reads mPopupWindow when clicked, so popWindowInit must already have run,
	 * which ShowWin ensures.
	 */
	public void controlsListen(){
		
		close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mPopupWindow.dismiss();		
			}
		});
		
		garbage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				handWritingView.handPen.ClearScreenBuf();
			}
		});
		
		// Rubber and pen each act only when the other mode is active, swapping the mode and both
		// button images; pressing the tool already selected does nothing.
		rubber.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(HwHandPen.isEarse==HwHandPen.STATUS_PEN){
					HwHandPen.isEarse=HwHandPen.STATUS_RUBBER;
					pen.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_pen));
					rubber.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_rubbersel));
				}
			}
		});
		
		pen.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				if(HwHandPen.isEarse==HwHandPen.STATUS_RUBBER){
				
					HwHandPen.isEarse=HwHandPen.STATUS_PEN;
					pen.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_pensel));
					rubber.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_rubber));	
				}
			}
		});
		
	}

	/**
	 * Size and offset come from dimension resources, and the popup is placed from the top-left of
	 * the activity's mylayout view.
	 */
	private void popWindowInit() {
		final int mainX = win.getResources().getDimensionPixelSize(R.dimen.chaoxiewin_x);
		final int mainY = win.getResources().getDimensionPixelSize(R.dimen.chaoxiewin_y);
		
		final int mainW = win.getResources().getDimensionPixelSize(R.dimen.chaoxiewin_w);
		final int mainH = win.getResources().getDimensionPixelSize(R.dimen.chaoxiewin_h);

		mPopupWindow = new PopupWindow(layout, mainW, mainH) {
			// Freeing the buffers here, before the window closes, means every way of dismissing
			// the popup releases them.
			public void dismiss() {
				handWritingView.handPen.freeBuf();
				handWritingView.handWritingFreeBuf();

				super.dismiss();

			}
		};
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation((View)win.findViewById(R.id.mylayout),Gravity.LEFT|Gravity.TOP, mainX, mainY);
        mPopupWindow.update();
    

	}

	
	public void ShowWin(){
		popWindowInit();
		controlsListen();
		initView();
		
	}
	/**
	 * Lays the decor view out at the full display size before reading its drawing cache, then
	 * crops the requested rectangle and only afterwards destroys the cache. The rectangle must lie
	 * inside that size or createBitmap throws.
	 */
	public static  Bitmap savePartScreen(Activity activity, int x, int y,
			int width, int height) {
		View view = activity.getWindow().getDecorView();

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		view.layout(0, 0, point.x, point.y);
		view.setDrawingCacheEnabled(true);
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache(), x, y, width, height);
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * Creates any missing parent directories first; a bare file name has no parent, and
	 * getParentFile returns null for it. PNG is lossless, so the quality value is ignored. IO
	 * errors are printed and swallowed, and the stream is closed in every case.
	 */
	public static void savePic(Bitmap b, String strFileName) {

		File file = new File(strFileName);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.PNG, SAVE_PIC_SETTING, fos);
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Does nothing before ShowWin or after the popup has closed; otherwise it goes through the
	 * overriding dismiss that frees the buffers.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();

		}

	}

	public boolean isShowing() {

		return ((mPopupWindow != null) && mPopupWindow.isShowing());

	}



}
