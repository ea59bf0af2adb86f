/*
 * Immediately forwards to ShelfActivity with extra "id" set to 23, then finishes so no screen of
 * its own stays behind.
 */
package com.hp.classes.tongbu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(this, ShelfActivity.class);
		it.putExtra("id", 23);
		startActivity(it);
		finish();
	}
}
