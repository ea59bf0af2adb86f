/*
 * Activity whose only work is showing the webview_main layout as its screen; it defines no
 * behaviour of its own.
 */
package com.hp.browser;

import android.app.Activity;
import android.os.Bundle;

import com.hp.diandudatongbu.R;

public class BTAndroidWebViewSelectionActivity extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
    }

    
}
