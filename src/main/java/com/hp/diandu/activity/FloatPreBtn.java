/*
 * Holds one ImageView inside a FrameLayout and positions it through its margins. The touch
 * listener moves the icon with the finger and records whether the finger passed the drag
 * threshold. On release it animates a LayoutPos from the icon's position to the left or right
 * edge, copying it into the margins on each frame. A tap that never became a drag reaches the
 * ImageView's own click listener, which forwards to mBtnClick.
 */
package com.hp.diandu.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hp.diandudatongbu.R;

/**
 * The previous-page counterpart of FloatNextBtn: a draggable floating icon that starts at the left
 * edge, level with the next-page icon, slides to the nearer side on release, and reports a tap to
 * the BtnOnClick set through setmBtnClick.
 */
public class FloatPreBtn extends FrameLayout {
    /**
     * Display size, refreshed by updateView. screenWidth sets the right-edge target of the snap.
     */
    int screenWidth = 0;
    int screenHeigth = 0;
    ImageView imgIcon;
    int iconWidth, iconHeight;
    /**
     * downX/downY are where the press started, used for the drag threshold. preX/preY are the
     * previous event, used for the per-event move delta. Both are raw screen coordinates.
     */
    int downX;
    int downY;
    int preX;
    int preY;

    boolean isDown = false;
    boolean isMove = false;
    /**
     * Example: a press at x 100 still counts as a tap after a move to 108, but a move to 112 makes
     * it a drag. The icon follows the finger in both cases.
     */
    private final static int MIN_MOVE_VAL = 10;
    /**
     * The animator's target, which the update listener copies into the margins, so it must be set
     * before startAnimator runs.
     */
    private LayoutPos mFloatPos;
    Context mContext;
    private BtnOnClick mBtnClick;

    View.OnTouchListener IconTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // Down returns false, so the ImageView still sees the press and can turn it into a
            // click on release.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    isDown = true;
                    isMove = false;
                    imgIcon.setBackgroundResource(R.drawable.last2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDown) {
                        // preX/preY were set by the previous event, so the first move after down
                        // uses the distance from the press point.
                        moveViewOffset(imgIcon, x - preX, y - preY);
                        ret = true;
                        if (Math.abs(x - downX) > MIN_MOVE_VAL
                                || Math.abs(y - downY) > MIN_MOVE_VAL) {
                            isMove = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A drag keeps the click from firing; a tap lets the ImageView's click run.
                    if (isMove) {
                        ret = true;
                    }
                    isDown = false;
                    isMove = false;
                    imgIcon.setBackgroundResource(R.drawable.last);
                    mFloatPos = new LayoutPos(imgIcon.getLeft(), imgIcon.getTop());
                    LayoutPos despos = new LayoutPos(0, imgIcon.getTop());
                    // Snaps to the side nearer the container's middle and keeps the height.
                    // Example: with a container and screen both 480 wide and an icon 60 wide, a
                    // left of 300 goes to 480 - 60 = 420, and a left of 100 goes to 0.
                    if (imgIcon.getLeft() > FloatPreBtn.this.getWidth() / 2) {
                        despos.x = screenWidth - imgIcon.getWidth();
                    }
                    startAnimator(mFloatPos, despos).start();
                    break;
            }
            // Stored after every event, so the next move's delta is measured from this one.
            preX = x;
            preY = y;
            return ret;
        }
    };

    /** Animator target; ObjectAnimator sets it through setX/setY. */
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
            // setmBtnClick must have been called before the icon is tapped.
            mBtnClick.onClick(v);
        }
    };

    public FloatPreBtn(Context context) {
        super(context);
        initView(context);
    }

    public FloatPreBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatPreBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        imgIcon = new ImageView(context);
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgIcon.setBackgroundResource(R.drawable.last);
        addView(imgIcon, layout);
        imgIcon.setOnTouchListener(IconTouchListener);
        imgIcon.setOnClickListener(myOnClickListener);
        Drawable drawable = context.getResources().getDrawable(R.drawable.last);
        iconWidth = drawable.getIntrinsicWidth();
        iconHeight = drawable.getIntrinsicHeight();
        updateView();
    }

    public BtnOnClick getmBtnClick() {
        return mBtnClick;
    }

    public void setmBtnClick(BtnOnClick mBtnClick) {
        this.mBtnClick = mBtnClick;
    }

    /** Flush against the left edge, at the height FloatNextBtn uses on the right. */
    public void updateView() {
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        screenWidth = dm1.widthPixels;
        screenHeigth = dm1.heightPixels;
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.screenshot_wen);
        int wenHeight = drawable.getIntrinsicHeight();
        // Example: a screen 800 high, an icon 60 high and an image 40 high give 400 - 30 + 60 + 40
        // + 5 = 475 pixels from the top.
        moveView(imgIcon, 0, screenHeigth / 2 - iconHeight / 2 + iconHeight + wenHeight + 5);
    }

    /** Moves by a delta, kept inside this container. */
    public void moveViewOffset(View view, int offsetx, int offsety) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Margins never go below 0, and the icon never passes the right or bottom edge. Example:
        // in a container 480 wide with an icon 60 wide, a margin of 400 moved by 50 becomes 450,
        // then is cut back to 420.
        params.leftMargin = Math.max(0, params.leftMargin + offsetx);
        params.topMargin = Math.max(0, params.topMargin + offsety);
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
        // Sets the margins directly with no clamping. Both the snap animation and the initial
        // placement use it.
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }

    private ObjectAnimator startAnimator(LayoutPos startPos, LayoutPos lastPos) {
        PropertyValuesHolder phX = PropertyValuesHolder.ofInt("x", startPos.getX(), lastPos.getX());
        PropertyValuesHolder phY = PropertyValuesHolder.ofInt("y", startPos.getY(), lastPos.getY());
        // Animates the fields of startPos, which in its one call is mFloatPos. The update listener
        // then copies mFloatPos into the margins on each frame.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(startPos, phX, phY);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveView(imgIcon, mFloatPos.getX(), mFloatPos.getY());
            }
        });
        return animator;
    }

    interface BtnOnClick {
        void onClick(View v);
    }
}
