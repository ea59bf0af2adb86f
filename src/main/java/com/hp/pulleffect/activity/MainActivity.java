/*
 * Demo screen that inflates a pull-to-refresh grid into a container, fills it with the grid
 * adapter and reacts to two gestures. A downward pull starts a refresh, which a delayed runnable
 * posted on the text view ends 3 seconds later. When scrolling stops at the last item, a two-step
 * check on the last child's screen position shows one toast on the first such stop and another on
 * a repeated stop at the same place.
 */
package com.hp.pulleffect.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.pulleffect.R;
import com.hp.pulleffect.adapter.PullEffectGridViewAdapter;
import com.hp.pulleffect.lib.PullEffectBase;
import com.hp.pulleffect.lib.PullEffectGridView;
import com.hp.pulleffect.lib.util.StudyTimer;

public class MainActivity extends Activity {

	private static final String TAG = MainActivity.class.getSimpleName();

	private PullEffectGridView mPullToRefreshGridView;
	private TextView textView;
	private GridView mGridView;
	private ViewGroup contentContainer;
	private int lastVisiblePosition;
	private int lastVisiblePositionY;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_demo);
		// Started before init so that the StudyTimer.logTime marks inside init measure from here.
		StudyTimer.start();
		init();
	}

	private void init() {
		if (dialog == null)
			dialog = new ProgressDialog(this);
		textView = (TextView) findViewById(R.id.textView);
		contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
		StudyTimer.logTime("init1");
		LayoutInflater.from(this).inflate(
				R.layout.pull_effect_gridview, contentContainer);
		StudyTimer.logTime("init2");
		// Looked up only after the inflate above has added the grid layout to contentContainer.
		mPullToRefreshGridView = (PullEffectGridView) findViewById(R.id.pulleffect_grid);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		StudyTimer.logTime("init3");
		mGridView.setAdapter(new PullEffectGridViewAdapter(this));
		StudyTimer.logTime("init4");
		mPullToRefreshGridView
				.setOnDownPullRefreshListener(new PullEffectBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.i(TAG, "setOnDownPullRefreshListener");
						// After 3000 ms the posted runnable calls onRefreshComplete on the UI
						// thread, which ends the refresh.
						textView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshGridView.onRefreshComplete();
							}
						}, 3000);
					}
				});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 当屏幕停止滚动时为滚动状态 SCROLL_STATE_IDLE
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// The screen y of the last child tells a fresh stop apart from a repeat at
						// the same spot.
						View v = view.getChildAt(view.getChildCount() - 1);
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						final int y = location[1];
						// Example: last item 19 at y 800 with stored 0/0 shows the first toast and
						// stores 19/800. A next idle stop at 19/800 takes the branch below, then
						// both values reset to 0, so a third stop counts as a first one again. A
						// changed position with the same y, or the reverse, matches neither branch
						// and only resets.
						if (view.getLastVisiblePosition() != lastVisiblePosition
								&& lastVisiblePositionY != y) {

							Toast.makeText(view.getContext(), "有本事再拉一下",
									Toast.LENGTH_SHORT).show();
							lastVisiblePosition = view.getLastVisiblePosition();
							lastVisiblePositionY = y;
							return;
						} else if (view.getLastVisiblePosition() == lastVisiblePosition
								&& lastVisiblePositionY == y) {
							if (dialog != null && dialog.isShowing())
								Toast.makeText(view.getContext(), "有情况，稍安勿躁",
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(view.getContext(),
										"正在加载",
										Toast.LENGTH_SHORT).show();
						}
					}
					// Reached on every idle stop except the first-toast branch, which returns
					// early to keep its stored values.
					lastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pulleffect_menu, menu);
		return true;
	}

}
