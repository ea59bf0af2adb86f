package org.join.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the camera barcode scanner (no camera here). It scans nothing itself: a code given
 * to it as the "SCAN_RESULT" extra is returned as the result "SCAN_RESULT" with RESULT_OK;
 * without one it answers RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("SCAN_RESULT");
		if (code != null) {
			Intent result = new Intent();
			result.putExtra("SCAN_RESULT", code);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
