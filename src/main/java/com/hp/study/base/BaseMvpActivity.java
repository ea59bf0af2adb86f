/*
 * Gives each MVP activity its presenter: onCreate gets it from initPresenter and attaches the
 * activity as its view, and onDestroy detaches it before the activity is torn down.
 */
package com.hp.study.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * MVP 中 Activity 的基类：创建时绑定 Presenter，销毁时解绑
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends Activity {
	protected T mPresenter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = initPresenter();
		// Unchecked cast: the subclass must itself implement V.
		mPresenter.attach((V) this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mPresenter.dettach();
		super.onDestroy();
	}

	public abstract T initPresenter();
}
