/*
 * Shows a draggable floating icon and a top toolbar over a reading Activity, and turns toolbar
 * clicks into host callbacks, small popups or launches of other study screens. The icon is added
 * to the WindowManager as a panel window on the activity's decor-view token. If that token is not
 * ready yet, showFloat retries through mUiHandler every 500 ms. Dragging and releasing the icon
 * snaps it to a screen edge. A short tap instead hides the icon and opens the top bar, first
 * asking which of two page nodes to use when the book-text flag has several. Module launches check
 * per-page data bits via checkHasDataType before starting. dismissBar and onDestory set flags so
 * later dismiss callbacks and retries don't bring the icon back.
 */
package com.hp.diandu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.hp.acount.accountInfo;
import com.hp.danci.WordMainActivity;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandu.web.OutLineUtils;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorMainActivity;
import com.hp.fudao.kewentingdu.KeWenTingDuActivity;
import com.hp.fudao.kouyuxunlian.KouYuXunLianActivity;
import com.hp.fudao.yuandi.XiezuoyuandiActivity;
import com.hp.lianxi.lianxichuangguan.LianXiChuangGuanActivity;
import com.hp.lianxi.recitetext.ReciteTextActivity;
import com.hp.lianxi.recitetext.ReciteTextDataParse;
import com.hp.lianxi.xitixunlian.Exm_swf_browse;
import com.hp.mingshi.HpMingshiActivity;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.tuozhan.activity.ExpandMainActivity;
import com.hp.utils.AppPreference;

public class Toolsbar {

	private static final String TAG = "Toolsbar";
	
	/**
	 * Values accepted by showBar's barType and kept in mToolsbarType to record which of the two
	 * surfaces was last shown.
	 */
	public static final int FLOAT_ICON = 1;
	public static final int TOP_TOOLSBAR = 2;

	/**
	 * Duration in milliseconds of the edge-snap animation after a drag.
	 */
	private static final long ANIMATOR_DURATION = 200;
	/**
	 * A 1 ms duration makes the tap animation end almost at once, so choosePage runs right after
	 * the finger lifts.
	 */
	private static final long ANIMATOR_DISMISS_DURATION = 1;
	
	private static final int ANIM_TYPE_ALIGN = 1;
	private static final int ANIM_TYPE_FIRE = 2;
	/**
	 * Total finger travel in pixels, from down to up, below which a release counts as a tap rather
	 * than a drag.
	 */
	private static final int DEFAULT_ALIGN_DISTANCE = 20;
	
	/**
	 * Messages handled by mUiHandler. showBar removes the pending message of the other kind, so an
	 * older delayed request can't override a newer one.
	 */
	private static final int MSG_SHOW_ICON = 1;
	private static final int MSG_SHOW_BAR = 2;
	
	/**
	 * 悬浮图标
	 */
	private ImageView mImageView;
	
	private WindowManager mWM;
	/**
	 * 上方工具栏
	 */
	private ToolsbarList mTopbar ;
	
	private ViewGroup mPizhuLayout;
	private PopupWindow mPizhuWin;
	private ViewGroup mYusuLayout;
	private PopupWindow mYusuWin;
	private SeekBar mYusupbar;
	

	/**
	 * Last requested mode. showBar compares it with barType so it can return early when that mode
	 * is already visible.
	 */
	private int mToolsbarType = FLOAT_ICON;
	
	/**
	 * True while the icon counts as shown. initFloatIcon and updateFloatIcon set it;
	 * dismissFloatIcon clears it after a successful removal.
	 */
	private boolean mIsShowing = false;
	/**
	 * True from the icon release until the snap animation ends. While it is set, FloatOnTouch
	 * ignores touches.
	 */
	private boolean mShowAnim = false;
	/**
	 * Set by dismissBar and cleared at the end of showBar. While true, the toolbar dismiss
	 * listener leaves the icon hidden.
	 */
	private boolean mIsDismissAll = false;
	
	private OnToolsBarPerform mPerformListener;
	
	private View.OnClickListener mBarBtnClick;
	private PopupWindow.OnDismissListener mToolsbarDismiss;
	
	/**
	 * Set once by onDestory. After that, showBar does nothing.
	 */
	private boolean mIsDestory = false;
	
	/**
	 * Module ids used to build mTopbar, kept so onConfigurationChanged can rebuild the same
	 * toolbar. A sub-module of -1 means the two-argument ToolsbarList constructor is used.
	 */
	private int mMainModule = -1;
	private int mSubModule = -1;
	/**
	 * Two-choice dialog from choosePage. Any earlier instance still showing is dismissed before a
	 * new one is created.
	 */
	private AlertDialog mPickStartDlg;
	/**
	 * 当前点读的图书
	 */
	private SynBookInfo mSBook;
	/**
	 * Built lazily in showBar, and only when the main module is tb_booktext. While it is null,
	 * startModule and updateToolsBar(int,int) do nothing.
	 */
	private ToolsBarFlag mModuleFlag;
	/**
	 * System UI visibility value reapplied to the icon every time it is added to the window.
	 */
	private int mSystemUi = 8;
	
	/**
	 * Set by the click handler just before a launch, then passed to getTimeJson in
	 * createAndStartIntent for the timejson extra.
	 */
	private int studyType = -1;

	/**
	 * Full variant. mBarBtnClick must exist before createNewTopbar runs, because that method wires
	 * the click handler only when it is non-null. This is also the only constructor that builds
	 * the annotation and speech-speed sub-windows.
	 */
	public Toolsbar(Activity context) {
		initScreenParams(context);
		mSystemUi = 8;
		mBarBtnClick = new BarBtnClickListener();
		// Runs when the toolbar closes by itself, not through dismissBar. It closes both
		// sub-windows and restores the icon.
		mToolsbarDismiss = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(!mIsDismissAll){
					dismissSubWin(mPizhuWin);
					dismissSubWin(mYusuWin);
					showFloat();
					updateFloatIcon();
				}
			}
		};
		createNewTopbar(R.string.tb_booktext , -1);
		initSubWin();
	}
	
	/**
	 * Leaves mBarBtnClick null, so the toolbar receives no click handler from this class. It also
	 * builds no sub-windows, so this dismiss listener only restores the icon.
	 */
	public Toolsbar(Activity context, int currentModule) {
		initScreenParams(context);
		mSystemUi = 8;
		mToolsbarDismiss = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(!mIsDismissAll){
					showFloat();
					updateFloatIcon();
				}
			}
		};
		createNewTopbar(currentModule , -1);
	}
	
	/**
	 * Same as the module-only constructor, but createNewTopbar uses the three-argument
	 * ToolsbarList when currentSubModule is zero or more.
	 */
	public Toolsbar(Activity context, int currentModule, int currentSubModule){
		initScreenParams(context);
		mSystemUi = 8;
		mToolsbarDismiss = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(!mIsDismissAll){
					showFloat();
					updateFloatIcon();
				}
			}
		};
		createNewTopbar(currentModule, currentSubModule);
	}

	private Activity mContext;

	private WindowManager.LayoutParams mFloatLp;

	private LayoutPos mFloatPos;

	private Drawable mFloatNorBm;

	private Drawable mFloatPressBm;

	private int mScreenWidth;

	private int mScreenHeight;
	/**
	 * Stores the activity, measures the screen and builds the icon view on the application
	 * context. The touch listener is attached here so it is in place before the first addView.
	 */
	private void initScreenParams(Activity activity) {
		mContext = activity;
		initScreenWH();

		mImageView = new ImageView(mContext.getApplicationContext());
		mFloatNorBm = mContext.getResources().getDrawable(R.drawable.tb_float_item_normal);
		mFloatPressBm = mContext.getResources().getDrawable(R.drawable.tb_float_item_press);
		
		mImageView.setOnTouchListener(new FloatOnTouch());
	}
	/**
	 * Reads the current display size in pixels. onConfigurationChanged calls it again, so the snap
	 * bounds in computeLayoutPos follow rotation.
	 */
	private void initScreenWH() {
		if (mWM == null)
			mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWM.getDefaultDisplay().getMetrics(dm);

		 mScreenWidth = dm.widthPixels;
		 mScreenHeight = dm.heightPixels;
		 StaticUtil.log_i(TAG , " mScreenWidth = " + mScreenWidth + " mScreenHeight = " + mScreenHeight);
	}
	
	/**
	 * Replaces mTopbar and records both ids. Callers that already hold the old toolbar must
	 * dismiss it themselves, as onConfigurationChanged does.
	 */
	private ToolsbarList createNewTopbar(int moduleId , int subModuleId){
		
		if(subModuleId >= 0){
			mTopbar = new ToolsbarList(mContext , moduleId , subModuleId);
		} else {
			mTopbar = new ToolsbarList(mContext , moduleId);
		}
		mTopbar.setOnDismissListener(mToolsbarDismiss);
		if(mBarBtnClick != null){
			mTopbar.setHandleClick(mBarBtnClick);
		}
		mMainModule = moduleId;
		mSubModule = subModuleId;
		StaticUtil.log_d(TAG, "createNewTopbar moduleId = " + mMainModule
				+ " subModuleId = " + mSubModule);
		return mTopbar;
	}
	
	/**
	 * Both popups are sized from dimension resources. When the speed popup closes, the seekbar's
	 * current progress is saved again through changeYusu.
	 */
	private void initSubWin() {
		mPizhuLayout = (ViewGroup) View.inflate(mContext.getApplicationContext(),
				R.layout.top_posil_layout, null);
		int width = mContext.getResources().getDimensionPixelOffset(R.dimen.toolsbar_postilwin_width);
		int height = mContext.getResources().getDimensionPixelOffset(R.dimen.toolsbar_postilwin_height);
		mPizhuWin = createSubWin(mPizhuLayout , width , height);
		mPizhuLayout.findViewById(R.id.tb_posil_pen).setOnClickListener(mPostilClick);
		mPizhuLayout.findViewById(R.id.tb_posil_recoder).setOnClickListener(mPostilClick);
		mPizhuLayout.findViewById(R.id.tb_posil_text).setOnClickListener(mPostilClick);

		mYusuLayout = (ViewGroup) View.inflate(mContext.getApplicationContext(),
				R.layout.top_yusu_layout, null);
		width = mContext.getResources().getDimensionPixelOffset(R.dimen.toolsbar_yusuwin_width);
		height = mContext.getResources().getDimensionPixelOffset(R.dimen.toolsbar_yusuwin_height);
		mYusuWin = createSubWin(mYusuLayout , width , height);
		mYusupbar = (SeekBar) mYusuLayout.findViewById(R.id.tb_yusu_sbar);
		mYusupbar.setOnSeekBarChangeListener(mYusuChange);
		
		mYusuWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				int progress = mYusupbar.getProgress();
				changeYusu(progress);	
			}
		});
		
	}
	
	/**
	 * Converts seekbar progress to the sound-pool rate via AppPreference and stores it. It runs on
	 * every progress change and again when the popup closes.
	 */
	private void changeYusu(int progress){
		float temp = AppPreference.convertToSoundPoolUse(progress);
		AppPreference.setSoundSpeed_org(mContext.getApplicationContext(), temp);
		StaticUtil.log_d("PopSetYushu", "语速 ："+temp);
	}
	
	/**
	 * Sizes the window to the normal icon drawable and uses top-left gravity, so x and y are pixel
	 * offsets from the screen's top-left corner. initFloatIcon passes null here and sets the real
	 * token afterwards.
	 */
	private WindowManager.LayoutParams createPopupLayout(IBinder token){
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		final float density = mContext.getResources().getDisplayMetrics().density;

		p.gravity = Gravity.LEFT | Gravity.TOP;
		p.width = mFloatNorBm.getIntrinsicWidth();
		p.height = mFloatNorBm.getIntrinsicHeight();
		p.format = PixelFormat.RGBA_8888;
		p.alpha = 1;
		p.flags = computeFlags(p.flags);
		// A panel window must be attached to an application window's token, which is why
		// initFloatIcon copies the decor-view token in before addView.
		p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		p.token = token;
		p.windowAnimations = R.style.FloatAnimation;
		p.setTitle("Toolsbar float icon:" + Integer.toHexString(hashCode()));
		
		return p;
	}

	/**
	 * This clears the listed flags and then sets the cheek-press and no-limits flags plus
	 * FLAG_NOT_FOCUSABLE. Because FLAG_NOT_FOCUSABLE is ORed after the mask, it ends up set although
	 * it is one of the cleared bits.
	 */
	private int computeFlags(int curFlags){
		curFlags &= ~(
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES   |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE     |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE     |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM  |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS  |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH      |
                WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                 );
		curFlags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		curFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		return curFlags;
	}
	/**
	 * Each annotation button forwards to the host listener if one is set. The whole toolbar is
	 * then dismissed, and its dismiss listener closes the sub-windows and restores the icon.
	 */
	private View.OnClickListener mPostilClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tb_posil_recoder:
				if(mPerformListener != null){
					mPerformListener.onPerformPosilYusu();;
				}
				break;
			case R.id.tb_posil_text:
				if(mPerformListener != null){
					mPerformListener.onPerformPosilText();
				}
				break;
			case R.id.tb_posil_pen:
				if(mPerformListener != null){
					mPerformListener.onPerformPosilPen();
				}
				break;

			default:
				break;
			}
			dismissTopBar();
		}
	};
	
	/**
	 * Speed is saved live while the thumb moves, not only when the popup closes.
	 */
	private SeekBar.OnSeekBarChangeListener mYusuChange = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mYusupbar.setProgress(progress);
			changeYusu(progress);
		}
	};
	public OnToolsBarPerform getPerform() {
		return mPerformListener;
	}

	public void setPerform(OnToolsBarPerform mPerform) {
		this.mPerformListener = mPerform;
	}
	
	/**
	 * Refreshes the WindowManager and current book on each call. For FLOAT_ICON it returns early
	 * when the icon is already showing; otherwise it shows the icon and hides the toolbar. For
	 * TOP_TOOLSBAR it returns early when the toolbar is already showing. mIsDismissAll is cleared
	 * only when the call reaches the end.
	 */
	public void showBar(int barType , SynBookInfo book){
		if(!mIsDestory){
			mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mSBook = book;
			// The flag object is created once per Toolsbar and bound to the first book passed in.
			// Later books update only mSBook.
			if((mModuleFlag == null) && (mMainModule == R.string.tb_booktext)){
				mModuleFlag = new ToolsBarFlag(book);
			}
			if(FLOAT_ICON == barType){
				mUiHandler.removeMessages(MSG_SHOW_BAR);
				if(mToolsbarType == barType && mIsShowing){
					StaticUtil.log_i(TAG , " Float_ICON  is showing");
					return;
				}
				showFloat();
				dismissTopBarNoAnim();
			} else {
				mUiHandler.removeMessages(MSG_SHOW_ICON);
				if(mToolsbarType == barType && mTopbar != null && mTopbar.isShowing()){
					StaticUtil.log_i(TAG , " Top toolsbar is showing");
					return;
				}
				showTopbar();
			}
			mToolsbarType = barType;
			mIsDismissAll = false;	
		}		
	}

	/**
	 * Used only in book-text mode: refreshes the flag for two page numbers, then pushes it to the
	 * toolbar so it can hide items.
	 */
	public void updateToolsBar(int pageNum1  , int pageNum2){
		if(mModuleFlag != null){
			mModuleFlag.UpdateBarFlag(pageNum1, pageNum2);
			hideToolbarItem(mModuleFlag);
		}
	}
	
	/**
	 * A null book keeps the previously stored mSBook, which is still passed to the toolbar with
	 * the new page number.
	 */
	public void updateToolsBar(int pageNum  , SynBookInfo synBook){
		if(synBook != null){
			mSBook = synBook;
		}
		if(mTopbar != null){
			mTopbar.updateFlags(pageNum , mSBook);
		}
	}
	
	private void hideToolbarItem(ToolsBarFlag toolbarFlag){
		mTopbar.setToolsFlag(toolbarFlag);
	}
	
	/**
	 * A null token means the decor view is not attached yet. In that case one retry is queued 500
	 * ms later; the hasMessages check stops retries from stacking, and none are queued once the
	 * bar is both destroyed and dismissed. With a token, the icon is added. Exceptions from that
	 * step are printed and swallowed, leaving mIsShowing false.
	 */
	private void showFloat(){
		IBinder token = mContext.getWindow().getDecorView().getWindowToken(); 
		if(token == null && !mIsShowing){
			// 窗口尚未附着，稍后重试
			if((!mUiHandler.hasMessages(MSG_SHOW_ICON) && !(mIsDestory && mIsDismissAll))){
				mUiHandler.sendEmptyMessageDelayed(MSG_SHOW_ICON, 500);
			}
		} else {
			if(!mIsShowing){
				//需要进行新增操作
				try {
					initFloatIcon();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * The mode is stored so that initFloatIcon applies it again when it re-adds the view.
	 */
	public void setSystemMode(int mode){
		mSystemUi = mode;
		mImageView.setSystemUiVisibility(mode);
	}

	/**
	 * On the first call it places the icon at the left edge, centred vertically: screen height
	 * 1280 and icon height 80 give y = 640 - 40 = 600. Later calls reuse mFloatLp and keep the
	 * last position, until onConfigurationChanged sets it to null.
	 */
	private void initFloatIcon() throws Exception{
		IBinder token = mContext.getWindow().getDecorView().getWindowToken();
		if(mFloatLp == null){
			mFloatLp = createPopupLayout(null);
			mFloatLp.packageName=mContext.getPackageName();
			mFloatLp.x = 0;
			mFloatLp.y = mScreenHeight/2 - mFloatLp.height/2;
			mFloatPos = new LayoutPos(mFloatLp.x , mFloatLp.y);
		}
		mImageView.setImageDrawable(mFloatNorBm);
		mFloatLp.token = token;
		// Removing a view that is still attached first keeps addView from failing on a view that
		// already has a parent.
		if (mImageView.getParent() != null) {
			mWM.removeView(mImageView);
		}
		mWM.addView(mImageView, mFloatLp);
		mImageView.setSystemUiVisibility(mSystemUi);
		mShowAnim = false;
		mIsShowing = true;
		mToolsbarType  = FLOAT_ICON;
	}
	
	/**
	 * Resets only the state flags. It neither adds nor moves the view.
	 */
	private void updateFloatIcon(){
		mShowAnim = false;
		mIsShowing = true;
		mToolsbarType  = FLOAT_ICON;
	}
	
	private void showTopbar(){
		initTopbar();
	}
	private void initTopbar(){
		mTopbar.showWin();		
		mToolsbarType = TOP_TOOLSBAR;
	}
	
	
	/**
	 * A non-focusable popup leaves key input with the activity. The background drawable is set
	 * together with outside-touchable so that a tap outside the popup closes it.
	 */
	private PopupWindow createSubWin(View layout , int width , int height){
		PopupWindow pWin = new PopupWindow(layout , width , height);
		pWin.setFocusable(false);
		pWin.setBackgroundDrawable(new BitmapDrawable());
		pWin.setTouchable(true);
		pWin.setOutsideTouchable(true);
		return pWin;
	}
	
	/**
	 * Target object for the ObjectAnimator in startAnimator. Its getX/setX and getY/setY pairs
	 * back the "x" and "y" property names.
	 */
	private final class LayoutPos{
		private int x;
		private int y;
		
		public LayoutPos(int x , int y){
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
	
	/**
	 * posX/posY hold the raw screen point of the previous event. orignalX/orignalY hold the
	 * ACTION_DOWN point and are used to tell a tap from a drag.
	 */
	private final class FloatOnTouch implements View.OnTouchListener{
		private float posX;
		private float posY;
		private float orignalX;
		private float orignalY;

		/**
		 * Snaps x to the nearer side and clamps y on screen. Example: width 800 and icon width 80
		 * give boundX = 720; x = 400 gives 400 - 360 > 0, so x becomes 720, while x = 300 becomes
		 * 0.
		 */
		private LayoutPos computeLayoutPos(int x , int y){
			int boundX = 0;
			int boundY = 0;
			boundX = mScreenWidth - mFloatLp.width;
			boundY = mScreenHeight - mFloatLp.height;
			boolean isToRight = x - boundX/2 > 0;
			//X轴滑动碰撞检测
			if(isToRight)
				x = boundX;
			else 
				x = 0;
			//Y轴滑动碰撞检测
			if(y < 0)
				y = 0;
			else if(y > boundY){
				y = boundY;
			}
			return new LayoutPos(x , y);
		}
		
		/**
		 * Straight-line distance truncated to int. A move from (0,0) to (3,4) gives 5.
		 */
		private int computeDistance(float orgX , float orgY , float lastX , float lastY){
			return (int) Math.hypot(orgX - lastX, orgY - lastY);
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			StaticUtil.log_i(TAG, "FloatIcon onTouch");
			// If any of these three conditions fails, the method returns false and the event is
			// not consumed.
			if (!mShowAnim && mIsShowing && !mTopbar.isShowing()) {// 避免这种情形出现,
																	// 1. 触摸动画过后未完成, 2.
																	// 闪烁过程中， 3.在工具栏显示过程中发生误触导致退出
				StaticUtil.log_i(TAG, "mShowAnim = " + mShowAnim
						+ " mIsShowing = " + mIsShowing);
				switch (event.getAction()) {
				// Records the down point both as the last position and as the origin used for the
				// tap test on release.
				case MotionEvent.ACTION_DOWN:
					mImageView.setImageDrawable(mFloatPressBm);
					StaticUtil.log_i(TAG, "ACTION_DOWN");
					posX = event.getRawX();
					posY = event.getRawY();
					orignalX = posX;
					orignalY = posY;
					return true;

				case MotionEvent.ACTION_MOVE:
					float moveX = event.getRawX() - posX;
					float moveY = event.getRawY() - posY;
					// A compound assignment narrows the float delta into the int field, dropping
					// the fraction on each move event.
					mFloatLp.x += moveX;
					mFloatLp.y += moveY;
					mWM.updateViewLayout(mImageView, mFloatLp);
					posX = event.getRawX();
					posY = event.getRawY();
					return true;

				// Applies the final delta, then stores the release position in mFloatPos as the
				// start value for the snap animation.
				case MotionEvent.ACTION_UP:
					StaticUtil.log_i(TAG, "ACTION_UP");
					moveX = event.getRawX() - posX;
					moveY = event.getRawY() - posY;
					mFloatLp.x += (int) moveX;
					mFloatLp.y += (int) moveY;
					posX = event.getRawX();
					posY = event.getRawY();
					mWM.updateViewLayout(mImageView, mFloatLp);
					mFloatPos.setX(mFloatLp.x);
					mFloatPos.setY(mFloatLp.y);
					LayoutPos pos = computeLayoutPos(mFloatLp.x, mFloatLp.y);
					int distance = computeDistance(orignalX, orignalY, posX,
							posY);
					int animType = ANIM_TYPE_ALIGN;
					// Example: 12 px of total travel selects the 1 ms tap animation, which leads
					// to choosePage. 50 px selects the 200 ms edge snap, and the icon stays.
					if (distance < DEFAULT_ALIGN_DISTANCE) {
						animType = ANIM_TYPE_FIRE;
					}
					ObjectAnimator am = startAnimator(animType, pos);
					// Set before start so that no touch arrives between release and the first
					// frame.
					mShowAnim = true;
					am.start();
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Animates mFloatPos from its current value to the target. Each frame, the update listener
	 * copies that value into mFloatLp and relays out the window. The animator is returned
	 * unstarted for the caller to start.
	 */
	private ObjectAnimator startAnimator(final int animType , final LayoutPos lastPos) {
		PropertyValuesHolder phX = PropertyValuesHolder.ofInt("x",
				mFloatPos.getX(), lastPos.getX());
		PropertyValuesHolder phY = PropertyValuesHolder.ofInt("y",
				mFloatPos.getY(), lastPos.getY());
		final ObjectAnimator animator;
		animator = ObjectAnimator.ofPropertyValuesHolder(mFloatPos, phX, phY);
		if(ANIM_TYPE_ALIGN == animType){
			animator.setDuration(ANIMATOR_DURATION);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
		} else {
			animator.setDuration(ANIMATOR_DISMISS_DURATION);
			animator.setInterpolator(new AccelerateInterpolator());
		}
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				mImageView.setImageDrawable(mFloatNorBm);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The window is set exactly at the target at the end, whatever the last frame
				// produced.
				mFloatLp.x = lastPos.getX();
				mFloatLp.y = lastPos.getY();
				mWM.updateViewLayout(mImageView, mFloatLp);
				// Only the tap animation leads to choosePage. The edge snap just clears mShowAnim
				// so touches are accepted again.
				if(ANIM_TYPE_ALIGN != animType){
					choosePage();
				} else {
					mShowAnim = false;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFloatLp.x = mFloatPos.getX();
				mFloatLp.y = mFloatPos.getY();
				// Layout errors during single frames are ignored, for example when the view was
				// removed while the animation was running.
				try {
					mWM.updateViewLayout(mImageView, mFloatLp);
				} catch (Exception e) {
				}
			}
		});
		animator.setRepeatCount(0);
		return animator;
	}
	
	/**
	 * Without a flag, only modules other than tb_booktext open the toolbar. With a flag, the flag
	 * is refreshed and the host is notified. A single node opens the toolbar directly; otherwise
	 * the user picks one of the first two node titles. The choice is saved as index 0 or 1 with
	 * setPageEnable, which later selects the page number and flags in startModule.
	 */
	private void choosePage(){
		if(mModuleFlag == null){
			if((mMainModule != R.string.tb_booktext)){
				dismissFloatIcon();
				if(mPerformListener != null){
					mPerformListener.onShowToolsbar();
				}
				showTopbar();
			}
		} else {
			mModuleFlag.UpdateBarFlag();
			dismissFloatIcon();
			if(mPerformListener != null){
				mPerformListener.onShowToolsbar();
			}
			final int nodeCount = mModuleFlag.getNodeCnt();
			// Any count other than 1 goes to the dialog, which reads titles [0] and [1].
			if(1 == nodeCount){
				showTopbar();
			} else {
				String firtOpTitle = mModuleFlag.getNodeTitle()[0];
				String secondOpTitle = mModuleFlag.getNodeTitle()[1];
				if ((mPickStartDlg != null) && mPickStartDlg.isShowing()) {
					mPickStartDlg.dismiss();
				}
				// 创建AlertDialog
				String message = mContext.getResources().getString(R.string.tb_pickmodule_msg);
				final String leftTitle = firtOpTitle;
				final String rightTitle = secondOpTitle;
				DialogInterface.OnClickListener onLeftClick = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mModuleFlag.setPageEnable(0);
						showTopbar();
						dialog.dismiss();
					}
				};
				DialogInterface.OnClickListener onRightClick = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mModuleFlag.setPageEnable(1);
						showTopbar();
						dialog.dismiss();
					}
				};
				mPickStartDlg = StaticUtil.createPickDialog(mContext, message, leftTitle,
						rightTitle, onLeftClick, onRightClick);
				// Cancelling, by back or by an outside tap, hides the toolbar and brings the icon
				// back.
				mPickStartDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface arg0) {
						StaticUtil.log_i(TAG , " chose page OnCancelListener");
						dismissTopBarNoAnim();
						showFloat();
					}
				});
				mPickStartDlg.show();
				StaticUtil.setupDialog(mPickStartDlg);
			}
		}
	}
	

	/**
	 * Dispatches on the view id, which is a string resource id for module items and a view id for
	 * fixed buttons. isHideTb starts true, so the toolbar closes afterwards unless a case clears
	 * it: sub-popups, the window-state toggle, tb_bxtg and items without a tag.
	 */
	private final class BarBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			boolean isHideTb = true;
			int id = v.getId();
			switch (id) {
			case R.string.tb_barcode:
				// The barcode callback runs only in book-text mode.
				if(mPerformListener != null && mModuleFlag != null){
					mPerformListener.onPerformBarcode();
				}
				break;
			//书结构
			case R.string.tb_index:
				if(mPerformListener != null){
					mPerformListener.onPerformShowIndex();
				}
				break;
			// 名师模块
			case R.string.tb_mingshi:
				Intent intent0= new Intent(mContext.getApplicationContext(),HpMingshiActivity.class);
				Bundle bundle0 = new Bundle();
				bundle0.putString("test", "test");
				intent0.putExtras(bundle0);
				studyType = 2;
				startModule(intent0, v);
				break;
			//单词模块
			case R.string.tb_danci:
			case R.string.tb_danci_ting:
			case R.string.tb_danci_shuo:
			case R.string.tb_danci_xie:
			case R.string.tb_danci_ji:
			case R.string.tb_danci_lian:
			case R.string.tb_shengzi:
			{
				studyType = 0;
				Intent intent= new Intent(mContext.getApplicationContext(),WordMainActivity.class);
				Bundle bundle = new Bundle();
				int wordids = 0;
				switch(id){
				case R.string.tb_danci_ting:
					wordids = 1;
					break;
				case R.string.tb_danci_shuo:
					wordids = 2;
					break;
				case R.string.tb_danci_xie:
					wordids = 3;
					break;
				case R.string.tb_danci_ji:
					wordids = 4;
					break;
				case R.string.tb_danci_lian:
					wordids = 5;
					break;
				}
		
				bundle.putInt("childmodule",wordids);
				intent.putExtras(bundle);
				startModule(intent, v);
				break;
			}
			case R.string.tb_fudao:
				Intent intent2 = new Intent(mContext.getApplicationContext() , TutorMainActivity.class);
				// The launch happens only when the view carries a tag, passed on as itemInfo. id
				// is always tb_fudao in this case, so the tag alone decides whether the toolbar
				// stays open.
				String itemInfo = (String) v.getTag();
				if(itemInfo != null){
					Bundle args = new Bundle();
					args.putString("itemInfo", itemInfo);
					intent2.putExtras(args);
					startModuleAndCheck(intent2 ,v);
				}
				if (id != R.string.tb_fudao || v.getTag() == null){
					isHideTb = false;
				}
			break;
			//拓展模块
			case R.string.tb_tuozhan:
				Intent intent3 = new Intent(mContext.getApplicationContext(),ExpandMainActivity.class);
				studyType = 2;
				startModule(intent3,v);
				break;
				
			
			//错题诊断
			case R.string.tb_diagnose:
				if(mPerformListener != null){
					// Passes the page number of the node chosen in choosePage.
					int chose = mModuleFlag.getPageEnable();
					mPerformListener.onPerformDiagnose(mModuleFlag.getPageNo()[chose]);
				}
				break;
			
			//错题本
			case R.string.tb_cuotiben:
				if(mPerformListener != null){
					// Does nothing outside book-text mode, where no page list exists.
					if(mModuleFlag != null){
						int chose = mModuleFlag.getPageEnable();
						mPerformListener.onPerformCuotiben(mModuleFlag.getPageNo()[chose]);
					}
				}
				break;
				
				//课文听读
            case R.string.tb_fudao_kwtd:
            {
                Intent intent4 = new Intent(mContext.getApplicationContext(),KeWenTingDuActivity.class);
                Bundle bundle4 = new Bundle();
                // The book subject from NdkDataProvider is passed to the listening screen.
                bundle4.putInt("subject", NdkDataProvider.getNdkDataProvider()
                        .NdkGetDDAIBookSubject());
                intent4.putExtras(bundle4);
                studyType = 0;
                startModuleAndCheck(intent4,v);
                break;
            }
            //口语训练
            case R.string.tb_fudao_kyxl:
            {
                Intent intent5 = new Intent(mContext.getApplicationContext(),KouYuXunLianActivity.class);
                studyType = 2;
                startModuleAndCheck(intent5,v);
                break;
            }
            //写作原地
            case R.string.tb_fudao_xzyd:
            {
                Intent intent6 = new Intent(mContext.getApplicationContext() , XiezuoyuandiActivity.class);
                studyType = 2;
                startModuleAndCheck(intent6,v);
                break;
            }
			//角色演读
			case R.string.tb_lx_juese:
				if(mPerformListener != null){
					mPerformListener.onPerformJuese();
				}
				break;
			//我问我答
			case R.string.tb_lx_wwnd:
				if(mPerformListener != null){
					mPerformListener.onPerformWWND();
				}
				break;
			//课文背熟
			case R.string.tb_lx_kwbs:
				Intent recitetextintent = new Intent(mContext.getApplicationContext() , ReciteTextActivity.class);
				studyType = 2;
				startModuleAndCheck(recitetextintent,v);
				break;
			//同步练习
			case R.string.tb_lx_xtxl:
				Intent intent7= new Intent(mContext.getApplicationContext() , Exm_swf_browse.class);		
				studyType = 2;
				startModule(intent7,v);
				break;
			//练习闯关
			case R.string.tb_lx_lxcg:
				Intent Intensityintent = new Intent(mContext.getApplicationContext() , LianXiChuangGuanActivity.class);
				studyType = 2;
				startModule(Intensityintent,v);
				break;
			// Same tag rule as tb_fudao, but the item id is also passed as "modules", and each
			// item sets its own studyType.
			case R.string.tb_kqyx:
			case R.string.tb_ktxx:
			case R.string.tb_khfx:
				
				String itemInfo0 = (String) v.getTag();
				Intent infoIntent = null;
				if(itemInfo0 != null){
					infoIntent = new Intent(mContext.getApplicationContext() , TutorMainActivity.class);
					Bundle args = new Bundle();
					args.putString("itemInfo", itemInfo0);
					args.putInt("modules",id);
					infoIntent.putExtras(args);
					switch(id){
					case R.string.tb_kqyx:
						studyType = 0;
						break;
					case R.string.tb_ktxx:
						studyType = 1;
						break;
					case R.string.tb_khfx:
						studyType = 2;
						break;
					}
					startModuleAndCheck(infoIntent,v);
				}
				if (v.getTag() == null){
					isHideTb = false;
				}
			break;
			case R.string.tb_bxtg:
				isHideTb = false;
				break;
			case R.id.tb_zhengdu:
				if(mPerformListener != null){
					mPerformListener.onPerformZhengdu();
				}
				isHideTb = true;
				break;
			case R.id.tb_postil:
				// The anchor is the horizontal centre of the button's top edge: a button at x =
				// 100 with width 60 gives 130. showSubWin centres the popup above that point.
				int[] location1 = new int[2];
				v.getLocationOnScreen(location1);
				location1[0] += v.getWidth()/2;
				showSubWin(mPizhuWin , location1);
				isHideTb = false;
				break;
			case R.id.tb_yusu:
				int[] location2 = new int[2];
				v.getLocationOnScreen(location2);
				location2[0] += v.getWidth()/2;
				showSubWin(mYusuWin , location2);
				isHideTb = false;
				break;
			case R.id.tb_winstate:
			{
				Button winStateView = (Button)v;
				boolean winState = true;
				// The host returns the new state. With no host, the close background is shown.
				if(mPerformListener != null){
					winState = mPerformListener.onPerformWinState();
				}
				if(winState)
					winStateView.setBackgroundResource(R.drawable.tb_winclose);
				else 
					winStateView.setBackgroundResource(R.drawable.tb_open_win);
				isHideTb  = false;
				break;
			}
			default:
				//如果是阅读书籍列表选项
				if(id >= 2131099743){
					Object tag = v.getTag();
					Intent bookInnerIntent = phraseItemByTag(tag , mContext);
					if(bookInnerIntent != null){
						studyType = 2;
						startModule(bookInnerIntent, v);
					}
				}
				break;
			}
			if (isHideTb){
				dismissTopBarNoAnim();
			}	
		}
	}
		
	/**
	 * The order matters. The old toolbar is hidden and destroyed, then rebuilt with the same ids.
	 * dismissBar then sets mIsDismissAll so these dismissals don't re-show the icon, and it clears
	 * mIsShowing. The screen is measured again. Dropping mFloatLp re-centres the icon on the left
	 * edge for the new height. Flags are applied to the new toolbar, and showBar adds the icon and
	 * clears mIsDismissAll.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		dismissTopBarNoAnim();
		if(mTopbar != null){
			mTopbar.onDestory();
		}
		createNewTopbar(mMainModule, mSubModule);
		dismissBar();
		initScreenWH();
		mFloatLp = null;
		if(mModuleFlag != null){
			hideToolbarItem(mModuleFlag);
		}
		showBar(FLOAT_ICON, mSBook);
	}
	
	/**
	 * Pending retries are cancelled first, so a queued MSG_SHOW_ICON can't bring the icon back.
	 * mIsDismissAll is set before dismissTopBar so that its dismiss listener leaves the icon
	 * hidden.
	 */
	public void dismissBar(){
		mUiHandler.removeCallbacksAndMessages(null);
		mIsDismissAll = true;
		dismissTopBar();
		dismissFloatIcon();
		dismissSubWin(mPizhuWin);
		dismissSubWin(mYusuWin);		
	}
	
	/**
	 * mIsDestory is set first so that showBar calls and queued retries stop. The context is
	 * released only after the dismiss steps that still use it.
	 */
	public void onDestory(){
		mIsDestory = true;
		dismissTopBarNoAnim();
		dismissBar();
		mContext = null;
	}
	
	/**
	 * If removeView throws, the error is only logged and mIsShowing keeps its earlier value.
	 */
	private void dismissFloatIcon(){
		try {
			mShowAnim = false;
			if (mImageView.getParent() != null) {
				mWM.removeView(mImageView);
			}
			mIsShowing = false;
		} catch (Exception e) {
			e.printStackTrace();
			StaticUtil.log_i(TAG , "DISMISS FLOAT ICON FAILED");
		}
	}
	
	private void dismissTopBar(){
		if(mTopbar != null){
			mTopbar.dismiss();
		}
	}
	private void dismissTopBarNoAnim(){
		if(mTopbar != null){
			mTopbar.dismissWin();
		}
	}
	private void dismissSubWin(PopupWindow pwin){
		if((pwin != null) && pwin.isShowing()){
			pwin.dismiss();
		}
	}
	
	/**
	 * Does nothing if the popup is already showing. For the speed popup, the saved rate is
	 * converted back to progress first; setting it also fires mYusuChange, which stores the
	 * converted value again. Positioning centres the popup above the anchor: anchor (130, 500) and
	 * a 200x120 popup give (30, 380).
	 */
	private void showSubWin(PopupWindow pwin, int[] loc){
		if(!pwin.isShowing()){
			if(pwin == mYusuWin){
				// 用保存的语速刷新进度条
				float soundLevel = AppPreference.getSoundSpeed_org(mContext.getApplicationContext());
				int soundPro = AppPreference.convertToProgressUse(soundLevel);
				mYusupbar.setProgress(soundPro);
				StaticUtil.log_i(TAG , " show sound level sp = " + soundLevel + " progress = " + soundPro);
			} 
			// 显示在按钮正上方
			int x = loc[0] - pwin.getWidth()/2;
			int y = loc[1] - pwin.getHeight();
			pwin.showAtLocation(mContext.getWindow().getDecorView(), Gravity.NO_GRAVITY,
					x, y);
			mTopbar.increaseIdleTime();
		}
	}
	
	/**
	 * Created at construction with the constructing thread's looper, so Toolsbar has to be built
	 * on the UI thread for the window calls in showFloat.
	 */
	private Handler mUiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_ICON:
				showFloat();
				break;
			case MSG_SHOW_BAR:
				showTopbar();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Maps a toolbar item id to the SynDataInfo type whose bit checkHasDataType tests. -1 means no
	 * type, and that disables the item. For tb_lx_lxcg the type depends on the book subject:
	 * SUB_SHUXUE gives COMMGAME, SUB_ENGLISH or SUB_YUWEN give DANCI, and any other subject gives
	 * -1.
	 */
	static int phraseTypeFromViewId(int viewId){
		int type = -1;
		switch(viewId){
		case R.string.tb_kqyx:
		case R.string.tb_ktxx:
		case R.string.tb_khfx:
		case R.string.tb_fudao:
			type = SynDataInfo.SYN_TYPE_TUTOR;
			break;
		// 单词模块
		case R.string.tb_danci:
		case R.string.tb_danci_ting:
		case R.string.tb_danci_shuo:
		case R.string.tb_danci_xie:
		case R.string.tb_danci_ji:
		case R.string.tb_danci_lian:
		case R.string.tb_shengzi:
			type = SynDataInfo.SYN_TYPE_DANCI;
			break;
		//练习闯关
		case R.string.tb_lx_lxcg:
			int subject = NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject();
			if (ToolsbarList.SUB_SHUXUE == subject){
				type = SynDataInfo.SYN_TYPE_COMMGAME;
			} else if ((ToolsbarList.SUB_ENGLISH == subject) || (ToolsbarList.SUB_YUWEN == subject)){
				type = SynDataInfo.SYN_TYPE_DANCI;
			} else {
				type = -1;
			}
			break;
		//同步练习
		case R.string.tb_lx_xtxl:
			type = SynDataInfo.SYN_TYPE_PRACTICE;
			break;
		case R.string.tb_lx_kwbs:
        case R.string.tb_fudao_kwtd:
        case R.string.tb_fudao_kyxl:
			type = SynDataInfo.SYN_TYPE_RECITE;
			break;
		case R.string.tb_mingshi:
			type = SynDataInfo.SYN_TYPE_TEACHER;
			break;
		case R.string.tb_tuozhan:
			type = SynDataInfo.SYN_TYPE_EXPAND;
			break;
        case R.string.tb_fudao_xzyd:
            type = SynDataInfo.SYN_TYPE_WRITEGARDEN;
            break;
		default:
			// 阅读书籍列表选项
			if(viewId >= 2131099743){
				type = SynDataInfo.SYN_TYPE_PRACTICE;
			}
			break;
		}
		
		return type;
	}
	
	/**
	 * Returns null for any tag that is not an InnerItemInfo, null included. Otherwise it builds an
	 * ACTION_VIEW intent with the item's title, path, offset, size and start page, plus timejson
	 * when an account exists. The target component is chosen by the NdkDataProvider checks.
	 */
	static Intent phraseItemByTag(Object tag , Context context){
		Intent intent = null;
		if(tag instanceof ToolsbarList.InnerItemInfo){
			ToolsbarList.InnerItemInfo innerInfo = (ToolsbarList.InnerItemInfo) tag;
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt(StaticUtil.DianDuFlag, 2);
			bundle.putString(StaticUtil.DianDuTitle, innerInfo.itemTitle);
			bundle.putString(StaticUtil.DianDuPath, innerInfo.innerFilePath);
			bundle.putLong(StaticUtil.DianDuOffset, innerInfo.innerFileOffset);
			bundle.putLong(StaticUtil.DianDuSize, innerInfo.innerFileSize);
			bundle.putInt(StaticUtil.DianDuYeMa, innerInfo.startPage);
			bundle.putString(StaticUtil.DianDuPaper, innerInfo.itemTitle);
			accountInfo account = BookInfoUtils.getInstance().initBookInfo(context,
					innerInfo.startPage);
			if (account != null) {
				String timejson = BookInfoUtils.getInstance().getTimeJson(context,
						account, 2);
				intent.putExtra("timejson", timejson);
			}
			intent.putExtras(bundle);
			StaticUtil.log_i(TAG , " create intent bundle = " + bundle.toString());
			if(NdkDataProvider.IsFromKuaiYiXueTang() 
					&& NdkDataProvider.IsHaveCatalog(context, innerInfo.startPage)){
				intent.setClassName("com.hp.classescom.activity",
						"com.hp.classes.kyxx.activity.ExmontestActivity");
			} else {
				// If the package is missing, versionCode stays 0, so the same check shows the
				// toast and returns null.
				int versionCode = 0;
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(
							"com.koridyphone.examtest", 0);
					versionCode = info.versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (versionCode < 18) {
					Toast.makeText(context, "请升级最新中高考真题!", Toast.LENGTH_SHORT)
							.show();
					return null;
				}

				intent.setClassName("com.koridyphone.examtest",
						"com.koridyphone.examtest.ui.ExamTestActivity");
			}
			intent.setAction(Intent.ACTION_VIEW);
		}
		return intent;
	}
	
	/**
	 * When the disk check fails, only a toast is shown and the intent is dropped.
	 */
	private void startModuleAndCheck(Intent intent, View view){
		if(StaticUtil.isDiskAvlable()){
			startModule(intent, view);
		} else {
			ToastUtil.showMessage(mContext, R.string.recite_disk_full);
			return;
		}
	}
	
	/**
	 * Acts only when mModuleFlag exists, so every module launch needs book-text mode. It uses the
	 * page number and flag word of the node chosen in choosePage. When the check fails, only a
	 * toast is shown.
	 */
	private void startModule(Intent intent, View view){
		if(mModuleFlag != null){
			int type = Toolsbar.phraseTypeFromViewId(view.getId());
			int chose = mModuleFlag.getPageEnable();
			boolean isModuleEnable = checkHasDataType(view.getId(),
					mModuleFlag.getPageNo()[chose], mModuleFlag.getNodeFlag()[chose]);
			StaticUtil.log_i(TAG, "startModule type == " + type + " isModuleEnable is "
					+ isModuleEnable);
			if (isModuleEnable) {
				createAndStartIntent(intent, view.getId(), chose);
			} else {
				ToastUtil.showMessage(mContext, "模块数据异常");
				return;
			}
		}
	}
		
	/**
	 * 先检查flag , 在进行特殊检查
	 */
	private boolean checkHasDataType(int viewId ,int page  , int flags){
		boolean isModuleEnable = true;
		int type = Toolsbar.phraseTypeFromViewId(viewId);
		StaticUtil.log_i("Toolsbar", "startModule type == " + type);
		if (type < 0) {
			isModuleEnable = false;
		} else {
			if (R.string.tb_lx_lxcg == viewId) {
				isModuleEnable = StaticUtil.hasLXCG(page, mSBook);
			} else if (R.string.tb_danci == viewId || R.string.tb_shengzi == viewId
					|| R.string.tb_danci_ting == viewId
					|| R.string.tb_danci_shuo == viewId
					|| R.string.tb_danci_xie == viewId
					|| R.string.tb_danci_ji == viewId
					|| R.string.tb_danci_lian == viewId) {
				isModuleEnable = StaticUtil.hasDanci(page);
			} else if(R.string.tb_lx_kwbs == viewId){
				// Each bit of flags marks one data type, and the bit index is the value from
				// phraseTypeFromViewId. SYN_TYPE_RECITE reads bit 4, so with flags 0x14 (bits 2 and
				// 4 set) both this check and the tb_lx_xtxl check pass.
				isModuleEnable &= (((flags >> SynDataInfo.SYN_TYPE_RECITE) & 0x01) > 0);
				isModuleEnable &= ReciteTextDataParse.isHasReciteData(mSBook, page);
			} else if (R.string.tb_lx_xtxl == viewId) {
				TongBuLianXiXmlBean bean = OutLineUtils.getOutLineExmBean(mContext);
				// Synchronous practice is disabled only when there are no outline exercises and
				// the flag bit is also clear; either one alone enables it.
				if((bean == null || bean.getTotalExmCnt() <= 0)
						&& (((flags >> type) & 0x01) <= 0)){
					isModuleEnable = false;
				}
			} else {
				if((((flags >> type) & 0x01) <= 0)){
					isModuleEnable = false;
				}
			}
		}
		return isModuleEnable;
	}
	
	/**
	 * For tb_index the "page" extra of 0 is later overwritten, because the bundle read back from
	 * the intent receives the selected node's page under the same key. After the start attempt,
	 * whether it succeeded or not, every window is dismissed, and the icon returns only on the
	 * next showBar.
	 */
	private void createAndStartIntent(Intent intent , int viewId, int pos){
		if(viewId == R.string.tb_index){
			intent.putExtra("page", 0);
		}
		Bundle bundle = intent.getExtras();
		if(bundle == null)
			bundle = new Bundle();	
		int page = mModuleFlag.getPageNo()[pos];
		bundle.putInt("page", page );
		intent.putExtras(bundle);
		accountInfo account = BookInfoUtils.getInstance()
				.initBookInfo(mContext, page );
		if (account != null) {
			String timejson = BookInfoUtils.getInstance().getTimeJson(
					mContext, account, studyType);
			intent.putExtra("timejson", timejson);
		}
		StaticUtil.log_i(TAG, " start activity " + intent.toString()
				+ " page = " + page);
		try{
			mContext.startActivity(intent);
		} catch(Exception e){
			e.printStackTrace();
		}

		dismissTopBarNoAnim();
		dismissBar();
	}

	/**
	 * Host callbacks. onPerformWinState returns the new window state, which picks the button
	 * background. onShowToolsbar runs after the icon is removed and before the toolbar opens from
	 * a tap.
	 */
	public interface OnToolsBarPerform{
		public void onPerformPosilYusu();
		public void onPerformPosilText();
		public void onPerformPosilPen();
		public void onPerformZhengdu();
		public void onPerformDiagnose(int page);
		public void onPerformCuotiben(int page);
		public void onPerformBarcode();
		public boolean onPerformWinState();
		//角色演读
		public void onPerformJuese();
		public void onPerformWWND();
		public void onPerformYusu();
		public void onShowToolsbar();
		public void onPerformShowIndex();
	}
}
