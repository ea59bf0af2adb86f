/*
 * Groups a DiyTextView, a TextView and two Buttons as package-visible fields.
 */
package com.hp.danci;

import android.widget.Button;
import android.widget.TextView;

import com.hp.utils.DiyTextView;

class HolderView {
	DiyTextView headWord;// 汉字
	TextView explain;// 解释
	Button more;// 更多
	Button pindu;
}
