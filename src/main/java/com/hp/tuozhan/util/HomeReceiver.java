/*
 * Static helpers that register and unregister one static broadcast receiver, filtered to the
 * custom home action, on a given activity. The same receiver object serves every activity, so each
 * register should be paired with an unregister on the same activity.
 */
package com.hp.tuozhan.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeReceiver
{
    private static final String TAG = "HomeReceiver"; //NON-NLS
    private HomeReceiver(){}
    private static BroadcastReceiver mBroadcastReceiver= new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals("com.hp.home"))
            {

            }
        }
    };
    /**
     * A null activity is ignored; registering twice without unregistering adds the same receiver
     * again.
     */
    public static void RegisterHomeReceiver(Activity activity)
    {
        if(activity != null)
        {
            IntentFilter homeFilter =new IntentFilter();
            homeFilter.addAction("com.hp.home");
            activity.registerReceiver(mBroadcastReceiver, homeFilter);
        }
    }
    public static void UnRegisterHomeReceiver(Activity activity)
    {
        if(activity != null)
        {
            activity.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
