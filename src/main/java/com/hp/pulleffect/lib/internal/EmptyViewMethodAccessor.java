/*
 * Separates a redirected setEmptyView from setEmptyViewInternal, which reaches the underlying
 * view.
 */
package com.hp.pulleffect.lib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
