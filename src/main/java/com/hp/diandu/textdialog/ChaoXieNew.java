/*
 * Shows a centred popup drawing pad backed by a HandView, with buttons to close, clear, and switch
 * between pen and eraser. ShowWin creates and shows the popup, then wires the buttons. The popup's
 * dismiss destroys the HandView before closing. The tool choice is passed to HandView.setPenMode,
 * and the two button images are kept in step with it.
 */
package com.hp.diandu.textdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.hp.diandu.view.HandView;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

public class ChaoXieNew {
	
	
	private  ImageButton close ;
	private  ImageButton garbage ;
	private  ImageButton rubber ;
	private  ImageButton pen ;
	
	private Activity win;
	private View layout=null;
	private PopupWindow mPopupWindow;
	/**
	 * Ninety percent of each screen dimension, with the division done first; for example, 1285 /
	 * 10 * 9 gives 1152, the same as 1280 does.
	 */
	private int mWidth = ConstPara.CONFIG.LCD_WIDTH/10*9;
	private int mHeight = ConstPara.CONFIG.LCD_HEIGHT/10*9;
	
	HandView mHandView;
	
	public ChaoXieNew(Activity win) {
        this.win = win;
        LayoutInflater layoutInflater = (LayoutInflater) win.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.chaoxie_new, null);
        
        close    = (ImageButton) layout.findViewById(R.id.id_ib_close);
        garbage  = (ImageButton) layout.findViewById(R.id.id_ib_garbage);
        rubber  = (ImageButton) layout.findViewById(R.id.id_ib_rubber);
        pen          = (ImageButton) layout.findViewById(R.id.id_ib_pen);
        mHandView = (HandView)layout.findViewById(R.id.id_handview_chaoxie);
    }
	
	public void controlsListen(){
		
		close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mPopupWindow.dismiss();		
			}
		});
		
		// Clearing also returns to pen mode and resets both button images to match.
		garbage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mHandView.clearBg();
				mHandView.setPenMode(false);
				pen.setBackgroundDrawable(win.getResources().getDrawable(
					R.drawable.chaoxie_pensel));
				rubber.setBackgroundDrawable(win.getResources().getDrawable(
					R.drawable.chaoxie_rubber));
			}
		});
		
		// Rubber passes true, while pen and clear pass false, each setting the images to match.
		// There is no check of the current mode, so repeated presses just repeat the same setting.
		rubber.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					mHandView.setPenMode(true);
					pen.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_pen));
					rubber.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_rubbersel));
			}
		});
		
		pen.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
					mHandView.setPenMode(false);
					pen.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_pensel));
					rubber.setBackgroundDrawable(win.getResources().getDrawable(
							R.drawable.chaoxie_rubber));	
			}
		});
		
	}

	private void popWindowInit() {	
		// The override destroys the HandView before the window closes, whether the close button,
		// an outside touch or dismiss() ended it.
		mPopupWindow = new PopupWindow(layout, mWidth, mHeight) {
			public void dismiss() {
				mHandView.destory();
				super.dismiss();
			}
		};
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(win.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
        mPopupWindow.update();
	}

	
	public void ShowWin(){
		popWindowInit();
		controlsListen();
	}


	/**
	 * Does nothing before ShowWin or once the popup has closed.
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
