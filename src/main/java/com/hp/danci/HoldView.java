/*
 * Holds one TextView reference in a package-visible field, with no behavior.
 */
package com.hp.danci;

import android.widget.TextView;

class HoldView {
	TextView tv;
}
