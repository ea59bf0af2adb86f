/*
 * Holds the row TextView that is cached as a recycled view's tag.
 */
package com.hp.catalogue;

import android.widget.TextView;

class GridHolder {
    TextView item;
}
