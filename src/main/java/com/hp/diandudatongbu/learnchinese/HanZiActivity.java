/*
 * Shows one Chinese character that is looked up in a zipped data archive. onCreate opens the
 * archive, reads the "selword" extra and encodes it as GBK, then checks it with ReadData, loads
 * HanZiInfo by a two-byte key and fills the views through initView. setOnClick reads the clicked
 * view's tag as an int and uses it to step between readings, replay the current reading through
 * ReadData.HzVoicePlay and MediaPlay, or open ChineseInfoActivity with a StaticInformation bundle.
 * finish releases the archive and the player, and any result from the child activity also closes
 * this screen.
 */
package com.hp.diandudatongbu.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrito.androidwebviewselection.HpTextView;
import com.hp.diandudatongbu.R;
import com.hp.learn.jhzxx.ZipHZxx;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class HanZiActivity extends Activity {

	private ZipHZxx hzfile;

	/**
	 * Stays between 0 and pinYinShu - 1, because setOnClick only moves it inside that range.
	 */
	private int pinYinI = 0; // 当前读音的序号

	private MediaPlay player;

	private StaticInformation info;

	private String headword; // 输入的词语

	private byte[] headwordGbk; // 词头的GBK编码

	private int key; // 词头的GBK码值

	private static final String TAG = "HanZiActivity";

	private HpTextView outView;

	private HanZiInfo hanZiInfo = null;

	private Typeface hptf; // 自定义字体

	private boolean bNotChinesStudy;
	
	/**
	 * Static so other classes can reach it through GetHanZiReadData; each onCreate that finds the
	 * archive replaces it, and it is null before the first one.
	 */
	private static ReadData readData = null;

	public static ReadData GetHanZiReadData()
	{
		return readData;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiaocha_hz);

		hzfile = new ZipHZxx();
		if (hzfile != null) {
			hzfile.InitZipFile();
		}

		// When the archive is missing, outView, player, info and hanZiInfo all stay null, and
		// setOnClick returns at once because info is null.
		if (!hzfile.ZipExitOrNot()) {
			Toast.makeText(this,
					getString(R.string.hzxx_filenotfound), Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent it = getIntent();
			key = 0;
			headword = null;
			headwordGbk = null;
			if (it != null) {
				// A missing "selword" closes the screen before any view, player or ReadData is set
				// up.
				headword = it.getExtras().getString("selword");
				if (headword == null) {
					// 传来的数据不对，则关闭当前页面
					finish();
					return;
				}
				try {
					headwordGbk = headword.getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			outView = (HpTextView) findViewById(R.id.tv_hz_outview);
			readData = new ReadData();
			readData.InitReadData(hzfile);
			hptf = Utils.getmTypeface(this);
			player = new MediaPlay();
			// 判断这个汉字是不是汉字表中的
			if (!readData.FindMatchHeadWord(headwordGbk)) {
				Utils.logi(TAG, "find no result !!");
				Toast.makeText(this,
						getString(R.string.activity_hanzixuexi_findnochi),
						Toast.LENGTH_SHORT).show();
			} else {
				info = new StaticInformation();

				// Only the first character is used: its two GBK bytes are joined high byte first,
				// e.g. 0xB0 and 0xA1 give 0xB0A1. This step runs only after FindMatchHeadWord
				// accepted headwordGbk.
				key = Const.unbyte(headwordGbk[0]) << 8;
				key += Const.unbyte(headwordGbk[1]);

				hanZiInfo = new HanZiInfo(readData);
				// key is 0 only when both bytes are zero, and then readHanZiInfo is skipped.
				if (key != 0) {
					hanZiInfo.readHanZiInfo(key);
				}
				initView();
			}
		}
	}

	/**
	 * Always starts on reading 0, so the left arrow is greyed out and the right arrow is clickable
	 * only when pinYinShu is not 1. It then builds the coloured meaning text in outView.
	 */
	public void initView() {
		pinYinI = 0;
		TextView text = (TextView) findViewById(R.id.tv_hz_hanzi);
		text.setText("" + hanZiInfo.hanZi);
		text.setTypeface(Utils.getmSimKaiTypeface(this));
		text = (TextView) findViewById(R.id.tv_hz_pinyin);
		if (hanZiInfo.pinYin != null) {
			text.setText(hanZiInfo.pinYin[0]);
		}
		text.setTypeface(hptf);
		// 设置箭头图片
		ImageButton bt = (ImageButton) findViewById(R.id.im_hz_leftarrow);
		bt.setBackgroundResource(R.drawable.h_left3);
		bt.setClickable(false);
		// 只读出来了一个读音
		if (hanZiInfo.pinYinShu == 1) {
			bt = (ImageButton) findViewById(R.id.im_hz_rightarrow);
			bt.setBackgroundResource(R.drawable.h_right3);
			bt.setClickable(false);
		} else {
			bt = (ImageButton) findViewById(R.id.im_hz_rightarrow);
			bt.setBackgroundResource(R.drawable.h_right);
			bt.setClickable(true);
		}

		String ziYiStr = new String(hanZiInfo.ziYi);

		// Each pass of replaceAll swaps every space, so any pinYinShu above zero gives the same
		// text; with zero the spaces stay.
		for (int i = 0; i < hanZiInfo.pinYinShu; i++) {
			ziYiStr = ziYiStr.replaceAll(" ", "\n");
		}
		// 统一换行符
		ziYiStr = ziYiStr.replaceAll("\r\n", "\n");
		char ziYi[] = new char[ziYiStr.length()];
		for (int i = 0; i < ziYi.length; i++) {
			ziYi[i] = ziYiStr.charAt(i);
			// 释义中的～替换为释义的首字符
			if (ziYi[i] == '～')
				ziYi[i] = ziYi[0];
		}
		// Holds each index whose char equals the first char of the meaning, after the ～
		// substitution; for "好人好事" that is 0 and 2.
		List<Integer> list = new ArrayList<Integer>(); // 需要着色的位置
		for (int i = 0; i < ziYi.length; i++) {
			if (ziYi[i] == ziYi[0]) {
				list.add(i);
			}
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(new String(
				ziYi));
		for (Integer it : list) {
			// Each span colours exactly one char, from it up to it + 1.
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.pra_color_2)), it, it + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		outView.setText(builder);
		outView.setTypeface(hptf);
	}

	/**
	 * Tag 1 goes to the previous reading, 3 to the next, 2 replays the current one, and 4 or 5
	 * open the detail screen. A tag that is not an integer makes parseInt throw.
	 */
	public void setOnClick(View v) {
		int select = 0;

		String viewSelect = (String) v.getTag();
		select = Integer.parseInt(viewSelect);
		if (info == null) {
			return;
		}

		switch (select) {
		case 1:
			// With three readings, pressing left at 2 moves to 1 and keeps left enabled; reaching
			// 0 greys out the left arrow.
			if (pinYinI > 0) {
				pinYinI--;
				// 更新读音
				TextView text = (TextView) findViewById(R.id.tv_hz_pinyin);
				text.setTypeface(hptf);
				text.setText(hanZiInfo.pinYin[pinYinI]);
				hanZiInfo.curPinYin = hanZiInfo.pinYin[pinYinI];
				hanZiInfo.curPYNum = (byte) pinYinI;
				// 两个箭头提醒是否还有数据
				ImageButton bt = (ImageButton) findViewById(R.id.im_hz_rightarrow);
				// After a step left the right arrow always has a reading to go back to.
				bt.setBackgroundResource(R.drawable.h_right);
				bt.setClickable(true);

				if (pinYinI == 0) {
					bt = (ImageButton) findViewById(R.id.im_hz_leftarrow);
					bt.setBackgroundResource(R.drawable.h_left3);
					bt.setClickable(false);
				}
				// 播放当前读音
				if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI))
					player.setPlayInfo();
			}
			break;

		case 3:
			// Mirrors case 1: stepping from 1 to 2 with three readings greys out the right arrow.
			if (pinYinI < hanZiInfo.pinYinShu - 1) {
				pinYinI++;
				// 更新读音
				hanZiInfo.curPinYin = hanZiInfo.pinYin[pinYinI];
				hanZiInfo.curPYNum = (byte) pinYinI;
				TextView text = (TextView) findViewById(R.id.tv_hz_pinyin);
				text.setText(hanZiInfo.pinYin[pinYinI]);
				text.setTypeface(hptf);
				// 两个箭头提醒是否还有数据
				ImageButton bt = (ImageButton) findViewById(R.id.im_hz_leftarrow);
				bt.setBackgroundResource(R.drawable.h_left);
				bt.setClickable(true);

				if (pinYinI == hanZiInfo.pinYinShu - 1) {
					bt = (ImageButton) findViewById(R.id.im_hz_rightarrow);
					bt.setBackgroundResource(R.drawable.h_right3);
					bt.setClickable(false);
				}
				// 播放当前读音
				if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI))
					player.setPlayInfo();
			}
			break;

		case 2:
			// Replays only while isPlay is false; PlayOver clears that flag when playback ends.
			if (!player.getPlayStatus()) {
				if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI))
					player.setPlayInfo();
			}
			break;

		case 4:
		case 5:

			// Stops playback before leaving, so the sound does not go on over the next screen.
			if (player.getPlayStatus()) {
				// 正在播放音频时先停止
				player.stopPlay();
			}

			Intent it = new Intent(HanZiActivity.this, ChineseInfoActivity.class);
			it.putExtra("key", key);
			it.putExtra("search", true);
			info.setReadData(readData);

			// The detail screen receives position 0, the headword and its GBK bytes, next to the
			// "key" extra.
			info.setPos(0);
			info.setmGBK(headwordGbk);
			info.setMstr(headword);

			Bundle bd = new Bundle();
			bd.putSerializable("info", info);
			bd.putBoolean("tiaocha", true);
			it.putExtras(bd);
			// Request code 0; onActivityResult then closes this screen for any result.
			startActivityForResult(it, 0);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Ignores requestCode and resultCode, so returning from the detail screen in any way ends
		// this activity.
		finish();
	}

	@Override
	public void finish() {
		// hzfile is always set once onCreate has run, but player stays null when the archive was
		// missing or "selword" was absent.
		super.finish();

		if (hzfile != null) {
			hzfile.DestroyZipFile();
		}

		if (player != null) {
			player.release();
		}

		if (bNotChinesStudy) {
			bNotChinesStudy = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu shows one item: the version label followed by versionName, or a fixed error
		// text when the package lookup fails.
		String mTmp = null;
		try {
			PackageInfo mPkInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			mTmp = getResources().getString(R.string.setting_version);
			mTmp += mPkInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			mTmp = "error -_-!!!";
			e.printStackTrace();
		}
		menu.add(mTmp);
		return true;
	}
}
