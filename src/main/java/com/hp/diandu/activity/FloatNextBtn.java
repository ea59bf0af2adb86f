/*
 * Shows a draggable floating icon inside a FrameLayout and passes taps on it to a NextOnClick
 * callback. The icon is placed through its FrameLayout margins alone. updateView starts it flush
 * with the right edge, below the vertical centre, and move events shift it by the finger's delta
 * within the container. When the finger lifts, an ObjectAnimator moves a LayoutPos to the nearer
 * side edge, and each frame copies it back into the margins. A release within MIN_MOVE_VAL pixels
 * of the press point is left to the view as a click.
 */
package com.hp.diandu.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hp.diandudatongbu.R;

public class FloatNextBtn extends FrameLayout {
    /**
     * Display size in pixels from updateView; screenWidth sets the right-hand snap target.
     */
    int screenWidth = 0;
    int screenHeigth = 0;
    ImageView imgIcon;
    /**
     * Intrinsic size of the next drawable, used for clamping and first placement instead of the
     * laid-out size.
     */
    int iconWidth, iconHeight;
    /**
     * Raw point where the current press began, for the drag threshold.
     */
    int downX;
    int downY;
    /**
     * Raw point of the last touch event, so moves are applied as deltas.
     */
    int preX;
    int preY;

    boolean isDown = false;
    boolean isMove = false;
    /**
     * Travel in pixels, on either axis, beyond which a press becomes a drag.
     */
    private final static int MIN_MOVE_VAL = 10;
    private LayoutPos mFloatPos;
    Context mContext;
    int mPage = 0;

    /**
     * A true result on MOVE keeps the drag away from the view's own touch handling, and a true
     * result on UP after a drag prevents a click. DOWN and an undragged UP return false, so the
     * view still turns a tap into a click.
     */
    View.OnTouchListener IconTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            int action = event.getAction();
            int x = (int) event.getRawX();// 当某个点发生事件（比如点击屏幕）时候，获取这个点
            int y = (int) event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    isDown = true;
                    isMove = false;
                    imgIcon.setBackgroundResource(R.drawable.next2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDown) {
                        // preX and preY hold the DOWN point for the first move. E.g. down at raw y
                        // 500, move to 495: offset -5, and 5 is not over 10, so the press is still
                        // a tap; a move to 488 gives 12 and flags a drag.
                        int offx = x - preX;
                        int offy = y - preY;

                        moveViewOffset(imgIcon, offx, offy);
                        ret = true;
                        if (Math.abs(x - downX) > MIN_MOVE_VAL
                                || Math.abs(y - downY) > MIN_MOVE_VAL) {
                            isMove = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMove) {
                        ret = true;
                    }
                    isDown = false;
                    isMove = false;
                    imgIcon.setBackgroundResource(R.drawable.next);
                    // Animation starts from the icon's current laid-out left and top.
                    mFloatPos = new LayoutPos(imgIcon.getLeft(), imgIcon.getTop());
                    // Snap the icon to the left or right edge, whichever half it was released in
                    LayoutPos despos = new LayoutPos(0, 0);
                    // Compares the icon against half the container width. E.g. width 720: a left
                    // of 400 exceeds 360, so the icon snaps to screenWidth minus its width, and a
                    // left of 300 snaps to 0. The top is unchanged.
                    if (imgIcon.getLeft() > FloatNextBtn.this.getWidth() / 2) {
                        despos.x = screenWidth - imgIcon.getWidth();
                        despos.y = imgIcon.getTop();
                    } else {
                        despos.x = 0;
                        despos.y = imgIcon.getTop();
                    }
                    startAnimator(mFloatPos, despos).start();

                    break;
            }

            // Saved after every action so the following MOVE measures from here.
            preX = x;
            preY = y;

            return ret;
        }
    };

    /**
     * Mutable point that ObjectAnimator updates through setX and setY.
     */
    private final class LayoutPos {
        private int x;
        private int y;

        public LayoutPos(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    private OnClickListener myOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mContext instanceof Activity) {
                Activity act = (Activity) mContext;
                int requestedOrientation = act.getRequestedOrientation();
                boolean flag = (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
                int systemUiVisibility = act.getWindow().getDecorView().getSystemUiVisibility();

                // All ids reach the default branch; only an ImageView such as imgIcon is forwarded
                // to the callback.
                switch (v.getId()) {
                    default:
                        if (v instanceof ImageView) {
                            mBtnClick.onClick(v);
                        }
                        break;
                }
            }
        }
    };
    private NextOnClick mBtnClick;

    public FloatNextBtn(Context context) {
        super(context);
        initView(context);
    }

    public FloatNextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatNextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. mContext and the icon size are set before updateView, which
     * needs both, and the FrameLayout.LayoutParams given here are what the move methods cast.
     */
    public void initView(Context context) {
        mContext = context;
        imgIcon = new ImageView(context);
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgIcon.setBackgroundResource(R.drawable.next);
        addView(imgIcon, layout);
        imgIcon.setOnTouchListener(IconTouchListener);
        imgIcon.setOnClickListener(myOnClickListener);
        Drawable drawable = context.getResources().getDrawable(R.drawable.next);
        iconWidth = drawable.getIntrinsicWidth();
        iconHeight = drawable.getIntrinsicHeight();


        updateView();
    }

    public NextOnClick getmBtnClick() {
        return mBtnClick;
    }

    public void setmBtnClick(NextOnClick mBtnClick) {
        this.mBtnClick = mBtnClick;
    }

    /**
     * Places the icon flush right, with its top one icon height plus the screenshot_wen drawable's
     * height plus 5 below the centred position. E.g. height 1920, icon 100, wen 80: top = 960 - 50
     * + 100 + 80 + 5 = 1095.
     */
    public void updateView() {
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        screenWidth = dm1.widthPixels;
        screenHeigth = dm1.heightPixels;

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.screenshot_wen);
        int wenHeight = drawable.getIntrinsicHeight();
        moveView(imgIcon, screenWidth - iconWidth, screenHeigth / 2 - iconHeight / 2 + iconHeight + wenHeight + 5);
    }

    /**
     * Applies the delta, then keeps the icon inside the container. The zero bound is checked
     * first, so the far bound takes effect last. E.g. height 1000, icon 100: a top of 950 becomes
     * 900.
     */
    public void moveViewOffset(View view, int offsetx, int offsety) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin += offsetx;
        params.topMargin += offsety;
        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        }
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }

        if (params.leftMargin + iconWidth > getWidth()) {
            params.leftMargin = getWidth() - iconWidth;
        }
        if (params.topMargin + iconHeight > getHeight()) {
            params.topMargin = getHeight() - iconHeight;
        }

        view.setLayoutParams(params);
    }

    public void moveView(View view, int x, int y) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }


    /**
     * The names x and y resolve by name to LayoutPos.setX and setY, so renaming those setters
     * would cut the animation off from the object. It runs once, over 200 ms, easing in and out.
     */
    private ObjectAnimator startAnimator(LayoutPos startPos, LayoutPos lastPos) {
        PropertyValuesHolder phX = PropertyValuesHolder.ofInt("x", startPos.getX(), lastPos.getX());
        PropertyValuesHolder phY = PropertyValuesHolder.ofInt("y", startPos.getY(), lastPos.getY());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(startPos, phX, phY);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The only caller passes mFloatPos as startPos, so this reads each frame's
                // interpolated point and applies it as margins.
                moveView(imgIcon, mFloatPos.getX(), mFloatPos.getY());
            }
        });
        animator.setRepeatCount(0);
        return animator;
    }

    interface NextOnClick {
        void onClick(View v);
    }
}
