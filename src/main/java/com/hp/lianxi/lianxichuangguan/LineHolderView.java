/*
 * Caches a list row's question text, answer text and flag image views.
 */
package com.hp.lianxi.lianxichuangguan;

import android.widget.ImageView;
import android.widget.TextView;

class LineHolderView {
    TextView question;
    TextView answer;
    ImageView ansowFlag;
}
