/*
 * Caches the row's TextView so recycled rows skip findViewById.
 */
package com.hp.danci;

import android.widget.TextView;

class ViewHolder
{
	public TextView headWord;
}
