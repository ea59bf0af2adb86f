/*
 * Shows a popup toolbar of study modules over a book-reading activity and starts the activity for
 * the item the user taps. The constructor reads the book type and subject from NdkDataProvider and
 * builds ToolsbarItems, which supplies the list adapter. It then inflates one of two layouts and
 * wraps it in a PopupWindow. Callers hand in page state through updateFlags(page, book) or
 * setToolsFlag, then call showWin; showing runs through mUiHandler, which applies the flags,
 * places the window and starts a 15-second idle timer that touches inside the popup reset. Group
 * and child clicks go to mHandleClick when one is set; otherwise mDefaultOnClick builds an Intent
 * carrying page, time JSON and module extras, and may finish the host activity after a successful
 * start.
 */
package com.hp.diandu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.hp.acount.accountInfo;
import com.hp.danci.WordMainActivity;
import com.hp.diandu.activity.BarCodeActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandu.pull.PullToRefreshBase;
import com.hp.diandu.pull.PullToRefreshExpandableListView;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorMainActivity;
import com.hp.fudao.kewentingdu.KeWenTingDuActivity;
import com.hp.fudao.kouyuxunlian.KouYuXunLianActivity;
import com.hp.fudao.util.TutorProvider;
import com.hp.fudao.yuandi.XiezuoyuandiActivity;
import com.hp.lianxi.lianxichuangguan.LianXiChuangGuanActivity;
import com.hp.lianxi.recitetext.ReciteTextActivity;
import com.hp.lianxi.xitixunlian.Exm_swf_browse;
import com.hp.mingshi.HpMingshiActivity;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.tuozhan.activity.ExpandMainActivity;
import com.hp.wen.submit.BookInfo;
import com.hp.wen.submit.Catalog;
import com.hp.wen.submit.SubimitQuestion;

import java.util.ArrayList;
import java.util.List;

public class ToolsbarList {
	public static final class Modules {
		public static final int BOOK_INDEX = 2131099709,
				BOOK_TEXT = 2131099710,
				BOOK_MINGSHI = 2131099711,
				BOOK_DANCI = 2131099712,
				BOOK_FUDAO = 2131099714,
				BOOK_TUOZHAN = 2131099716,
				BOOK_BARCODE = 2131099708,
				BOOK_DIAGNOSE = 2131099727,
				BOOK_CUOTIBEN = 2131099728,
				BOOK_DANCITING = 2131099729,
				BOOK_DANCISHUO = 2131099730,
				BOOK_DANCIXIE = 2131099731,
				BOOK_DANCIJI = 2131099732,
				BOOK_DANCILIAN = 2131099733,
		        BOOK_FUDAO_KWTD = 2131099734,
		        BOOK_FUDAO_XZYD = 2131099737,
		        BOOK_XL_KWBS    = 2131099740,
		        BOOK_XL_JUESE   = 2131099738,
		        BOOK_XL_WWND    = 2131099739,
		        BOOK_XL_XTXL    = 2131099741,
		        BOOK_XL_LAST    = 2131099743,
		        BOOK_XL_XLCG    = 2131099742,
		        BOOK_FUDAO_KYXL = 2131099736,
		        BOOK_KQYX = 2131099849,
		        BOOK_KTXX = 2131099850,
		        BOOK_KHFX = 2131099851,        
		        BOOK_BXTG = 2131099852,
		        BOOK_SHENGZI = 2131099853;
	}
	
	private static final String TAG = "ToolsbarList";
	private Activity mContext;
	private BaseExpandableListAdapter mAdapter;
	private View mLeftLayout;
	private PopupWindow mLeftItemWin;
	private Button mUpBtn, mDownBtn;
	private ExpandableListView mExpList;
	private int mWinWidth, mWinHeight,mPaddingTop;
	private BookInfo mBookInfo = null;
	private Catalog catalog = null;
	/**
	 * mModoule is compared with clicked view ids to decide whether a click changes module.
	 * updateFlags(ToolsBarFlag) replaces it with tb_index or tb_booktext according to the page,
	 * which also changes how getDianduPage reads the page.
	 */
	private int mModoule, mBookType = 0;
	private ToolsbarItems mToolsbarItems;
	/**
	 * True only after the last startActivity call returned without throwing. The click handlers
	 * finish the host activity only in that case, so a failed start leaves the user where they
	 * were.
	 */
	private boolean mIsStartActivity;
	
	/**
	 * Built lazily on the first intercepted touch and never rebuilt, so it keeps the container
	 * positions measured at that moment.
	 */
	private Rect[] mTouchRects;
	/**
	 * Both are 15 seconds. INCREASE_IDLE_TIME is added to the current time by increaseIdleTime to
	 * push the idle start into the future.
	 */
	private static final long IDLE_TIME = 15000l, INCREASE_IDLE_TIME = 15000l;
	/**
	 * Time of the last touch inside the popup or of the last show. The MSG_IDLE_DISMISS handler
	 * measures the elapsed time from it.
	 */
	private long mIdleStart = 0;
	private int mSubModule = -1;
	/**
	 * Stays -1 when no submodule is given. Click handlers compare it both with view ids and with
	 * indexes into mTutorChild.
	 */
	private int mSubjectType = -1;
	/**
	 * Set by each module case in mDefaultOnClick before startModule, which passes it to
	 * getTimeJson; a case that does not set it reuses the previous value.
	 */
	private int studyType = -1;
	/**
	 * -1 means unknown. mOrigPage and mOrigPageStart are recorded once by setOrigPage and read by
	 * setDianduCurPage.
	 */
	private int mCurrentPage = -1, mOrigPage = -1, mOrigPageStart = -1;

	/**
	 * Tags of the tutor items for the current page. A clicked view's tag is looked up here, and a
	 * start happens only when its index is found and differs from mSubModule.
	 */
	private List<String> mTutorChild;

	public static final int BOOK_TYPE_TBF = 2;
	/**
	 * Tag of the tutor item started last from the tutor paths; the final child-click block skips a
	 * tag equal to it.
	 */
	private String curTag = null;
	
	public ToolsbarList(Activity context, int typemodule) {
		mContext = context;
		mModoule = typemodule;
		initRawDatas();
		initView();
	}

	/**
	 * Same as the two-argument constructor but records a submodule, which getCurrentType and the
	 * tutor click checks use.
	 */
	public ToolsbarList(Activity context, int typemodule, int subModule) {
		mContext = context;
		mModoule = typemodule;
		mSubModule = subModule;
		initRawDatas();
		initView();
	}
	
	/**
	 * TBF books (type 2) become mBookType TOOLSBAR_ITEM_TBF, everything else
	 * TOOLSBAR_ITEM_DEFAULT. This must run before initView, which takes the adapter from
	 * mToolsbarItems.
	 */
	private void initRawDatas() {
		int kinds = NdkDataProvider.getNdkDataProvider().NdkGetBookType();
		mBookType = StaticUtil.TOOLSBAR_ITEM_DEFAULT;
		if (BOOK_TYPE_TBF == kinds) {
			mBookType = StaticUtil.TOOLSBAR_ITEM_TBF;
		} else {
			mBookType = StaticUtil.TOOLSBAR_ITEM_DEFAULT;
		}
		mToolsbarItems = ToolsbarItems.createListItems(mBookType, mContext,
				mModoule, mSubModule);
		// Read here for getCurrentType and the tb_lx_kwbs Intent; updateFlags(int) reads it again,
		// and updateWithoutDiandu replaces it with NdkGetBookSubject() plus one.
		mSubjectType = NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject();
		
		mToolsbarItems.initRawDatas();
	}
	
	/**
	 * Values compared with mSubjectType in getCurrentType.
	 */
	public static final int SUB_YUWEN = 1,SUB_SHUXUE = 2, SUB_ENGLISH = 3;
	
	/**
	 * True for group tb_fudao with any child. For tb_kqyx, tb_khfx and tb_ktxx it is true only
	 * when the child is not one of that group's listed ids. Example: (tb_ktxx, tb_lx_juese) gives
	 * false, while (tb_ktxx, -1) gives true. The child click handler calls it with mModoule and
	 * mSubModule.
	 */
	private boolean isFuDao(int gId, int childId){
		return (gId == R.string.tb_kqyx
				&& childId != R.string.tb_danci
				&& childId != R.string.tb_shengzi
				&& childId != R.string.tb_danci_ting
				&& childId != R.string.tb_danci_shuo
				&& childId != R.string.tb_danci_xie
				&& childId != R.string.tb_danci_ji				
				&& childId != R.string.tb_danci_lian				
				&& childId != R.string.tb_fudao_kwtd)
				|| (gId == R.string.tb_khfx
					&& childId != R.string.tb_mingshi
					&& childId != R.string.tb_fudao_kyxl
					&& childId != R.string.tb_fudao_xzyd
					&& childId != R.string.tb_lx_kwbs
					&& childId != R.string.tb_lx_xtxl
					&& childId != R.string.tb_lx_lxcg
					&& childId != R.string.tb_tuozhan)
				|| (gId == R.string.tb_ktxx
					&& childId != R.string.tb_lx_wwnd
					&& childId != R.string.tb_lx_juese)
				|| (gId == R.string.tb_fudao);
	}

	/**
	 * Keeps the up and down buttons in step with scrolling: each button is disabled while its end
	 * of the list is already on screen.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener mItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onFirstItemVisible(boolean isFirstVisible) {
			if (mUpBtn != null) {
				mUpBtn.setEnabled(!isFirstVisible);
				mUpBtn.setClickable(!isFirstVisible);
			}
			StaticUtil.log_i(TAG, " is first visible = " + isFirstVisible);
		}

		@Override
		public void onLastItemVisible(boolean isLastVisible) {
			int lastVisibleItem = mExpList.getLastVisiblePosition();
			if (mDownBtn != null) {
				// The down state is recomputed from the list itself: the last row is visible when
				// getLastVisiblePosition() equals getCount() - 1.
				isLastVisible = (lastVisibleItem == mExpList.getCount() - 1);
				mDownBtn.setEnabled(!isLastVisible);
				mDownBtn.setClickable(!isLastVisible);
			}
			StaticUtil.log_i(TAG, " is last visible = " + isLastVisible);
		}
	};
	
	private void initView() {
		// The reading view gets the full-screen top layout with a show/hide animation; every other
		// module gets the side panel layout.
		if (mModoule == R.string.tb_booktext) {
			mLeftLayout = View.inflate(mContext.getApplicationContext(),
					R.layout.top_toolsbar_layout, null);
			mViewAnim = new ViewAnimation((ViewGroup)mLeftLayout);
			// When the hide animation ends the window is closed, so for tb_booktext dismiss() only
			// hides the popup after the animation has run.
			mEndAnimEnd = new ViewAnimation.OnAnimEndListener() {
				@Override
				public void onAnimationEnd() {
					dismissWin();
				}
			};
			mViewAnim.setAnimEnd(mEndAnimEnd);
		} else {
			mLeftLayout = View.inflate(mContext.getApplicationContext(),
					R.layout.top_toolsbar_left_layout, null);
		}
		
		PullToRefreshExpandableListView pullExList = (PullToRefreshExpandableListView) mLeftLayout
				.findViewById(R.id.tb_left_toolbar);
		pullExList.setOnLastItemVisibleListener(mItemVisibleListener);
		mUpBtn = (Button) mLeftLayout.findViewById(R.id.tb_left_up);
		mUpBtn.setOnClickListener(mMoveListClick);

		mDownBtn = (Button) mLeftLayout.findViewById(R.id.tb_left_down);
		mDownBtn.setOnClickListener(mMoveListClick);

		// Clicks, scrolling and selection all work on the inner ExpandableListView, not on the
		// pull-to-refresh wrapper.
		mExpList = pullExList.getRefreshableView();
		mExpList.setVerticalFadingEdgeEnabled(false);
		mExpList.setCacheColorHint(0);
		mExpList.setDividerHeight(0);
		// A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
		// highlight.
		mExpList.setSelector(new BitmapDrawable());
		mExpList.setDivider(null);

		mAdapter = mToolsbarItems.getExpandAdatper();
		mExpList.setAdapter(mAdapter);

		// set group click listener;
		mExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// An external click handler replaces all of the default group handling below.
				if (mHandleClick != null) {
					mHandleClick.onClick(v);
				} else {
					int gId = v.getId();
					if (gId == R.string.tb_index) {
						// For the index group the menu page is converted before switching. A
						// negative menu page becomes 0. For non-TBF books, for example menu page
						// 3, start page 10 and content page 5 give 3 + 10 - 5 = 8. TBF books keep
						// the menu page unchanged.
						int pageNum = NdkDataProvider.getNdkDataProvider()
								.NdkGetMenuPageNo();
						if (pageNum < 0) {
							pageNum = 0;
						} else {
							if (mBookType != StaticUtil.TOOLSBAR_ITEM_TBF) {
								int startPage = NdkDataProvider
										.NdkGetBookStartPageNum();
								int contentPage = NdkDataProvider
										.NdkGetBookContentPageNum();
								pageNum = (pageNum + startPage - contentPage);
								StaticUtil.log_i(TAG, " go to index startpage = " +
										startPage + " contentPage = " + contentPage +
										" currentPage = " + pageNum);
							}
						}
						NdkDataProvider.SetCurPageNo(pageNum);
					}
					
					// Tapping a group other than the current module starts it. The host activity
					// is then finished, except from the index or reading view, and only if the
					// start succeeded.
					if(gId != mModoule){
						mDefaultOnClick.onClick(v);
						if (mModoule != R.string.tb_index
								&& mModoule != R.string.tb_booktext
								&& mIsStartActivity) {
							mContext.finish();
							return true;
						}
					}
					
					// Tapping the tutor group while already in tutor starts it only when its tag
					// is in mTutorChild at an index different from mSubModule. For example, a tag
					// at index 2 with mSubModule -1 starts, and an unknown tag with index -1 does
					// not.
					if (gId == mModoule && gId == R.string.tb_fudao) {
						Object tag = v.getTag();
						if (tag != null) {
						    String tagStr = (String)tag;
						    int index = -1;
						    if(mTutorChild != null){
						        index = mTutorChild.indexOf(tagStr);
						    }
	                        if (index != mSubModule && index != -1) {
	                            curTag = tagStr;
	                            mDefaultOnClick.onClick(v);
	                            if (mIsStartActivity) {
	                                mContext.finish();
	                            }
	                        }
						}
					}
				}
					
				// Returning true consumes the click so the group does not collapse; together with
				// the expand loop below, every group stays open.
				return true;
			}
		});

		mExpList.setGroupIndicator(null);
		for (int index = 0; index < mAdapter.getGroupCount(); index++) {
			mExpList.expandGroup(index);
		}

		// set child click listener
		mExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				StaticUtil.log_d(TAG, "onChildClick!!!!");
				if (mHandleClick != null) {
					mHandleClick.onClick(v);
				} else {
					int gId = v.getId();
					Object tag = v.getTag();
					// A child whose id is neither the module nor the submodule is started. After a
					// successful start the host is finished unless the module is tb_booktext or
					// tb_index, which keep the reading activity underneath.
					if (gId != mModoule && gId != mSubModule) {
						mDefaultOnClick.onClick(v);
						if (mIsStartActivity) {
							if (mModoule == R.string.tb_fudao) {
							    mContext.finish();
							    return true;
							}

							if (mModoule == R.string.tb_booktext || mModoule == R.string.tb_index) {
								return true;
							}

							mContext.finish();
							return true;
						}
					}
		            // Tutor children for modules that isFuDao accepts: the item starts only when
		            // its tag is found in mTutorChild at an index other than mSubModule, and
		            // curTag records it.
		            if (isFuDao(mModoule, mSubModule) && tag != null) {
                        String tagStr = (String)tag;
                        int index = -1;
                        if(mTutorChild != null){
                            index = mTutorChild.indexOf(tagStr);
                        }
                        if (index != mSubModule && index != -1) {
                            curTag = tagStr;
                            mDefaultOnClick.onClick(v);
                            if (mIsStartActivity) {
                                mContext.finish();
                            }
                        }
		            }
		            else if (gId == mModoule && gId == R.string.tb_fudao 
		                    && gId != R.string.tb_fudao_xzyd && gId != R.string.tb_fudao_kwtd
		                    && gId != R.string.tb_fudao_kyxl) {
                        if (tag != null) {
                            String tagStr = (String)tag;
                            int index = -1;
                            if(mTutorChild != null){
                                index = mTutorChild.indexOf(tagStr);
                            }
                            if (index != mSubModule && index != -1) {
                                mDefaultOnClick.onClick(v);
                                if (mIsStartActivity) {
                                    mContext.finish();
                                }
                            }
                        }
		            }
		            // Because the isFuDao branch above sets curTag before this point, a child it
		            // has just started equals curTag here and is not started a second time.
		            if(tag != null){
		                if(tag.equals(curTag)){
		                    // same tutor item as the current one, nothing to start
		                }else{
		                    String tagStr = (String)tag;
		                    int index = -1;
		                    if(mTutorChild != null){
		                        index = mTutorChild.indexOf(tagStr);
		                    }
		                    if (index != mSubModule && index != -1) {
		                        curTag = tagStr;
		                        mDefaultOnClick.onClick(v);
		                        if (mIsStartActivity) {
		                            mContext.finish();
		                        }
		                    }
		                }
		            }				
				}
				return true;
			}
		});

		// The window size and top offset must be known before the PopupWindow is created with
		// them.
		initWinParams();
		mLeftItemWin = new PopupWindow(mLeftLayout, mWinWidth, mWinHeight);
		mLeftItemWin.setFocusable(true);
		mLeftItemWin.setBackgroundDrawable(new BitmapDrawable());
		mLeftItemWin.setTouchable(true);
		mLeftItemWin.setOutsideTouchable(true);

		// Only the side panel slides in; the full-screen layouts animate through ViewAnimation
		// instead.
		if (mModoule != R.string.tb_booktext && mModoule != R.string.tb_index) {
			mLeftItemWin.setAnimationStyle(R.style.TopBarAnimation_left);
		}

		// A touch-down outside every container rectangle dismisses the popup. In the index and
		// reading views the same event is also passed to the activity window, so the tap still
		// reaches the page below. Any other touch restarts the idle timer. Returning false lets
		// the popup handle the event as usual.
		mLeftItemWin.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				createTouchRects();
				boolean isIntouch = false;
				for (Rect touchRect : mTouchRects) {
					isIntouch |= touchRect.contains((int) event.getX(),
							(int) event.getY());
				}

				if (!isIntouch && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					if (R.string.tb_index == mModoule 
							|| R.string.tb_booktext == mModoule) {
						mContext.getWindow().getCallback().dispatchTouchEvent(event);
					}
					dismiss();
				}else {
				    mIdleStart = System.currentTimeMillis();
				}
				return false;
			}
		});
	}

	/**
	 * The side panel uses fixed dimensions and is centred vertically. For example, a display
	 * height of 800 and a window height of 600 give a top padding of 100, and a window taller than
	 * the display gives 0. The other layouts cover the whole display.
	 */
	private void initWinParams() {
		if (mModoule != R.string.tb_booktext && mModoule != R.string.tb_index) {
			mWinWidth = mContext.getResources().getDimensionPixelOffset(
					R.dimen.toolsbar_left_width);
			mWinHeight = mContext.getResources().getDimensionPixelOffset(
					R.dimen.toolsbar_left_height);
			int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels;
			mPaddingTop = (displayHeight - mWinHeight)/2;
			if (mPaddingTop <= 0) {
				mPaddingTop = 0;
			}
		} else {
			mWinWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			mWinHeight = mContext.getResources().getDisplayMetrics().heightPixels;
			mPaddingTop = 0;
		}
	}

	/**
	 * Rectangles are in window coordinates. The side panel has one touch area, while the index and
	 * reading views have two: the list container and the function container.
	 */
	private void createTouchRects() {
		if (mTouchRects == null) {
			int[] tempLocs = new int[2];
			if (mModoule != R.string.tb_booktext && mModoule != R.string.tb_index) {
				mTouchRects = new Rect[1];
				View leftView = mLeftLayout.findViewById(R.id.tb_leftContainer);
				leftView.getLocationInWindow(tempLocs);
				mTouchRects[0] = new Rect(
						tempLocs[0], tempLocs[1], leftView.getWidth(), leftView.getHeight());
			} else {
				mTouchRects = new Rect[2];
				View leftView = mLeftLayout.findViewById(R.id.tb_leftContainer);
				leftView.getLocationInWindow(tempLocs);
				mTouchRects[0] = new Rect(tempLocs[0], tempLocs[1], tempLocs[0] + leftView.getWidth(),
						tempLocs[1] + leftView.getHeight());
				View funContainer = mLeftLayout.findViewById(R.id.tb_func_container);
				funContainer.getLocationInWindow(tempLocs);
				mTouchRects[1] = new Rect(
						tempLocs[0], tempLocs[1], tempLocs[0] + funContainer.getWidth(),
						tempLocs[1] + funContainer.getHeight());
			}
		}
	}
	/**
	 * Number of rows highlightSelection uses when deciding whether to pull the scroll position
	 * back by half of it.
	 */
	private static final int LIST_EXPAND_ITEMS = 10;
	/**
	 * Flat list position of the current module's group header, counted from 1; updateFlags(int)
	 * scrolls to mCurrentPos - 1.
	 */
	private int mCurrentPos;
	private int mSelectGroupId, mSelectItemPos;

	private ViewAnimation mViewAnim;
	private ViewAnimation.OnAnimEndListener mEndAnimEnd;

	private static final int MSG_SHOW_LEFT = 0, MSG_IDLE_DISMISS = 1, MSG_UPDATE_BUTTON = 2;

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs this object, and
	 * all popup work posted through it happens there.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LEFT : 
				showInActivity();
				break;
			case MSG_IDLE_DISMISS:
			    // Example: if the last touch was 10 s ago, the check is posted again in 5 s. After
			    // increaseIdleTime the elapsed time is negative, so the start is reset to now and
			    // a full 15 s wait follows.
			    long currentTime = System.currentTimeMillis();
			    long elapsed = currentTime - mIdleStart;
				// Once the window is closed the check is not re-posted, which ends the idle chain.
				if (mLeftItemWin == null || !isShowing()) {
					break;
				}
				if (elapsed >= IDLE_TIME) {
					dismiss();
				} else {
				    if (elapsed > 0) {
				        sendEmptyMessageDelayed(MSG_IDLE_DISMISS, IDLE_TIME - elapsed);
				    } else {
				        mIdleStart = currentTime;
				        sendEmptyMessageDelayed(MSG_IDLE_DISMISS, IDLE_TIME);
				    }
				}
				break;
			case MSG_UPDATE_BUTTON:
				updateUpDownBtn();
				break;
			default :
				super.handleMessage(msg);
				break;
			}
		}
	};


	/**
	 * Reads the current visible range from the list and passes it to the two-argument form.
	 */
	private void updateUpDownBtn() {
		int lastVisiblePos = mExpList.getLastVisiblePosition(), total = mExpList.getCount() - 1, curPos;
		boolean isLastVisible = false;
		boolean isFirstVisible = false;
		isFirstVisible = ((curPos = mExpList.getFirstVisiblePosition()) == 0);
		isLastVisible = lastVisiblePos == total;
		updateUpDownBtn(curPos, lastVisiblePos);
	}

	/**
	 * The up button is enabled unless the first row is visible, and the down button unless the
	 * last row is visible. The positions may be predicted rather than measured, as mMoveListClick
	 * does.
	 */
	private void updateUpDownBtn(int first, int last) {
		boolean isLastVisible = false, isFirstVisible = false;
		int lastPos = mExpList.getCount() - 1;
		isFirstVisible = (first == 0);
		isLastVisible = last == lastPos;
		
		mUpBtn.setEnabled(!isFirstVisible);
		mUpBtn.setClickable(!isFirstVisible);
		mDownBtn.setEnabled(!isLastVisible);
		mDownBtn.setClickable(!isLastVisible);
		
		StaticUtil.log_i(TAG, "is first visible = " + isFirstVisible
				+ " is last visible = " + isLastVisible);
	}
	
	/**
	 * When set, every group and child click goes here instead of to mDefaultOnClick.
	 */
	private View.OnClickListener mHandleClick;

	/**
	 * Pages the list and predicts the new visible range so the buttons can be updated before
	 * layout. Example: first 10, last 17 and total 20 give a span of 7. Down selects 17 and
	 * predicts 17..24, which is clamped to 13..20. Up goes back 6 rows, so the selection becomes 4
	 * and the range 4..11, or jumps to the top when first is 6 or less.
	 */
	private View.OnClickListener mMoveListClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int lastPos = mExpList.getLastVisiblePosition();
			int firstPos = mExpList.getFirstVisiblePosition();
			int visibleNum = lastPos - firstPos;
			int total = mExpList.getCount() - 1;

			if (v.getId() == R.id.tb_left_down) {
				mExpList.setSelection(lastPos);
				firstPos = lastPos;
				lastPos += visibleNum;
				if(lastPos > total){
					lastPos = total;
					firstPos = lastPos - visibleNum;
				}
			}else{
				if(firstPos <= 6){
					mExpList.setSelection(0);
					firstPos = 0;
					lastPos = visibleNum;
				}else{
					mExpList.setSelection(firstPos - 6);
					firstPos = firstPos - 6;
					lastPos = firstPos + visibleNum;
				}
			}
			updateUpDownBtn(firstPos, lastPos);
		}
	};

	// default handling of toolbar items: start the module that belongs to the clicked view
	private final View.OnClickListener mDefaultOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The switch is on the view id, which the item views set to their string resource id.
			// Views with other ids fall to the default case and are resolved from their tag.
			int id = v.getId();
			switch (id) {
			case R.string.tb_barcode: {
				Intent intent = new Intent();
				intent.setClass(mContext, BarCodeActivity.class);
				mContext.startActivity(intent);
				break;
			}
			default: {
				Object itemTag = v.getTag();
				if (itemTag != null) {
					Intent intent = Toolsbar.phraseItemByTag(itemTag, mContext);
					if (intent != null) {
						startModule(intent, v);
					}
				}
				break;
			}
			// For non-TBF books the index opens the reader. For TBF books the host activity is
			// finished and the popup closed instead.
			case R.string.tb_index:
				StaticUtil.log_i(TAG, " BOOK_INDEX book type = " + mBookType);
				if (mBookType != StaticUtil.TOOLSBAR_ITEM_TBF) {
					Intent intent = new Intent(mContext.getApplicationContext(), JPItest.class);
					startModule(intent, v);
					break;
				}
				mContext.finish();
				dismissWin();
				break;
			case R.string.tb_booktext: {
				Intent intent = new Intent(mContext.getApplicationContext(), JPItest.class);
				studyType = 0;
				startModule(intent, v);
				break;
			}
			case R.string.tb_mingshi: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						HpMingshiActivity.class);
				studyType = 2;
				startModule(intent, v);
				break;
			}
			// All word modules open WordMainActivity. The childmodule extra is 0 for tb_danci and
			// tb_shengzi and 1 to 5 for the ting, shuo, xie, ji and lian items.
			case R.string.tb_danci:
			case R.string.tb_danci_ting:
			case R.string.tb_danci_shuo:
			case R.string.tb_danci_xie:
			case R.string.tb_danci_ji:
			case R.string.tb_danci_lian:
			case R.string.tb_shengzi: {
				studyType = 0;
				Intent intent = new Intent(mContext.getApplicationContext(),
						WordMainActivity.class);
				Bundle bundle = new Bundle();
				int subId = 0;
				switch (id) {
				case R.string.tb_danci_ting:
					subId = 1;
					break;
				case R.string.tb_danci_shuo:
					subId = 2;
					break;
				case R.string.tb_danci_xie:
					subId = 3;
					break;
				case R.string.tb_danci_ji:
					subId = 4;
					break;
				case R.string.tb_danci_lian:
					subId = 5;
					break;
				default:
					break;
				}
				bundle.putInt("childmodule", subId);
				intent.putExtras(bundle);
				startModule(intent, v);
				break;
			}
			// Without a tag nothing is started.
			case R.string.tb_fudao: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						TutorMainActivity.class);
				String tag = (String) v.getTag();
				if (tag != null) {
					Bundle bundle = new Bundle();
					bundle.putString("itemInfo", tag);
					intent.putExtras(bundle);
					startModuleAndCheck(intent, v);
				}
				break;
			}
			case R.string.tb_tuozhan: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						ExpandMainActivity.class);
				studyType = 2;
				startModule(intent, v);
				break;
			}
			// Opens a diagnose screen in another package, identified by package and class name.
			// The file path and page are always sent when a path exists. Subject and book ids are
			// added only when the book is found, and unit, lesson and bookmark only when its
			// catalog also resolves for the page.
			case R.string.tb_diagnose: {
				String filepath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
				Intent intent = new Intent();
				if (intent != null) {
					Bundle bundle = new Bundle();
					if (filepath != null) {
						int bookmark = getDianduPage();
						bundle.putString("exmFilePath", filepath);
						bundle.putString("pageNo", String.valueOf(bookmark));
						bundle.putString("bookpath", filepath);
						mBookInfo = SubimitQuestion.getBookInfoByPath(filepath, mContext);
						if (mBookInfo != null) {
							bundle.putString("subjectId", mBookInfo.subjectId);
							bundle.putString("bookId", mBookInfo.bookId);
							catalog = SubimitQuestion.getUnitAndLession(mBookInfo.bookId,
									bookmark, mContext);
							if (catalog != null) {
								bundle.putString("unitId", catalog.unitID);
								bundle.putString("lessonId", catalog.lessionID);
								bundle.putInt("bookmark", bookmark);
							}
						}
					}
					intent.putExtras(bundle);
					intent.setClassName("com.hp.classescom.activity",
							"com.hp.classescom.linghong.diagnose.TeachDiagnoseActivity");
					startModule(intent, v);
				}
				break;
			}
			// Same lookup as diagnose, but without subject and book ids and with a diandu value of
			// 2, for the error-note list in the same package.
			case R.string.tb_cuotiben: {
				String filepath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
				Intent intent = new Intent();
				if (intent != null) {
					Bundle bundle = new Bundle();
					if (filepath != null) {
						int bookmark = getDianduPage();
						bundle.putString("exm_name", "\u5feb\u6613\u5b66\u5802");
						bundle.putString("exmFilePath", filepath);
						bundle.putInt("diandu", 2);
						mBookInfo = SubimitQuestion.getBookInfoByPath(filepath, mContext);
						if (mBookInfo != null) {
							catalog = SubimitQuestion.getUnitAndLession(mBookInfo.bookId,
									bookmark, mContext);
							if (catalog != null) {
								bundle.putString("unitId", catalog.unitID);
								bundle.putString("lessonId", catalog.lessionID);
								bundle.putInt("bookmark", bookmark);
							}
						}
					}
					intent.putExtras(bundle);
					intent.setClassName("com.hp.classescom.activity",
							"com.hp.classes.kyxx.activity.Exam_errorNoteListActivity");
					startModule(intent, v);
				}
				break;
			}
			case R.string.tb_fudao_kwtd: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						KeWenTingDuActivity.class);
				studyType = 0;
				startModuleAndCheck(intent, v);
				break;
			}
			case R.string.tb_fudao_kyxl: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						KouYuXunLianActivity.class);
				studyType = 2;
				startModuleAndCheck(intent, v);
				break;
			}
			case R.string.tb_fudao_xzyd: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						XiezuoyuandiActivity.class);
				studyType = 2;
				startModuleAndCheck(intent, v);
				break;
			}
			// Both items reopen the reader and use switch_mode to choose which view it switches
			// to.
			case R.string.tb_lx_juese:
			case R.string.tb_lx_wwnd: {
				Intent intent = new Intent(mContext.getApplicationContext(), JPItest.class);
				intent.putExtra("switch_mode", id == R.string.tb_lx_juese ? StaticUtil.MSG_UI_SWITCH_JUESE : StaticUtil.MSG_UI_SWITCH_WWND);
				startModule(intent, v);
				break;
			}
			case R.string.tb_lx_kwbs: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						ReciteTextActivity.class);
				studyType = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("subject", mSubjectType);
				intent.putExtras(bundle);
				startModuleAndCheck(intent, v);
				break;
			}
			case R.string.tb_lx_xtxl: {
				studyType = 2;
				Intent intent = new Intent(mContext.getApplicationContext(),
						Exm_swf_browse.class);
				startModule(intent, v);
				break;
			}
			case R.string.tb_lx_lxcg: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						LianXiChuangGuanActivity.class);
				studyType = 2;
				startModule(intent, v);
				break;
			}
			// The three top groups open the tutor screen with their tag and group id. studyType is
			// 0, 1 or 2 for kqyx, ktxx and khfx respectively.
			case R.string.tb_kqyx:
			case R.string.tb_ktxx:
			case R.string.tb_khfx: {
				Intent intent = new Intent(mContext.getApplicationContext(),
						TutorMainActivity.class);
				String tag = (String) v.getTag();
				if (tag != null) {
					switch (id) {
					case R.string.tb_kqyx:
						studyType = 0;
						break;
					case R.string.tb_ktxx:
						studyType = 1;
						break;
					case R.string.tb_khfx:
						studyType = 2;
						break;
					default:
						break;
					}
					Bundle bundle = new Bundle();
					bundle.putString("itemInfo", tag);
					bundle.putInt("modules", id);
					intent.putExtras(bundle);
					startModuleAndCheck(intent, v);
				}
				break;
			}
			case R.string.tb_bxtg:
				break;
			}
		}

		// When StaticUtil reports too little disk space, a toast is shown and nothing starts.
		private void startModuleAndCheck(Intent intent, View v) {
			if (StaticUtil.isDiskAvlable()) {
				startModule(intent, v);
			} else {
				ToastUtil.showMessage(mContext, R.string.recite_disk_full);
			}
		}

		// Adds the page through returnNotNegative and, when BookInfoUtils finds an account for the
		// page, a timejson built with the current studyType. A start that throws is caught and
		// recorded in mIsStartActivity. The popup is then closed, except for the khfx, bxtg, kqyx
		// and ktxx group ids, which keep it open.
		private void startModule(Intent intent, View v) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			// The type is only written to the log.
			int currentType = Toolsbar.phraseTypeFromViewId(v.getId());
			int currentPage = getDianduPage();
			bundle.putInt("page", StaticUtil.returnNotNegative(currentPage));
			intent.putExtras(bundle);
			StaticUtil.log_i(TAG, " start activity " + intent.toString()
					+ " current type = " + currentType + " page = " + currentPage);
			accountInfo account = BookInfoUtils.getInstance().initBookInfo(mContext, currentPage);
			if (account != null) {
				String timejson = BookInfoUtils.getInstance()
						.getTimeJson(mContext, account, studyType);
				intent.putExtra("timejson", timejson);
			}
			try {
				mContext.startActivity(intent);
				mIsStartActivity = true;
			} catch (Exception e) {
				e.printStackTrace();
				mIsStartActivity = false;
			}
			int viewId = v.getId();
			if (viewId != R.string.tb_khfx && viewId != R.string.tb_bxtg
					&& viewId != R.string.tb_kqyx && viewId != R.string.tb_ktxx) {
				dismissWin();
			}
		}
	};
	
	/**
	 * mLeftItemWin exists from construction on, so this can be called at any time after the
	 * constructor.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		mLeftItemWin.setOnDismissListener(dismissListener);
	}

	public void showWin() {
		// Posting instead of showing directly lets showInActivity retry until the host window is
		// attached.
		mUiHandler.sendEmptyMessage(MSG_SHOW_LEFT);
	}
	
	private void showInActivity() {
		// Without a window token the popup cannot be attached, so the show is posted again every
		// 200 ms until one exists. A popup that is already showing is left alone.
		IBinder winToken = mContext.getWindow().getDecorView().getWindowToken();
		if (!mLeftItemWin.isShowing()) {
			if (winToken != null) {
				// The stored ToolsBarFlag is applied before showing, so the list reflects the
				// current page when it appears.
				if (mToolsFlag != null) 
					updateFlags(mToolsFlag);
				mLeftItemWin.showAtLocation(mContext.getWindow().getDecorView(),
						Gravity.NO_GRAVITY, 0, mPaddingTop);
				if (mViewAnim != null) {
					mViewAnim.startShowUp();
				}
				if (mUiHandler.hasMessages(MSG_IDLE_DISMISS)) {
				    mUiHandler.removeMessages(MSG_IDLE_DISMISS);
				}
				mIdleStart = System.currentTimeMillis();
				mUiHandler.sendEmptyMessageDelayed(MSG_IDLE_DISMISS, IDLE_TIME);
				if (mUiHandler.hasMessages(MSG_UPDATE_BUTTON)) {
					mUiHandler.removeMessages(MSG_UPDATE_BUTTON);
				}
				// Delayed so the list has been laid out before the visible positions are read for
				// the buttons.
				mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_BUTTON, 100);
				highligntItem();
				notifyDataSetChanged();
			} else {
				mUiHandler.sendEmptyMessageDelayed(MSG_SHOW_LEFT, 200);
			}
		}
	}

	private void highligntItem() {
		// Only the first two entries are used: the selected group id and the selected item
		// position.
		int[] highlightSel = mToolsbarItems.highlightItems();
		mSelectGroupId = highlightSel[0];
		mSelectItemPos = highlightSel[1];
	}

	/**
	 * Only the tutor and khfx modules scroll to their own group. Each group id from getGroupArrays
	 * needs a list in getItemArrays. Example: groups A with 3 items and B with 2 give headers at 1
	 * and 5 and 7 rows in total. For module B, 7 < 5 + 10, so the position becomes 5 - 5 = 0.
	 */
	private void highlightSelection() {
		if (mModoule != R.string.tb_fudao
				&& mModoule != R.string.tb_khfx) {
			return;
		}
		
		highligntItem();
		int totalItems = 0;
		SparseIntArray groups = mToolsbarItems.getGroupArrays();
		SparseArray<List<Integer>> itemArrays = mToolsbarItems.getItemArrays();
		for(int i = 0; i < groups.size(); i++){
			Integer groupId = groups.valueAt(i);
			totalItems += 1;
			if(mModoule == groupId){
				mCurrentPos = totalItems;
			}
			List<Integer> itemL = itemArrays.get(groupId);
			totalItems += itemL.size();
		}
		
		if (totalItems < mCurrentPos + LIST_EXPAND_ITEMS) {
			int tempPos = mCurrentPos - LIST_EXPAND_ITEMS / 2;
			if (tempPos < 0) {
				tempPos = 0;
			}
			mCurrentPos = tempPos;
		}
		StaticUtil.log_i(TAG, " highlightSelection totalitems = " + totalItems +
				" currentPos = " + mCurrentPos + " mSelectGroupId = " 
				+ mSelectGroupId + " mSelectItemPos = " + mSelectItemPos);
	}
	
	/**
	 * Groups are expanded again after every data change so the list always shows all children.
	 */
	private void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			for (int index = 0; index < mAdapter.getGroupCount(); index++) {
				mExpList.expandGroup(index);
			}
		}
	}

	public void dismiss() {
		if(isShowing()){
			// Clears pending show, idle and button messages so nothing re-shows or re-checks the
			// popup after this. While an animation is already running, no new dismiss is started.
			mUiHandler.removeCallbacksAndMessages(null);
			if (mViewAnim != null) {
				if (!mViewAnim.isAnimShowing()) {
					mViewAnim.startDismiss();
				}
			} else {
				dismissWin();
			}
		}
	}
	
	/**
	 * Closes the window at once, without the hide animation.
	 */
	protected void dismissWin() {
		if(isShowing()){
			mLeftItemWin.dismiss();
		}
	}
	
	/**
	 * mContext is cleared, so nothing that reads it, such as isShowing or showing the popup, may
	 * be called afterwards.
	 */
	void onDestory(){
		mContext = null;
		if(mToolsbarItems != null){
			mToolsbarItems.onDestory();
		}
		mToolsFlag = null;
		mSynbook = null;
		mHandleClick = null;
	}
	
	private boolean hasWindowToken(){
		IBinder winToken = mContext.getWindow().getDecorView().getWindowToken();
		if(winToken != null){
			return true;
		}
		return false;
	}
	/**
	 * Both the popup must be showing and the host decor view must still hold a window token.
	 */
	boolean isShowing(){
	    return mLeftItemWin.isShowing() && hasWindowToken();
	}
	
	/**
	 * Puts the idle start 15 s into the future; the idle handler then sees a negative elapsed time
	 * and waits a full IDLE_TIME from that check.
	 */
	void increaseIdleTime(){
	    mIdleStart = System.currentTimeMillis() + INCREASE_IDLE_TIME;
	}
	
	private ToolsBarFlag mToolsFlag;
	private SynBookInfo mSynbook;
	private String mSubFudao;	

	/**
	 * Applied on the next show by updateFlags(ToolsBarFlag). While it is set, setOrigPage and
	 * setDianduCurPage return early.
	 */
	void setToolsFlag(ToolsBarFlag toolsFlag){
		mToolsFlag = toolsFlag;
	}

	View.OnClickListener getHandleClick() {
		return mHandleClick;
	}

	void setHandleClick(View.OnClickListener handleClick) {
		mHandleClick = handleClick;
		// The reading layout also has four function buttons, which get the same external handler.
		if(mModoule == R.string.tb_booktext){
			mLeftLayout.findViewById(R.id.tb_zhengdu).setOnClickListener(handleClick);
			mLeftLayout.findViewById(R.id.tb_postil).setOnClickListener(handleClick);
			mLeftLayout.findViewById(R.id.tb_yusu).setOnClickListener(handleClick);
			mLeftLayout.findViewById(R.id.tb_winstate).setOnClickListener(handleClick);
		}
	}
	
	/**
	 * Runs only once per instance (mOrigPage < 0) and only without a ToolsBarFlag.
	 * SYN_TYPE_DANCI reads study card frames from the provider. Other types need mSynbook set
	 * first. A type of -1 leaves mOrigPageStart at -1.
	 */
	private void setOrigPage(){
		if (mCurrentPage >= 0 && mToolsFlag == null) {
			if (mOrigPage < 0 ) {
				mOrigPage = mCurrentPage;
				int type = getCurrentType(mModoule);
				NdkDataProvider ndkDp = NdkDataProvider.getNdkDataProvider();
				int unitid = -1, courseid = -1;
				if (type >= 0 ) {
					if (type == SynDataInfo.SYN_TYPE_DANCI) {
						int ret = ndkDp.NdkDDAIGetFrameStudyCardInfo(mOrigPage);
						// A zero result leaves both ids at -1, so no start page is recorded.
						if(ret != 0 ){
							unitid = ndkDp.NdkDDAIGetFrameContentUnitIndex(mOrigPage);
							courseid =  ndkDp.NdkDDAIGetFrameContentClassIndex(mOrigPage);
						}
					} else {
						unitid = mSynbook.getUnitIdByPage(type, mOrigPage);
						courseid = mSynbook.getCourseIdByPage(type, mOrigPage);
					}
					// A start page is stored only when a unit was found. For word cards a missing
					// course means the unit's start page is used instead of the lesson's.
					if(unitid >= 0){   //get unit start page.
						if (type == SynDataInfo.SYN_TYPE_DANCI) {
							if(courseid < 0){
								mOrigPageStart = ndkDp.NdkDDAIGetStudyCardUnitStartPage(unitid);
							}else{
								mOrigPageStart = ndkDp.NdkDDAIGetStudyCardClassStartPage(unitid, courseid);
							}
						} else {
							mOrigPageStart = mSynbook.getStartPage(type, unitid, courseid);
						}
					}
				}
				StaticUtil.log_i(TAG, "setOrigPage mOrigPage = " + mOrigPage
						+ " start page =  " + mOrigPageStart);
			}
			StaticUtil.log_i(TAG, "setOrigPage mOrigPage = " + mOrigPage
					+ " start page =  " + mOrigPageStart);
		}
	}

	/**
	 * If the page now shown is the unit or lesson start page recorded by setOrigPage, the page the
	 * user came from is restored instead. Example: opened on page 37 with a unit starting at 34, a
	 * current page of 34 sets 37.
	 */
	private void setDianduCurPage(){
		if (mToolsFlag != null) {
			return;
		}

		int currentPage = getDianduPage();
		if (currentPage < 0) {
			return;
		}
		if (currentPage == mOrigPageStart) {
			currentPage = mOrigPage;
		}
		StaticUtil.log_i(TAG, "setDianduCurPage currentPage = " + currentPage);
		NdkDataProvider.SetCurPageNo(currentPage);
	}
	
	/**
	 * The subfudao string is passed on to ToolsbarItems for its next update.
	 */
	public void setCurrentFudao(String moduleString){
		mSubFudao = moduleString;
		mToolsbarItems.setSubFudao(mSubFudao);
		StaticUtil.log_i(TAG, "setCurrentFudao = " + moduleString);
	}

	/**
	 * Uses SYN_TYPE_TUTOR for the lookup. An empty list is returned for a negative page or when
	 * both unit and course ids are negative. Otherwise a negative id is clamped to 0.
	 */
	private List<String> createFudaoItems(int page) {
	    List<String> unite;
	    if(page < 0){
	        unite = new ArrayList<String>();
	    }else{
            int unitid = mSynbook.getUnitIdByPage(SynDataInfo.SYN_TYPE_TUTOR, page);
            int courseid = mSynbook.getCourseIdByPage(SynDataInfo.SYN_TYPE_TUTOR, page);
            if(unitid >= 0 || courseid >= 0){
                if(mTutorPro == null){
                    mTutorPro = new TutorProvider();
                }
                unite =  mTutorPro.getTutorChildMode(StaticUtil.returnNotNegative(unitid), 
                                                 StaticUtil.returnNotNegative(courseid));
            }else{
                unite = new ArrayList<String>();
            }
	    }
	    return unite;
	}
	
	private TutorProvider mTutorPro;
	/**
	 * getPageEnable selects which entry of getPageNo is the current page. A null result from the
	 * page lookup becomes an empty list.
	 */
	private List<String> createFudaoItems(ToolsBarFlag tbFlags) {
        if(mTutorPro == null){
            mTutorPro = new TutorProvider();
        }

        int enablePageId = tbFlags.getPageEnable();
        int page = tbFlags.getPageNo()[enablePageId];
        List<String> unite = createFudaoItems(page);
        if (unite == null) {
            unite = new ArrayList<String>();
        }
        return unite;
	}
	
	private void updateFlags(ToolsBarFlag tbFlags){
		mToolsFlag = tbFlags;
		mSynbook = tbFlags.getSynBook();
		int flags = tbFlags.getToolsBarFlag();
		int pageEnableType = tbFlags.getPageEnable();
		int page = tbFlags.getPageNo()[pageEnableType];
		int startPage = NdkDataProvider.NdkGetBookStartPageNum();
        mCurrentPage = page;
    	StaticUtil.log_d(TAG, "updateFlags current pageEnable  = " + pageEnableType + " page = " + page + " startPage "+startPage);
		// Pages before the book's start page count as the index. Example: start page 5 and page 3
		// give tb_index. Only the reading branch rebuilds mTutorChild.
		boolean isIndexPage = page < startPage;
		StaticUtil.log_d(TAG, "updateFlags current page is content = " + isIndexPage);		
		if (isIndexPage) {
			mModoule = R.string.tb_index;
		}else {
			mModoule = R.string.tb_booktext;
			mTutorChild = createFudaoItems(tbFlags);
		}
		updateFlags(flags);
		// Without diandu data the subject and items are recomputed through updateWithoutDiandu.
		if (!StaticUtil.hasDianduData() ) {
		    updateWithoutDiandu();
		}
		View zhengdu = mLeftLayout.findViewById(R.id.tb_zhengdu);
		if(zhengdu != null){
			// The zhengdu button exists only in the reading layout, hence the null check.
			zhengdu.setEnabled(StaticUtil.hasZhengdu());
		}
	}
	
	/**
	 * Builds a bit mask of the sync types present on a page and rebuilds the list, but only when
	 * the subject or the page has changed. mSynbook is set on the first call only, and later book
	 * arguments are ignored. Example: types [1, 3] give 0b1010, which is 10.
	 */
	public void updateFlags(int page, SynBookInfo book){
	    if(mSynbook == null){
	        mSynbook =  (book == null ? new SynBookInfo(NdkDataProvider.getNdkDataProvider()) : book);
	    }
		if(mSubjectType != NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject() || mCurrentPage != page){
		    mCurrentPage = page;
            // A negative page falls back to the stored page number, then to the provider's current
            // page. When the fallback finds a page, later calls with -1 no longer equal
            // mCurrentPage and rebuild each time.
            if(mCurrentPage < 0){
                mCurrentPage = NdkDataProvider.GetCurPageNo();
                if(mCurrentPage < 0){
                    mCurrentPage = NdkDataProvider.getNdkDataProvider().NdkGetCurPage();
                }
            }
			setOrigPage();
	    	StaticUtil.log_i(TAG, "updateFlags pageNum " + page);
			mTutorChild = createFudaoItems(mCurrentPage);
	    	List<Integer> synTypes = mSynbook.getSynTypeListByPage(mCurrentPage);
	    	int flags = 0;
	    	if(synTypes != null){
	    		int size = synTypes.size();
	    		for(int i = 0; i < size; i++){
	    			Integer synTypeObj = synTypes.get(i);
	    			if(synTypeObj == null){
	    				continue;
	    			}
	    			int synType = synTypeObj.intValue();
	    			// Only types 0 to 31 fit in the int mask.
	    			if(synType <= 31)
	    				flags |= (1 << synTypeObj.intValue());
	    		}
	    	}
	    	
	    	// Bit 31 marks that the page has word content.
	    	if(StaticUtil.hasDanci(page)){
	    	    flags |= (1 << 31);
	    	}
	    	updateFlags(flags);
		}
	}
	
	/**
	 * mCurrentPage wins when known. Otherwise the index and reading views read the provider's
	 * current page, and other modules try the stored page number first and fall back to it.
	 */
	private int getDianduPage() {
		int currentPage = -1;
		if (mCurrentPage >= 0) {
			currentPage = mCurrentPage;
		} else {
			NdkDataProvider ndkDp = NdkDataProvider.getNdkDataProvider();
			if (R.string.tb_booktext == mModoule
					|| R.string.tb_index == mModoule) {
				currentPage = ndkDp.NdkGetCurPage();
			} else {
				currentPage = NdkDataProvider.GetCurPageNo();
				if (currentPage < 0) {
					currentPage = ndkDp.NdkGetCurPage();
				}
			}
		}
		return currentPage;
	}
	
	/**
	 * Maps the module and submodule to the syn type used for page lookups. -1 means no lookup,
	 * which is also the result for tb_khfx practice with subjects other than SUB_YUWEN,
	 * SUB_SHUXUE or SUB_ENGLISH.
	 */
	private int getCurrentType(int module) {
		int currentType = -1;
		switch (module) {
		case R.string.tb_mingshi:
			currentType = SynDataInfo.SYN_TYPE_TEACHER;
			break;
		case R.string.tb_fudao:
			if (mSubModule == R.string.tb_fudao_kwtd
					|| mSubModule == R.string.tb_fudao_kyxl) {
				currentType = SynDataInfo.SYN_TYPE_RECITE;
			} else if (mSubModule == R.string.tb_fudao_xzyd) {
				currentType = SynDataInfo.SYN_TYPE_WRITEGARDEN;
			} else {
				currentType = SynDataInfo.SYN_TYPE_TUTOR;
			}
			break;
		case R.string.tb_tuozhan:
			currentType = SynDataInfo.SYN_TYPE_EXPAND;
			break;
		case R.string.tb_shengzi:
		case R.string.tb_danci:
		case R.string.tb_danci_ting:
		case R.string.tb_danci_shuo:
		case R.string.tb_danci_xie:
		case R.string.tb_danci_ji:
		case R.string.tb_danci_lian:
		{
			currentType = SynDataInfo.SYN_TYPE_DANCI;
		}
			break;
		case R.string.tb_khfx:
			if (mSubModule == R.string.tb_lx_kwbs) {
				currentType = SynDataInfo.SYN_TYPE_RECITE;
			} else if (mSubModule == R.string.tb_lx_xtxl) {
				currentType = SynDataInfo.SYN_TYPE_PRACTICE;
			} else if (mSubModule == R.string.tb_lx_lxcg) {
			    // For tb_lx_lxcg, SUB_SHUXUE maps to SYN_TYPE_COMMGAME, and SUB_ENGLISH and
			    // SUB_YUWEN both map to SYN_TYPE_DANCI.
			    if(SUB_SHUXUE == mSubjectType){
			        currentType = SynDataInfo.SYN_TYPE_COMMGAME;
			    }else if(SUB_ENGLISH == mSubjectType){
			        currentType = SynDataInfo.SYN_TYPE_DANCI;
			    }else if(SUB_YUWEN == mSubjectType){
			        currentType = SynDataInfo.SYN_TYPE_DANCI;
			    }
			} else {
				currentType = -1;
			}
			break;
		default:
			currentType = -1;
			break;
		}

		return currentType;
	}
	
	//update component whith no diandu
	private void updateWithoutDiandu(){
        mSubjectType = NdkDataProvider.NdkGetBookSubject() + 1;
	    mToolsbarItems.updateWithoutDiandu();
	    notifyDataSetChanged();
	}
	
	/**
	 * The order matters: the restored page must be set before getDianduPage is read, and the items
	 * must be updated before highlightSelection counts rows over them. The final selection turns
	 * the 1-based header position into a 0-based row, and returnNotNegative keeps it from going
	 * below zero.
	 */
	private void updateFlags(int flags) {
    	StaticUtil.log_i(TAG, " flags = 0x" + Integer.toBinaryString(flags));
    	setDianduCurPage();	
    	mSubjectType = NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject();
		mToolsbarItems.setCurrentPage(getDianduPage());
		mToolsbarItems.setSynbook(mSynbook);
		mToolsbarItems.setTutorChild(mTutorChild);
		mToolsbarItems.updateItems(flags);
		highlightSelection();
		notifyDataSetChanged();
		int selectPostion = StaticUtil.returnNotNegative(mCurrentPos - 1);
		mExpList.setSelection(selectPostion);
	}
	
    /**
     * Package-level holder for an inner file item. Offset and size start at -1 and the page range
     * at 0.
     */
    static class InnerItemInfo {
        String innerFilePath;
        long innerFileOffset = -1;
        long innerFileSize = -1;
        String itemTitle;
        int startPage = 0;
        int endPage = 0;
        int itemType;
    }

}
