package com.download.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hp.pulleffect.lib.PullEffectGridView;

/**
 * The download centre's grid (layout pull_effect_gridview, id pulleffect_grid): the shelf grid
 * with pull-to-refresh; DownloadListAct pulls it up to fetch the next page.
 */
public class PullRfreshGridView extends PullEffectGridView {

	public PullRfreshGridView(Context context) {
		super(context);
	}

	public PullRfreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
