/*
 * A compound title bar that inflates a shared layout into itself and passes taps on its back and
 * home images to one listener. Callers set the title text, show or hide the two buttons, and
 * register the listener after construction.
 */
package com.hp.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

public class TitleView extends LinearLayout {

	/**
	 * May be null; both click handlers check it, so taps before a listener is registered do
	 * nothing.
	 */
	OnTitleClickListener mOnTitleClickListener;
	ImageView img_back,img_home;
	TextView tv_title;

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor calls this, so the three view fields are set before any setter can run.
	 */
	private void init(Context context) {
		View titleView = LayoutInflater.from(context).inflate(
				R.layout.layout_base_title, null);
		img_back = (ImageView) titleView.findViewById(R.id.img_back);
		img_home = (ImageView) titleView.findViewById(R.id.img_home);
		tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnTitleClickListener != null) {
					mOnTitleClickListener.backClick();
				}
			}
		});
		img_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnTitleClickListener != null) {
					mOnTitleClickListener.homeClick();
				}
			}
		});
		addView(titleView);
	}

	public void setTitleText(String title) {
		tv_title.setText(title);
	}

	public void setBackVisible(boolean iscanBack) {
		if (iscanBack) {
			img_back.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the image's space in the bar, unlike INVISIBLE.
			img_back.setVisibility(View.GONE);
		}
	}

	public void setHomeVisible(boolean visible) {
		if (visible) {
			img_home.setVisibility(View.VISIBLE);
		} else {
			img_home.setVisibility(View.GONE);
		}
	}

	public void setOnTitleClickListener(
			OnTitleClickListener onTitleClickListener) {
		this.mOnTitleClickListener = onTitleClickListener;
	}

	public interface OnTitleClickListener {
		public void backClick();
		public void homeClick();
	}
}
