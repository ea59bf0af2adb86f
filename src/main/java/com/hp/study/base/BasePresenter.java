package com.hp.study.base;

/**
 * MVP 中 Presenter 的基类：持有所绑定的视图
 */
public class BasePresenter<V> {
	protected V mView;

	public void attach(V view) {
		mView = view;
	}

	public void dettach() {
		mView = null;
	}
}
