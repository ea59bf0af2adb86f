/*
 * A small activity whose test handler sends a fixed message through saveCrashLogToEmail, which
 * puts the app's name in the subject and offers the text to apps that accept a plain-text
 * ACTION_SEND, by way of the system chooser.
 */
package com.hp.zy.utils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class MainActivity extends Activity {

    private String s;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // s is not assigned anywhere in this class, so this prints false.
        System.out.println("any string".equals(s));
    }

    public void testBtn(View view) {
	saveCrashLogToEmail(this,new String[]{"dev@mail.example"}, "test email");
	System.out.println("=====================");
    }

    
    /**
     * 将错误日志发送到指定邮箱
     * 
     * @param mContext
     * @param toMailAds
     * @param errMsg
     */
    public void saveCrashLogToEmail(final Context mContext, String[] toMailAds,
    	    String errMsg) {
        
        
        // 获取包管理器
        PackageManager mPackageManager = mContext.getPackageManager();
        // 获取包信息
        PackageInfo mPackageInfo = null;
        // Kept as the subject prefix when the package lookup throws, so a report is still offered.
        String appName = "unknow";
        try {
            mPackageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 1);
            appName = mPackageInfo.applicationInfo.loadLabel(mPackageManager).toString();


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	// 使用系统的Intent
	Intent intent = new Intent(Intent.ACTION_SEND);

	// The text/plain type limits the chooser to apps that accept plain-text sends.
	intent.setType("text/plain");
	// 设置邮件地址
	intent.putExtra(Intent.EXTRA_EMAIL, toMailAds);
	// 设置邮件主题
	intent.putExtra(Intent.EXTRA_SUBJECT, appName + "客户端 - 错误报告");
	// 设置邮件正文
	intent.putExtra(Intent.EXTRA_TEXT, errMsg);

	// createChooser makes the system show a picker each time instead of reusing a default handler.
	mContext.startActivity(Intent.createChooser(intent, "发送错误报告"));
	
	
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

}
