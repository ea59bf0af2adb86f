/*
 * Holder that caches a unit list row's single title view for reuse.
 */
package com.hp.danci;

import android.widget.TextView;

class ChnViewHolder {
	public TextView headWord; 
};
