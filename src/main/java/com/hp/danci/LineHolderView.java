/*
 * Groups two TextViews, a Button and an ImageView as package-visible fields, with no methods.
 */
package com.hp.danci;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class LineHolderView {
	TextView headWord;// 汉字
	TextView explain;// 解释
	Button more;// 更多
	ImageView ansowFlag;
}
