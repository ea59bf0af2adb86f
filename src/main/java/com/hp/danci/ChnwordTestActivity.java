/*
 * Test screen that initializes the native reader with a fixed Chinese book file. On a button press
 * it loads the frame for unit 0, class 0 and opens WordMainActivity with subject 1 and the unit
 * and class indexes of page 3.
 */
package com.hp.danci;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hp.diandu.activity.HpActivity;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;

public class ChnwordTestActivity extends HpActivity {

	NdkDataProvider dP;

	/**
	 * Page whose unit and class indexes are passed on, fixed at 3.
	 */
	int mCurPage = 3;

	String eng = "/mnt/sdcard/eng.xbk";
	String chn = "/mnt/sdcard/chn.kbk";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chnwordbnt);

		final Button bnt = (Button) findViewById(R.id.testbnt);

		bnt.setText("点读");
		dP = NdkDataProvider.getNdkDataProvider();

		// finish does not stop onCreate, so the click listener is still installed after a failed
		// init.
		if (-1 == NdkDataProvider.DianduInit(chn)) {
			finish();
		}

		bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ret = dP.NdkDDAIGetFrameStudyCardInfoByClass(0, 0);
				// Any result other than 1 leaves the button without effect.
				if (1 == ret) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					int unitIndex = dP.NdkDDAIGetFrameContentUnitIndex(mCurPage);
					int classIndex = dP
							.NdkDDAIGetFrameContentClassIndex(mCurPage);
					bundle.putInt("subject", 1);
					bundle.putInt("unitIndex", unitIndex);
					bundle.putInt("classIndex", classIndex);
					intent.setClass(ChnwordTestActivity.this, WordMainActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
