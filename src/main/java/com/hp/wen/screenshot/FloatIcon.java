/*
 * Draws a draggable floating icon inside a FrameLayout and opens the screenshot screen when it is
 * tapped. While a finger is down, the touch listener moves the icon by changing its margins. On
 * release, an ObjectAnimator slides a LayoutPos from the icon's spot to the nearer left or right
 * edge, and its update listener copies that position back into the margins. A tap captures the
 * current screen into a static bitmap, which getScreenImage hands to other code. It then starts
 * ScreenShotActiviy with the window state, and with the page and time JSON that setmPage stored.
 */
package com.hp.wen.screenshot;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.wen.submit.SubimitQuestion;

/**
 * 悬浮小图标
 */
public class FloatIcon extends FrameLayout {
	/**
	 * Distance in raw pixels from the press point beyond which a gesture counts as a drag rather
	 * than a tap; each axis is checked separately.
	 */
	private static final int MIN_MOVE_VAL = 10;
	/**
	 * Static so the captured screenshot outlives this view; each tap recycles the previous bitmap
	 * before replacing it.
	 */
	static Bitmap bgBitmap = null;
	ImageView imgIcon;
	int iconWidth, iconHeight;
	int screenWidth, screenHeigth;
	/**
	 * preX/preY hold the last raw touch point, so each move applies only the change since the
	 * previous event; downX/downY hold the press point for the drag threshold.
	 */
	int preX, preY, downX, downY;
	Context mContext;
	boolean isDown = false, isMove = false;
	/**
	 * Animated in place by startAnimator and read back by its update listener, so it must be set
	 * before the animation starts.
	 */
	private LayoutPos mFloatPos;// 记录start
	int mPage = 0;
	private String timeJson;

	
	
	/**
	 * Does not call initView, so imgIcon and its listeners do not exist until initView is called.
	 */
	public FloatIcon(final Context context) {
		super(context);
	}

	/**
	 * Only this constructor builds the icon, so inflating from XML is enough to get a working
	 * view.
	 */
	public FloatIcon(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FloatIcon(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化
	 * @param context
	 */
	public void initView(final Context context) {
		mContext = context;
		imgIcon = new ImageView(context);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		imgIcon.setBackgroundResource(R.drawable.screenshot_wen);
		addView(imgIcon, layout);

		imgIcon.setOnTouchListener(IconTouchListener);
		imgIcon.setOnClickListener(myOnClickListener);

		// The size comes from the drawable's intrinsic size because the ImageView is not measured
		// yet; the clamping and edge placement rely on these values.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.screenshot_wen);
		iconWidth = drawable.getIntrinsicWidth();
		iconHeight = drawable.getIntrinsicHeight();
		// 初始化小图标位置
		updateView();
	}

	/**
	 * 刷新小图标的位置
	 */
	public void updateView() {
		// Places the icon flush with the right screen edge and vertically centred; for example, a
		// 1080x1920 screen and a 100x100 icon give margins 980 and 910.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeigth = getResources().getDisplayMetrics().heightPixels;
		moveView(imgIcon, screenWidth - iconWidth, screenHeigth / 2
				- iconHeight / 2);
	}

	/**
	 * 按偏移量移动view，并限制在本布局范围内
	 * 
	 * @param view
	 * @param x
	 * @param y
	 */
	public void moveViewOffset(View view, int x, int y) {
		// Adds the offset to the current margins, then clamps so the icon stays inside this
		// layout; for example, in a 1080-wide layout a 100-wide icon at left 1000 moved by +50
		// ends at 980.
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.leftMargin += x;
		params.topMargin += y;
		if (params.leftMargin < 0)
			params.leftMargin = 0;
		if (params.topMargin < 0)
			params.topMargin = 0;
		if (params.leftMargin + iconWidth > getWidth())
			params.leftMargin = getWidth() - iconWidth;
		if (params.topMargin + iconHeight > getHeight())
			params.topMargin = getHeight() - iconHeight;

		view.setLayoutParams(params);
	}

	/**
	 * 移动view的位置
	 * 
	 * @param view
	 * @param x
	 * @param y
	 */
	public void moveView(View view, int x, int y) {
		// Sets absolute margins with no clamping; used for the initial placement and for every
		// animation frame.
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	/**
	 * 小图标定制的ontouch方法
	 */
	OnTouchListener IconTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// Raw screen coordinates keep the offsets stable while the icon itself moves under the
			// finger.
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			boolean ret = false;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				isDown = true;
				isMove = false;
				// The selected drawable is shown only while pressed and is restored on release.
				imgIcon.setBackgroundResource(R.drawable.screenshot_wen_sel);
				break;
			case MotionEvent.ACTION_UP:
				// Returning true after a drag consumes the release, so the click listener does not
				// fire; after a plain tap, false lets the view's own handling raise onClick.
				if (isMove) {
					ret = true;
				}
				isDown = false;
				isMove = false;
				imgIcon.setBackgroundResource(R.drawable.screenshot_wen);
				mFloatPos = new LayoutPos(imgIcon.getLeft(), imgIcon.getTop());
				LayoutPos despos = new LayoutPos(0, 0);
				// Snaps to the edge nearer the icon's left side and keeps the vertical position:
				// in a 1080-wide layout, a left of 600 passes 540 and goes to the right edge,
				// while a left of 400 goes to x 0.
				if (imgIcon.getLeft() > getWidth() / 2) {
					despos.setX(screenWidth - imgIcon.getWidth());
					despos.setY(imgIcon.getTop());
				} else {
					despos.setX(0);
					despos.setY(imgIcon.getTop());
				}
				startAnimator(mFloatPos, despos).start();

				break;
			case MotionEvent.ACTION_MOVE:
				// Moves count only after a press on this icon; returning true keeps the view's own
				// handler from seeing them.
				if (isDown) {
					int offx = x - preX;
					int offy = y - preY;
					moveViewOffset(imgIcon, offx, offy);
					ret =true;
					if (Math.abs(x - downX) > MIN_MOVE_VAL
							|| Math.abs(y - downY) > MIN_MOVE_VAL) {
						isMove = true;
					}
				}
				break;
			default:
				break;
			}
			// Updated for every action, including the press, so the first move is measured from
			// the press point.
			preX = x;
			preY = y;
			return ret;
		}
	};

	/**
	 * 图标的点击事件
	 */
	OnClickListener myOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Only an Activity context can supply the window state and start the screen; with any
			// other context the tap does nothing.
			if (mContext instanceof Activity) {
				Activity act = (Activity) mContext;
				int orientation = act.getRequestedOrientation();
				int flag = 0;
				int systemui = 0;
				Window mywindow = act.getWindow();
				WindowManager.LayoutParams lp = mywindow.getAttributes();
				// fullscreen is passed as 1 when the window has FLAG_FULLSCREEN, otherwise 0.
				if ((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
					flag = 1;
				}
				if (null != bgBitmap) {
					bgBitmap.recycle();
					bgBitmap = null;
				}
				// The screen is captured before the new activity starts, so the image shows the
				// current page rather than the screenshot screen.
				bgBitmap = ConstPara.getScreenImage(act, screenWidth,screenHeigth);
				View mDecorView = act.getWindow().getDecorView();
				systemui = mDecorView.getSystemUiVisibility();
				if (v instanceof ImageView) {
					// 小图标点击事件，跳转到截屏界面
					Intent intent = new Intent();
					intent.setClass(mContext, ScreenShotActiviy.class);
					intent.putExtra("fullscreen", flag);
					intent.putExtra("systemui", systemui);
					intent.putExtra("orientation", orientation);
					intent.putExtra("page", mPage);
					intent.putExtra("timejson", timeJson);
					mContext.startActivity(intent);

				}

			}
		}
	};

	/**
	 * 设置小图标的动画（移动到屏幕边缘）
	 * 
	 * @param startPos
	 * @param lastPos
	 * @return
	 */
	private ObjectAnimator startAnimator(final LayoutPos startPos,
			LayoutPos lastPos) {
		 // Animates the public x and y setters of startPos, which is mFloatPos, over 200 ms with
		 // ease-in-out; each frame, the update listener copies mFloatPos into the icon's margins.
		 // The caller must call start().
		 ObjectAnimator animator;
		PropertyValuesHolder aX = PropertyValuesHolder.ofInt("x",
				startPos.getX(), lastPos.getX());
		PropertyValuesHolder aY = PropertyValuesHolder.ofInt("y",
				startPos.getY(), lastPos.getY());
		animator = ObjectAnimator.ofPropertyValuesHolder(startPos,aX, aY);
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		/**
		 * 事件的监听
		 */
		animator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator arg0) {
			}

			public void onAnimationRepeat(Animator arg0) {
			}

			public void onAnimationEnd(Animator arg0) {
			}

			public void onAnimationCancel(Animator arg0) {
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator arg0) {
				// 更新时候调用
				moveView(imgIcon, mFloatPos.getX(), mFloatPos.getY());
			}
		});
		animator.setRepeatCount(0);// 不重复
		return animator;
	}

	/**
	 * 获取截屏图片
	 * @return
	 */
	public static Bitmap getScreenImage() {
		return bgBitmap;
	}
	/**
	 * @return mPage
	 */
	public int getmPage() {
		return mPage;
	}

	public void setmPage(int page,String json) {
		try {
			// The icon is visible only when NdkDataProvider reports the KuaiYiXueTang source and
			// the current book has unit and lesson data for this page. An exception from these
			// checks leaves visibility unchanged, and the page and JSON are still stored for the
			// next tap.
			if (NdkDataProvider.IsFromKuaiYiXueTang()) {

				// (快易学堂)且该页有单元课时信息时显示，否则不显示
				if (SubimitQuestion.getUnitAndLession(
						NdkDataProvider.mBookInfo.bookId, page, mContext) == null) {

					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}

			} else {
				setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPage = page;
		timeJson  = json;
	}

	/**
	 * Mutable point whose setters serve as the properties the ObjectAnimator animates.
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
}
