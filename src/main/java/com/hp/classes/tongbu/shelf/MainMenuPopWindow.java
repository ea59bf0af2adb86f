/*
 * Shows a drop-down menu with scan, pay and activate entries, inflated from a layout and placed
 * relative to an anchor view. A click on any entry is forwarded to the
 * MainMenuPopWindowOnItemClickListener and then closes the popup. The listener must therefore be
 * set before the popup is shown and clicked.
 */
package com.hp.classes.tongbu.shelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

public class MainMenuPopWindow extends PopupWindow {
	
    private Context mContext = null;
    private Handler mHandler = null;
    private TextView scanTv = null,payTv = null,activeTv = null;
    public static final int MESSAGE_SCAN = 100;
    public static final int MESSAGE_PAY = 101;
    public static final int MESSAGE_ACTIVE = 102;
    private MainMenuPopWindowOnItemClickListener mainMenuPopWindowOnItemClickListener;
    
    /**
     * Tells the three entries apart by view id and calls the matching listener method before
     * dismissing. A null listener would throw here. Clicks on any other view are ignored.
     */
    View.OnClickListener myClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_menu_scan_tv:
				mainMenuPopWindowOnItemClickListener.scan();
				dismiss();
				break;
			case R.id.main_menu_pay_tv:
				mainMenuPopWindowOnItemClickListener.pay();
				dismiss();
				break;
			case R.id.main_menu_active_tv:
				mainMenuPopWindowOnItemClickListener.active();
				dismiss();
				break;

			default:
				break;
			}
		}
    };
    
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            dismiss();
        }
    };

    public MainMenuPopWindow(Context ctx, View anchor, Handler h) {
        super(ctx);
        mContext = ctx;
        mHandler = h;

        LayoutInflater inflater =(LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View foot_popunwindwow = inflater.inflate(R.layout.popwindow_mian_menu, null);
        initView( foot_popunwindwow);
        setContentView(foot_popunwindwow);
        setOnDismissListener(mDismissListener);
        // A focusable popup with a non-null background can be dismissed by touches outside it and
        // by the back key.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View anchor) {
    	// The x offset is minus half of the popup width dimension plus 50. For example, a
    	// 200-pixel width gives offX 250 and an x offset of -125, so the menu starts 125 pixels
    	// left of the anchor. The y offset is the top-margin dimension.
    	int offX = mContext.getResources().getDimensionPixelOffset(R.dimen.popwindow_width) + 50;  // more width pixel, for margin,
    	showAsDropDown(anchor, offX*(-1)/2, mContext.getResources().getDimensionPixelOffset(R.dimen.popwindow_top_margin));
    	
    }
    
    /**
     * Looks up the three entries in the inflated layout and gives all of them the one shared click
     * listener.
     */
    private void initView(View foot_popunwindwow){
    	scanTv = (TextView)foot_popunwindwow.findViewById(R.id.main_menu_scan_tv);
    	payTv = (TextView)foot_popunwindwow.findViewById(R.id.main_menu_pay_tv);
    	activeTv = (TextView)foot_popunwindwow.findViewById(R.id.main_menu_active_tv);
    	scanTv.setOnClickListener(myClickListener);
    	payTv.setOnClickListener(myClickListener);
    	activeTv.setOnClickListener(myClickListener);
    }
    
    /**
     * Callback for the three menu entries. The popup dismisses itself after each call, so
     * implementations need not close it.
     */
    public interface MainMenuPopWindowOnItemClickListener {
    	public void scan();
    	public void pay();
    	public void active();
    }

	public MainMenuPopWindowOnItemClickListener getMainMenuPopWindowOnItemClickListener() {
		return mainMenuPopWindowOnItemClickListener;
	}

	public void setMainMenuPopWindowOnItemClickListener(
			MainMenuPopWindowOnItemClickListener mainMenuPopWindowOnItemClickListener) {
		this.mainMenuPopWindowOnItemClickListener = mainMenuPopWindowOnItemClickListener;
	}    
    
}
