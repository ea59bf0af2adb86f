/*
 * Builds a test screen of seven buttons in code, and six of them start DownloadService or
 * CheckWebSiteService in the com.alsavel package with extras naming what to fetch. For
 * DownloadService the int set_flag picks the download kind (OTA package, APK or inner data), and
 * string keys such as gradename carry the target. mUIHandler is given to a HttpBackHandler in
 * onCreate and handles two message kinds. MSG_NOTIFY_GET_MORE carries a DataList that is dumped
 * and, for the OTASystemUpdate request method, checked for a non-zero size and for an ota.zip
 * under external storage. MSG_NOTIFY_GET_FAILED is only logged.
 */
package com.alsavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.download.hmodel.DataList;
import com.download.model.Constants;
import com.download.net.HttpBackHandler;
import com.download.until.DownloadUtil;
import com.download.until.StaticFinal;

import java.io.File;

public class TestDatabase extends Activity {
	final private static String TAG = "TestDatabase";

	private Button btn1, btn2, btn3, btn4,btn5,btn6,btn7;

	/**
	 * Static, so the rotation position carries over between instances of this activity; it is only
	 * ever incremented.
	 */
	static int dlRotation = 0;

	/**
	 * Created in onCreate from the application context, not the activity, and given mUIHandler.
	 */
	private HttpBackHandler backHandler;

	/**
	 * Three sample JSON push messages, each with a title, a description and a custom_content
	 * object that describes a download.
	 */
	String[] otamsg = {
			"{\"title\":\"OTA增量不广播验证\",\"description\":\"OTA升级15-16系统版本不广播\",\"custom_content\":{\"encode\":\"gb2312\",\"msg_updatetime\":1389250901797,\"msg_type\":1,\"package_name\":\"\",\"file_desc\":\"\",\"size\":\"7043087\",\"version\":\"H20_0001.16V1.0.1.SM1.20140108.16\",\"sys_desversion\":\"H20_0001.15V1.0.1.SM1.20140102.15\",\"destination\":\"/download/\",\"machine_type\":\"EXAMPLE H20\",\"project\":\"EXAMPLE H20\",\"md5info\":\"04dae4fff49e61c6f8500f0bd4caad5e\",\"mimetype\":\"application/octet-stream\",\"module_id\":3021,\"data_type\":9,\"data_location\":\"http://bcs.duapp.com/defaultexampletest%2Fdownload%2Fpiz.61-51-ato_02h?sign=MBO%3AYOUR_ACCESS_KEY%3AYOUR_SIGNATURE\",\"file_id\":2438,\"data_name\":\"h20_ota-15-16.zip\",\"msg_id\":41,\"datetime\":1389237983560,\"SoftId\":0}}",
			"{\"title\":\"OTA增量不广播验证\",\"description\":\"OTA升级15-16系统版本不广播\",\"custom_content\":{\"encode\":\"gb2312\",\"msg_updatetime\":1389250901797,\"msg_type\":1,\"package_name\":\"\",\"file_desc\":\"\",\"size\":\"7043087\",\"version\":\"H20_0001.16V1.0.1.SM1.20140108.16\",\"sys_desversion\":\"H20_0001.15V1.0.1.SM1.20140102.15\",\"destination\":\"/download/\",\"machine_type\":\"EXAMPLE H20\",\"project\":\"EXAMPLE H20\",\"md5info\":\"04dae4fff49e61c6f8500f0bd4caad5e\",\"mimetype\":\"application/octet-stream\",\"module_id\":3021,\"data_type\":9,\"data_location\":\"http://bcs.duapp.com/defaultexampletest%2Fdownload%2Fpiz.61-51-ato_02h?sign=MBO%3AYOUR_ACCESS_KEY%3AYOUR_SIGNATURE\",\"file_id\":2438,\"data_name\":\"h20_ota-15-16.zip\",\"msg_id\":41,\"datetime\":1389237983560,\"SoftId\":0}}",
			"{\"title\":\"OTA完整升级验证\",\"description\":\"系统16版本完整升级验证\",\"custom_content\":{\"encode\":\"gb2312\",\"msg_updatetime\":1389253754077,\"msg_type\":1,\"version\":\"H20_0001.16V1.0.1.SM1.20140108.16\",\"destination\":\"/download/\",\"size\":\"203262916\",\"machine_type\":\"EXAMPLE H20\",\"project\":\"EXAMPLE H20\",\"md5info\":\"cce74b0dc5bfb009b8ef46496d5c4eb6\",\"mimetype\":\"application/octet-stream\",\"module_id\":3021,\"data_type\":4,\"data_location\":\"http://bcs.duapp.com/defaultexampletest%2Fdownload%2Fpiz.61.80104102.1MS.1.0.1V61.1000_02H_LLUF_ATO?sign=MBO%3AYOUR_ACCESS_KEY%3AYOUR_SIGNATURE\",\"file_id\":2439,\"data_name\":\"OTA_FULL_H20_0001.16V1.0.1.SM1.20140108.16.zip\",\"msg_id\":42,\"datetime\":1389251289560,\"SoftId\":0}}",

	};

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the activity, the main thread, and handleMessage runs there.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			DataList dList = null;

			String method = null;

			switch (msg.what) {

			case Constants.MSG_NOTIFY_GET_MORE:
				
				DownloadUtil.log_e("WTF", " MSG_NOTIFY_GET_MORE ");
				
				// msg.obj must be a DataList or null here; any other object makes this cast throw
				// ClassCastException.
				dList = (DataList) msg.obj;

				
				// A null obj stops handling here, before dump or getRequestMethod could be called
				// on it.
				if(dList == null){
					DownloadUtil.log_i(TAG, "WTF  NO dList after get method");
					break;
				}
				
				dList.dump();

				method = dList.getRequestMethod();

				// The null check comes first, so a DataList without a request method skips the OTA
				// checks and goes straight to the final break.
				if (method != null && method.equals("API/Push/OTASystemUpdate")) {
					
					DownloadUtil.log_e(TAG, " START OTA update");
					
					// A total size of zero counts as no package, and the file check is skipped.
					if (dList.getTotalSize() == 0) {
                        
						DownloadUtil.log_e(TAG, " WTF NO OTA PACKAGE GET");
						
						break;
						
					}

					// The package is looked for under the fixed name ota.zip, directly under the
					// external storage root.
					File otaPackage = new File(Environment.getExternalStorageDirectory(),"ota.zip");
                    
					if(!otaPackage.exists()){
						
						DownloadUtil.log_e(TAG, " WTF NO OTA PACKAGE GET");
						break;
						
					}

				}

				break;

			// A failed request only writes a log line.
			case Constants.MSG_NOTIFY_GET_FAILED:
				DownloadUtil.log_e("WTF", " MSG_NOTIFY_GET_FAILED ");
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();

		// The application context is passed rather than this activity.
		backHandler = new HttpBackHandler(getApplicationContext(), mUIHandler);

	}

	private void initLayout() {

		// The whole screen is built in code with no layout resource. Each button gets full width
		// and wrap-content height and is added in order, so the buttons stack from top to bottom.
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(lp);

		// btn 1
		btn1 = new Button(this);
		// The ids are plain literals, 1 to 7, one per button.
		btn1.setId(1);
		{

			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btn1.setLayoutParams(_params);

			btn1.setText("Download OTA");

			mainLayout.addView(btn1);

		}

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// Naming the package and class makes this an explicit intent, so DownloadService
				// starts without any intent filter.
				intent.setClassName("com.alsavel",
						"com.alsavel.DownloadService");

				Bundle _bundle = new Bundle();

				// set_flag tells DownloadService which kind of download this is; toast_version
				// goes along as true.
				_bundle.putInt("set_flag", StaticFinal.DOWNLOAD_TYPE_OTA_PACKAGE);

				_bundle.putBoolean("toast_version", true);
				
				intent.putExtras(_bundle);

				startService(intent);

			}

		});

		// btn 2
		btn2 = new Button(this);
		btn2.setId(2);
		{

			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btn2.setLayoutParams(_params);

			btn2.setText("Download CompleteSystem");

			mainLayout.addView(btn2);

		}

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				intent.setClassName("com.alsavel",
						"com.alsavel.DownloadService");

				Bundle _bundle = new Bundle();

				_bundle.putInt("set_flag", StaticFinal.DOWNLOAD_TYPE_OTA_PACKAGE);

				_bundle.putBoolean("toast_version", true);
				
				intent.putExtras(_bundle);

				startService(intent);

			}

		});

		// btn 3

		btn3 = new Button(this);
		btn3.setId(3);
		{

			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btn3.setLayoutParams(_params);

			btn3.setText("APK update");

			mainLayout.addView(btn3);

		}

		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				intent.setClassName("com.alsavel",
						"com.alsavel.DownloadService");

				Bundle _bundle = new Bundle();

				// Fixed test values for the grade and version names.
				_bundle.putString("gradename", "3007");
				_bundle.putString("vername",
						"v1.0.0.130101.01");
				// DOWNLOAD_TYPE_APK carries gradename and vername. btn6 sends the same keys plus
				// packageName.
				_bundle.putInt("set_flag", StaticFinal.DOWNLOAD_TYPE_APK);
				_bundle.putBoolean("toast_version", true);

				intent.putExtras(_bundle);

				startService(intent);

			}

		});

		btn4 = new Button(this);
		btn4.setId(4);
		{

			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btn4.setLayoutParams(_params);

			btn4.setText("INNER DATA UPDATE");

			mainLayout.addView(btn4);

		}

		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses a fixed grade name rather than the rotating list used by the no-argument
				// startDLInner.
				startDLInner("3008");

			}

		});

		btn5 = new Button(this);
		btn5.setId(5);
		
		{			

			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			
				
			btn5.setLayoutParams(_params);

			btn5.setText("GET DOWNLOAD LIST");
			
			mainLayout.addView(btn5);

		}

		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
						Intent in_temp = new Intent();

						// Unlike the other buttons, this one targets CheckWebSiteService and
						// passes only a pathid extra.
						in_temp.setClassName("com.alsavel",
								"com.alsavel.CheckWebSiteService");

						in_temp.putExtra("pathid", "3023");

						// Only this button wraps startService in try/catch. An exception is
						// printed to the stack trace and the click does nothing more.
						try {

							startService(in_temp);

						} catch (Exception e) {

							e.printStackTrace();

						}

					}

		});
		
		
		btn6 = new Button(this);
		btn6.setId(6);
		{

			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btn6.setLayoutParams(_params);

			btn6.setText("APK update ZIP");

			mainLayout.addView(btn6);

		}

		btn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				intent.setClassName("com.alsavel",
						"com.alsavel.DownloadService");

				Bundle _bundle = new Bundle();

				_bundle.putString("gradename", "3195");
				_bundle.putString("vername",
						"v1.0.0.130101.01");
				_bundle.putString("packageName", "com.hp.nethandle");
				_bundle.putInt("set_flag", StaticFinal.DOWNLOAD_TYPE_APK);
				_bundle.putBoolean("toast_version", true);

				intent.putExtras(_bundle);

				startService(intent);

			}

		});
				
		btn7 = new Button(this);
		
		btn7.setId(7);
		
		
		
		{
			
			ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btn7.setLayoutParams(_params);

			btn7.setText("MOUNT SERVICE");

			mainLayout.addView(btn7);

		}
		
		btn7.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				File file = new File("/mnt/sdcard/hpupdate.apk");
				
				if(file.exists()){
					
				}
				
			}
			
		});
				
		
		
		// Set once, after all seven buttons are added, so they appear in the order btn1 to btn7.
		setContentView(mainLayout);

	}

	// 依次从三个内部ID里面取一个进行下载
	private void startDLInner() {

		// For example, successive calls with dlRotation 0, 1, 2, 3, 4 pick 3208, 3209, 3210, 3208
		// and 3209.
		int _pos = (dlRotation++) % 3;

		// Three entries, matching the modulus 3 used to compute _pos.
		String[] nameList = { "3208", "3209", "3210" };

		// Delegates to the String overload, so the fixed-name and rotating paths build the same
		// intent.
		startDLInner(nameList[_pos]);

	}

	/**
	 * Builds an inner-data intent for one grade name and starts DownloadService. Unlike the APK
	 * and OTA buttons, it adds no toast_version.
	 */
	private void startDLInner(String gradeNameS) {

		Intent intent = new Intent();

		intent.setClassName("com.alsavel",
				"com.alsavel.DownloadService");

		Bundle _bundle = new Bundle();

		// DOWNLOAD_TYPE_INNERDATA carries only gradename, with no vername or packageName.
		_bundle.putInt("set_flag", StaticFinal.DOWNLOAD_TYPE_INNERDATA);
		_bundle.putString("gradename", gradeNameS);
		
		intent.putExtras(_bundle);

		startService(intent);

	}

}
