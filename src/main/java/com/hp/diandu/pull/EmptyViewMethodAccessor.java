package com.hp.diandu.pull;

import android.view.View;

/**
 * Simple interface to allow you to call the internal (package-scope) setEmptyView method of AdapterView.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Implementations can expose their own empty view handling here and keep the AdapterView
	 * behaviour on the internal method.
	 */
	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
    
}
