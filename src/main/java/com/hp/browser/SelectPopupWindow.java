/*
 * Popup window whose inflated layout holds caller content centred inside a RelativeLayout. The
 * constructor installs that layout through the base class, sizes the window and turns on dismissal
 * by outside touch. After that, setContentView swaps only the children of the inner
 * RelativeLayout, and getContentView returns the caller's view rather than the window's root. The
 * two show methods place the popup under an anchor or in the middle of the parent's window.
 */
package com.hp.browser;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.hp.diandudatongbu.R;

public class SelectPopupWindow extends PopupWindow {
    private View forwards_top;
    private View forwards_bottom;
    /**
     * Container taken from the inflated layout. The overridden setContentView puts caller views in
     * here, so it has to be assigned before that override runs.
     */
    private RelativeLayout mParent;
    private View mContentView;
    
    public SelectPopupWindow(Context context) {
        this(context, null);
    }

    public SelectPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.popupWindowStyle);
    }

    public SelectPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        /*R.layout.selpopupwindow为你要显示的布局*/
        View view = LayoutInflater.from(context).inflate(R.layout.selpopupwindow, null);
        
        setAnimationStyle(R.style.PopupAnimation);
        mParent = (RelativeLayout) view.findViewById(R.id.parent);
        Drawable background = mParent.getBackground();
        if (background != null) {
            // Alpha 220 on the 0–255 scale makes the layout's background about 86% opaque.
            background.setAlpha(220);
        }

        forwards_top = view.findViewById(R.id.forwards_top);
        forwards_bottom = view.findViewById(R.id.forwards_bottom);
        // Calls the base implementation directly. The override below would add this layout inside
        // mParent, which is itself part of the layout.
        super.setContentView(view);
        setWidthLayoutMode(0);
        int width = 350;
        // Uses 350 pixels unless the inflated view already reports a positive width.
        if (view.getWidth() > 0) {
            width = view.getWidth();
        }
        setWidth(width);
        setHeight(300);
        this.setFocusable(true);
        //控制不拦截事件,则可以实现点击窗体外dismiss
        this.setOutsideTouchable(true);
        //必须设置一个Drawable,设置setOutsideTouchable才会起作用
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * A width mode of 0 keeps the explicit width; height mode WRAP_CONTENT makes height
     * follow the content instead of the 300 set earlier.
     */
    public void setWidthLayoutMode(int widthSpec) {
        setWindowLayoutMode(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setContentView(View contentView) {
        if (mParent != null) {
           mParent.removeAllViews();
        }
        // Each call clears mParent first, so only the latest caller view is shown. The centring
        // rule is added after addView, so it edits the layout params that mParent holds for the
        // child.
        mParent.addView(contentView);
        ((RelativeLayout.LayoutParams) contentView.getLayoutParams())
                .addRule(RelativeLayout.CENTER_IN_PARENT);

        mContentView = contentView;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    /**
     * 弹出框显示在指定View的正下方
     * 
     * @param anchor 指定view
     */
    @Override
    public void showAsDropDown(View anchor) {
        // Zero offsets put the popup's top-left corner at the anchor's bottom-left corner.
        showAsDropDown(anchor, 0, 0);
    }

    /**
     * 弹出框显示在屏幕中央
     *
     * @param parent 用于获取窗口的view
     * @param rect 弹出框大小
     */
    public void showAtLocation(View parent, Rect rect) {

            int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int gravity = Gravity.CENTER;

        if (mContentView != null) {
            mContentView.invalidate();
        }

        // Gravity CENTER with zero offsets centres the popup in the window that owns parent. The
        // content view is invalidated just before this so it redraws.
        showAtLocation(parent, gravity, 0, 0);
    }
}
