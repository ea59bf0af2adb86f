/*
 * Holder that caches a word row's character and pinyin views so recycled rows can be reused.
 */
package com.hp.danci;

import android.widget.TextView;

class ChiHolderView {
	TextView headword;
	TextView pingyin;
}
