/*
 * Test screen that plays a Flash file in a WebView. The layout and its views are looked up by
 * resource name. Tapping the play button wraps the embed markup that SwfParse produces for a fixed
 * local file in a minimal HTML page and loads it.
 */
package com.valdefen.dict.wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.valdefen.dict.normal.parse.SwfParse;

public class FlashTest extends Activity{
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource ids are resolved by name at run time instead of through generated constants.
		int id = ResourcesId.getResourcesId(this, "layout", "flash_test");
		setContentView(id);
		
		id = ResourcesId.getResourcesId(this, "id", "btn_play_flash");
		findViewById(id).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				playFlash();
			}
		});
		
		id = ResourcesId.getResourcesId(this, "id", "btn_old_diandu");
		findViewById(id).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			}
		});
		
		id = ResourcesId.getResourcesId(this, "id", "webview_flash");
		mWebView = (WebView) findViewById(id);
		
	}
	private void playFlash(){
		String swf = SwfParse.getSwfHtmlStr("file:///mnt/sdcard/tmp/flash0.swf");
		StringBuffer sb = new StringBuffer();
		String html = sb.append("<html>\n\t")
			.append("<body>")
			.append(swf)
			.append("\n\t")
			.append("</body>\n</html>")
			.toString();
		
		// The markup is loaded with an about:blank base URL and UTF-8 encoding; the null last
		// argument sets no history URL.
		mWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
	}
}
