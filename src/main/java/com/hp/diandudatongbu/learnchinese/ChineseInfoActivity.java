/*
 * Shows one dictionary entry: onCreate either builds a StaticInformation from a "selword" extra,
 * taking its GBK bytes and opening the dictionary zip through ZipHZxx and ReadData, or reuses one
 * passed as the "info" extra. It then derives a lookup key, calls readHanZiInfo and renders the
 * entry with showAndHideViews. The view* methods turn the entry's strings into spannable text that
 * colors the character wherever it appears, and the four optional groups are hidden when their
 * counts are not positive. setOnClick plays audio, steps pinYinI through the readings and
 * collapses sections, and onActivityResult reloads the entry when request 1 returns. The static
 * query and bTiaoCha are shared by all instances and reset in onDestroy.
 */
package com.hp.diandudatongbu.learnchinese;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrito.androidwebviewselection.HpTextView;
import com.hp.acount.TimeActivity;
import com.hp.diandudatongbu.R;
import com.hp.learn.jhzxx.ZipHZxx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChineseInfoActivity extends TimeActivity {
	/**
	 * Static, so other classes can read it: it holds the displayed character as a string once
	 * onCreate has loaded an entry, and onDestroy clears it.
	 */
	public static String query = null;
	private TextView HanZiView;
	private TextView PinYinView;
	private TextView BuShouView;
	private TextView JieGouView;
	private TextView BiHuaShuView;
	private TextView WuBiView;
	private ImageButton rightImgBtn;
	private ImageButton leftImgBtn;
	private Button YiHunBtn;
	private Button TongYinBtn;
	private Button TongYiBtn;
	private Button ChengYuBtn;

	private HpTextView ziyiTV;
	private HpTextView zucizaojuTV;
	private HpTextView yihunziTV;
	private HpTextView tongyinziTV;
	private HpTextView tongyiziTV;
	private HpTextView chengyuTV;

	private View group3;
	private View group4;
	private View group5;
	private View group6;

	/**
	 * Index of the current character within the query string; its two GBK bytes sit at buf[2*pos]
	 * and buf[2*pos+1].
	 */
	private int pos = 0;
	/**
	 * Index into hanZiInfo.pinYin of the reading shown and played; the arrow handlers keep it
	 * within 0 to pinYinShu-1.
	 */
	private int pinYinI = 0;
	private ZipHZxx hzfile;
	/**
	 * Static and shared by all instances: either created fresh from the zip or taken from the
	 * passed StaticInformation, and exposed through GetHanZiReadData.
	 */
	private static ReadData readData = null;
	private StaticInformation info;
	private MediaPlay player;
	private boolean isSearching;
	/**
	 * While true, setOnClick ignores every click; onResume sets it back to false.
	 */
	private boolean isStartActivity = false;

	private static final String TAG = "HanZiInfoActivity";
	private BroadcastReceiver hzexitReceiver = null;
	private Typeface hptf;
	// 字典文件
	private boolean bHzFile = false;
	/**
	 * True when the screen was opened by word selection (no "info" extra); otherwise copied from
	 * the "tiaocha" extra, which defaults to the current static value; onDestroy resets it.
	 */
	public static boolean bTiaoCha = false;
	private HanZiInfo hanZiInfo = null;
	/**
	 * GBK bytes of the query string; key extraction assumes each character takes two bytes.
	 */
	private byte[] buf = null;
	private String mstr = null;

	/**
	 * Returns the static reader, which stays null until some instance's onCreate has assigned it.
	 */
	public static ReadData GetHanZiReadData() {
		return readData;
	}

	/**
	 * Must run after setContentView, so the ids resolve, and after hptf is set, because setConfig
	 * applies it to every section text view.
	 */
	private void initUi() {
		group3 = findViewById(R.id.group_3);
		group4 = findViewById(R.id.group_4);
		group5 = findViewById(R.id.group_5);
		group6 = findViewById(R.id.group_6);

		HanZiView = (TextView) findViewById(R.id.tv_hanziinfo_hanzi);
		PinYinView = (TextView) findViewById(R.id.tv_hanziinfo_pinyin);
		BuShouView = (TextView) findViewById(R.id.tv_hanziinfo_bushou);
		JieGouView = (TextView) findViewById(R.id.tv_hanziinfo_jiegou);
		BiHuaShuView = (TextView) findViewById(R.id.tv_hanziinfo_bihuashu);
		WuBiView = (TextView) findViewById(R.id.tv_hanziinfo_wubi);
		rightImgBtn = (ImageButton) findViewById(R.id.im_hanziinfo_rightarrow);
		leftImgBtn = (ImageButton) findViewById(R.id.im_hanziinfo_leftarrow);
		YiHunBtn = (Button) findViewById(R.id.btn_hanziinfo_yihunzi);
		TongYinBtn = (Button) findViewById(R.id.btn_hanziinfo_tongyinzi);
		TongYiBtn = (Button) findViewById(R.id.btn_hanziinfo_tongyizi);
		ChengYuBtn = (Button) findViewById(R.id.btn_hanziinfo_chengyu);

		ziyiTV = (HpTextView) findViewById(R.id.layout_ziyi);
		zucizaojuTV = (HpTextView) findViewById(R.id.layout_zucizaoju);
		yihunziTV = (HpTextView) findViewById(R.id.layout_yihunzi);
		tongyinziTV = (HpTextView) findViewById(R.id.layout_tongyinzi);
		tongyiziTV = (HpTextView) findViewById(R.id.layout_tongyizi);
		chengyuTV = (HpTextView) findViewById(R.id.layout_chengyu);

		setConfig(ziyiTV);
		setConfig(zucizaojuTV);
		setConfig(yihunziTV);

		setConfig(tongyinziTV);
		setConfig(tongyiziTV);
		setConfig(chengyuTV);
	}

	/**
	 * Makes a section scroll inside its own text view, with a 20-pixel fading edge, instead of
	 * growing the page.
	 */
	private void setConfig(final HpTextView tv) {
		tv.setTypeface(hptf);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setVerticalFadingEdgeEnabled(true);
		tv.setFadingEdgeLength(20);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hanziinfo_main);
		player = new MediaPlay();
		Intent intent = getIntent();
		info = (StaticInformation) intent.getSerializableExtra("info");

		// No "info" extra means the screen was opened directly with a selected word.
		if (info == null) {
			bTiaoCha = true;
			Bundle bundle = intent.getExtras();
			String str = null;
			try {
				str = bundle.getString("selword");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// A missing "selword" falls back to a fixed single character, so a lookup still
			// happens.
			if (str == null) {
				str = "\u5b32";
			}

			byte[] bt = null;

			try {
				// If GBK were unsupported, bt stays null; getStaticInfo then returns false and
				// onCreate stops before reading an entry.
				bt = str.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// On a fresh instance hzfile is null, so the zip is opened here and a new static
			// readData replaces any earlier one; a missing zip shows a toast and finishes before
			// any view is built.
			if (hzfile == null) {
				hzfile = new ZipHZxx();
				if (hzfile != null) {
					hzfile.InitZipFile();
				}
				if (hzfile.ZipExitOrNot()) {// 判断文件是否存在
					readData = new ReadData();
					readData.InitReadData(hzfile);
				} else {
					Toast.makeText(this, getString(R.string.hzxx_filenotfound),
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}
			// A new session always starts at the first character of the selected string.
			pos = 0;
			mstr = str;

			info = new StaticInformation();
			info.setPos(0);
			info.setmGBK(bt);
			info.setMstr(str);
			info.setReadData(readData);
			isSearching = true;
		} else {
			// Continuing a session: reader, position and string all come from the passed
			// StaticInformation.
			bTiaoCha = intent.getBooleanExtra("tiaocha", bTiaoCha);
			readData = info.getReadData();
			pos = info.getPos();
			mstr = info.getMstr();
			isSearching = intent.getBooleanExtra("search", false);
		}
		hanZiInfo = new HanZiInfo(readData);

		if (hanZiInfo == null) {
			finish();
			return;
		}

		// hptf has to be loaded before initUi, which passes it to every section view.
		hptf = Utils.getmTypeface(this);
		initUi();

		// 是否有根据字符串查询的intent
		if (isSearching) {
			intent.removeExtra("search");
		}

		// A non-zero "key" extra is used as the lookup key as given and then removed from the
		// intent; otherwise the key is computed from the stored GBK bytes.
		int key = intent.getIntExtra("key", 0);
		if (key != 0) {
			intent.removeExtra("key");
		} else {
			// On failure onCreate returns without reading an entry or registering the exit
			// receiver.
			if (getStaticInfo() == false) { // 获取查询字串
				return;
			}
			// the two GBK bytes of the current character form the key
			key = Const.unbyte(buf[pos << 1]) << 8
					| Const.unbyte(buf[(pos << 1) + 1]);
		}

		// showAndHideViews reads the fields this call fills on hanZiInfo, so the two must run in
		// this order.
		hanZiInfo.readHanZiInfo(key);
		showAndHideViews();
		query = new String("" + hanZiInfo.hanZi);

		// Reached only after a successful load; onDestroy unregisters the receiver only when this
		// ran.
		regExitReceive();

		// Plays the first reading at once; setPlayInfo is called only when HzVoicePlay reports
		// that sound data was found.
		if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI) == true) { // 读音频文件
			player.setPlayInfo();
		}
	}

	/**
	 * Any "com.hp.home" broadcast ends the whole process, not just this activity.
	 */
	private void regExitReceive() {
		hzexitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				/* 接收到广播后将词典关闭 */
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		IntentFilter mFilter = new IntentFilter("com.hp.home");
		registerReceiver(hzexitReceiver, mFilter);
	}

	/**
	 * Copies the session's string, bytes and position into fields; returns false if the string or
	 * bytes are null. Callers then read buf[2*pos+1], so pos must index a character inside buf.
	 */
	private boolean getStaticInfo() {
		// 获取查询的字串
		mstr = info.getMstr();
		buf = info.getmGBK();
		pos = info.getPos();
		if ((mstr == null) || (buf == null)) {
			Utils.logi(TAG, "the string is empty!!");
			return false;
		}
		return true;
	}

	/**
	 * Drops the references held by the entry and then the entry itself; afterwards
	 * showAndHideViews and the view* methods return early because they check hanZiInfo for null.
	 */
	private void FreeHanZiInfo() {
		if (hanZiInfo != null) {
			hanZiInfo.biHua = null;
			hanZiInfo.pinYin = null;
			if (hanZiInfo.ciZuInfo != null) {
				hanZiInfo.ciZuInfo = null;
			}
			if (hanZiInfo.hz_sound != null) {
				if (hanZiInfo.hz_sound.soundBuf != null) {
					hanZiInfo.hz_sound.soundBuf = null;
				}
				hanZiInfo.hz_sound = null;
			}
			hanZiInfo = null;
		}
	}

	public void showAndHideViews() {
		if (hanZiInfo == null) {
			return;
		}
		viewZiYi();
		viewZuCiZaoJu();
		// Each optional section (group header, button and text) is shown and filled only when its
		// count is positive; zero or negative hides all three.
		if (hanZiInfo.yiHunShu > 0) {
			group3.setVisibility(View.VISIBLE);
			YiHunBtn.setVisibility(View.VISIBLE);
			yihunziTV.setVisibility(View.VISIBLE);
			viewYiHunZi();
		} else {
			group3.setVisibility(View.GONE);
			YiHunBtn.setVisibility(View.GONE);
			yihunziTV.setVisibility(View.GONE);
		}
		if (hanZiInfo.tongYinShu > 0) {
			group4.setVisibility(View.VISIBLE);
			TongYinBtn.setVisibility(View.VISIBLE);
			tongyinziTV.setVisibility(View.VISIBLE);
			viewTongYinZi();
		} else {
			group4.setVisibility(View.GONE);
			TongYinBtn.setVisibility(View.GONE);
			tongyinziTV.setVisibility(View.GONE);
		}
		if (hanZiInfo.tongYiShu > 0) {
			group5.setVisibility(View.VISIBLE);
			TongYiBtn.setVisibility(View.VISIBLE);
			tongyiziTV.setVisibility(View.VISIBLE);
			viewTongYiZi();
		} else {
			group5.setVisibility(View.GONE);
			TongYiBtn.setVisibility(View.GONE);
			tongyiziTV.setVisibility(View.GONE);
		}
		if (hanZiInfo.chengYuShu > 0) {
			group6.setVisibility(View.VISIBLE);
			ChengYuBtn.setVisibility(View.VISIBLE);
			chengyuTV.setVisibility(View.VISIBLE);
			viewChengYu();
		} else {
			group6.setVisibility(View.GONE);
			ChengYuBtn.setVisibility(View.GONE);
			chengyuTV.setVisibility(View.GONE);
		}
		// Every new entry starts on its first reading: the left arrow is disabled, and the right
		// arrow is enabled only when more readings exist.
		pinYinI = 0;

		HanZiView.setText("" + hanZiInfo.hanZi);
		HanZiView.setTypeface(Utils.getmSimKaiTypeface(this));
		PinYinView.setTypeface(hptf);
		if (hanZiInfo.pinYin != null) {
			// A null pinYin array leaves the previous entry's reading on screen.
			PinYinView.setText(hanZiInfo.pinYin[0]);
		}
		BuShouView.setText(hanZiInfo.buShou + " ");
		JieGouView.setText(hanZiInfo.jieGou + getString(R.string.activity_hanziinfo_jiegou2));
		BiHuaShuView.setText(getString(R.string.activity_hanziinfo_totalbihua, hanZiInfo.biHuaShu));
		WuBiView.setText(hanZiInfo.wuBi);
		leftImgBtn.setBackgroundResource(R.drawable.h_left3);
		leftImgBtn.setClickable(false);
		// Only a count of exactly 1 disables the right arrow; with 0 it stays clickable, but its
		// handler needs pinYinI < -1, so clicks do nothing.
		if (hanZiInfo.pinYinShu == 1) {
			rightImgBtn.setBackgroundResource(R.drawable.h_right3);
			rightImgBtn.setClickable(false);
		} else {
			rightImgBtn.setBackgroundResource(R.drawable.h_right);
			rightImgBtn.setClickable(true);
		}
		viewZiYi();
	}

	/**
	 * Turns spaces into line breaks and CRLF into LF, then replaces each '～' with the text's first
	 * character and colors every occurrence of that character. Example: "A ～B" becomes "A\nAB",
	 * colored at 0 and 2. Empty text leaves the view unchanged.
	 */
	private void viewZiYi() {
		if (hanZiInfo != null) {
			String ziYiStr = new String(hanZiInfo.ziYi);
			for (int i = 0; i < hanZiInfo.pinYinShu; i++) {
				ziYiStr = ziYiStr.replaceAll(" ", "\n");
			}
			ziYiStr = ziYiStr.replaceAll("\r\n", "\n");
			if (ziYiStr.length() > 0) {
				char[] ziYi = new char[ziYiStr.length()];
				char hanZi = ziYiStr.charAt(0);
				for (int i = 0; i < ziYi.length; i++) {
					ziYi[i] = ziYiStr.charAt(i);
					if (ziYi[i] == '～') {
						ziYi[i] = hanZi;
					}
				}
				List<Integer> list = new ArrayList<Integer>();
				for (int i = 0; i < ziYi.length; i++) {
					if (ziYi[i] == hanZi) {
						list.add(Integer.valueOf(i));
					}
				}
				SpannableStringBuilder colorSpan = new SpannableStringBuilder(
						new String(ziYi));
				for (Integer i : list) {
					colorSpan.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.pra_color_2)), i, i + 1,
							SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				ziyiTV.setText(colorSpan);
			}
		}
	}

	/**
	 * Builds the character, a newline, then for each non-null word group: its pinyin line, its
	 * head line padded under the syllables, its example sentence and a blank line. Spans color the
	 * character at (0,1), each whole head line, and each occurrence of the head inside its
	 * example; ciZuInfo itself must not be null.
	 */
	private void viewZuCiZaoJu() {
		if (hanZiInfo != null) {
			List<Point> list = new ArrayList<Point>();
			list.clear();
			list.add(new Point(0, 1));
			StringBuffer strBuf = new StringBuffer("" + hanZiInfo.hanZi);
			strBuf.append("\n");
			for (int i = 0; i < hanZiInfo.ciZuInfo.length; i++) {
				if (hanZiInfo.ciZuInfo[i] != null) {
					strBuf.append(hanZiInfo.ciZuInfo[i].pinyin);
					strBuf.append("\n");
					Point a = new Point();

					// Start of the head line, recorded before padding so the colored range covers
					// the padding too.
					a.x = strBuf.length();
					// pad each character of the head to the width of its pinyin syllable
					for (int j = 0, k = 0; j < hanZiInfo.ciZuInfo[i].head
							.length(); j++, k++) {
						// k walks the pinyin: the while loop counts one syllable and stops on the
						// space, and the for loop's k++ steps past it. Example: pinyin "ni hao",
						// head "AB" gives lengths 2 and 3, so the line is "A" then "B" followed by
						// two spaces.
						int syllableLen = 0;
						while (k < hanZiInfo.ciZuInfo[i].pinyin.length()
								&& hanZiInfo.ciZuInfo[i].pinyin.charAt(k) != ' ') {
							k++;
							syllableLen++;
						}
						// Longer syllables get more spaces so each character sits roughly under
						// its syllable; lengths of 6 and above also add leading spaces, and 12 or
						// more pad the same as 10 and 11.
						switch (syllableLen) {
						case 1:
						case 2:
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							break;
						case 3:
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							strBuf.append("  ");
							break;
						case 4:
						case 5:
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							strBuf.append("   ");
							break;
						case 6:
							strBuf.append(' ');
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							strBuf.append("   ");
							break;
						case 7:
						case 8:
						case 9:
							strBuf.append("   ");
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							strBuf.append("    ");
							break;
						case 10:
						case 11:
							strBuf.append("     ");
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							strBuf.append("      ");
							break;
						default:
							strBuf.append("     ");
							strBuf.append(hanZiInfo.ciZuInfo[i].head.charAt(j));
							strBuf.append("      ");
						}
					}
					// End of the head line, taken before its newline so the break is not colored.
					a.y = strBuf.length();
					list.add(a);
					strBuf.append("\n");
					int len = hanZiInfo.ciZuInfo[i].head.length();
					int index = -1;
					if (hanZiInfo.ciZuInfo[i].liju != null) {
						index = hanZiInfo.ciZuInfo[i].liju.indexOf(
								hanZiInfo.ciZuInfo[i].head, 0);
					}

					while (index != -1) {
						Point a1 = new Point();
						// strBuf.length() is where the sentence will begin, since nothing is
						// appended before it. The search resumes at index+len, so overlaps are
						// skipped. Example: sentence "ABxAB", head "AB" gives spans at offsets 0–2
						// and 3–5 from that start.
						a1.x = strBuf.length() + index;
						a1.y = a1.x + len;
						list.add(a1);
						index = hanZiInfo.ciZuInfo[i].liju.indexOf(
								hanZiInfo.ciZuInfo[i].head, index + len);
					}
					strBuf.append(hanZiInfo.ciZuInfo[i].liju).append("\n\n");
				}
			}
			SpannableStringBuilder colorSpan = new SpannableStringBuilder(
					strBuf);
			for (Point i : list) {
				colorSpan.setSpan(
						new ForegroundColorSpan(
								getResources().getColor(R.color.pra_color_2)),
						i.x, i.y,
						SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			zucizaojuTV.setText(colorSpan);
		}
	}

	private void viewYiHunZi() {
		if ((hanZiInfo != null) && (hanZiInfo.yiHunShu > 0)) {
			// The character and a newline are put in front, so yihunRed values are used as offsets
			// into this combined text, and its first two positions belong to the prefix.
			String hanZi = new String("" + hanZiInfo.hanZi) + "\n";
			String yiHun = new String(hanZi + hanZiInfo.yiHun);
			char[] yiHunBt = new char[yiHun.length()];
			for (int i = 0; i < yiHunBt.length; i++) {
				yiHunBt[i] = yiHun.charAt(i);
			}
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < yiHunBt.length; i++) {
				if (yiHunBt[i] == hanZiInfo.hanZi) {
					list.add(Integer.valueOf(i));
				}
			}

			SpannableStringBuilder colorSpan = new SpannableStringBuilder(
					new String(yiHunBt));

			for (Integer i : hanZiInfo.yihunRed) {
				colorSpan
						.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.red)), i, i + 1,
								SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			// Spans marking the character itself are added after the red spans from yihunRed.
			for (Integer i : list) {
				colorSpan
						.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.pra_color_2)), i, i + 1,
								SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			yihunziTV.setText(colorSpan);
		}
	}

	private void viewTongYinZi() {
		if (hanZiInfo != null) {
			// Logs the text at error level every time the section is filled.
			Log.e(TAG, "同音字:" + hanZiInfo.tongYin);
		}
		if ((hanZiInfo != null) && (hanZiInfo.tongYinShu > 0)) {
			tongyinziTV.setText(hanZiInfo.tongYin);
		}
	}

	private void viewTongYiZi() {
		if ((hanZiInfo != null) && (hanZiInfo.tongYiShu > 0)) {
			tongyiziTV.setText(hanZiInfo.tongYi);
		}
	}

	private void viewChengYu() {
		if ((hanZiInfo != null) && (hanZiInfo.chengYuShu > 0)) {
			// Same layout as the other sections: the character on its own line, then the text,
			// with every occurrence of the character colored.
			String hanZi = new String("" + hanZiInfo.hanZi) + "\n";
			String chengyu = new String(hanZi + hanZiInfo.chengYu);
			char[] idiom = new char[chengyu.length()];
			for (int i = 0; i < idiom.length; i++) {
				idiom[i] = chengyu.charAt(i);
			}
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < idiom.length; i++) {
				if (idiom[i] == hanZiInfo.hanZi) {
					list.add(Integer.valueOf(i));
				}
			}

			SpannableStringBuilder colorSpan = new SpannableStringBuilder(
					new String(idiom));

			for (Integer i : list) {
				colorSpan
						.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.pra_color_2)), i, i + 1,
								SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// Scrolls back to the top so a reloaded entry does not keep the previous entry's
			// scroll offset.
			chengyuTV.setScrollY(0);
			chengyuTV.setText(colorSpan);
		}
	}

	/**
	 * Single click handler for the header, arrows and section buttons; any id not listed is
	 * ignored.
	 */
	public void setOnClick(View v) {
		if (isStartActivity) {
			return;
		}

		switch (v.getId()) {
		case R.id.im_hanziinfo_exit:
			finish();
			break;

		case R.id.tv_hanziinfo_hanzi:
		case R.id.tv_hanziinfo_pinyin:
		case R.id.im_hanziinfo_sound: // play!
			if (hanZiInfo != null) {
				// Starts playback only when nothing is playing, using the reading currently shown.
				if (player.getPlayStatus() == false) {
					if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI) == true) {
						player.setPlayInfo(); // 音频文件存在才播放
					}
				}
			}
			break;

		case R.id.im_hanziinfo_leftarrow:
			if (hanZiInfo != null) {
				// Moves to the previous reading, records it on the entry as curPinYin and
				// curPYNum, re-enables the right arrow, disables the left one on reaching 0, and
				// plays that reading.
				if (pinYinI > 0) {
					pinYinI--;
					PinYinView.setTypeface(hptf);
					PinYinView.setText(hanZiInfo.pinYin[pinYinI]);
					hanZiInfo.curPinYin = hanZiInfo.pinYin[pinYinI];
					hanZiInfo.curPYNum = (byte) pinYinI;
					rightImgBtn.setBackgroundResource(R.drawable.h_right);
					rightImgBtn.setClickable(true);
					if (pinYinI == 0) {
						leftImgBtn
								.setBackgroundResource(R.drawable.h_left3);
						leftImgBtn.setClickable(false);
					}
					if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI) == true) {
						player.setPlayInfo();
					}
				}
			}
			break;
		case R.id.im_hanziinfo_rightarrow:
			if (hanZiInfo != null) {
				// Mirror of the left arrow. Example: with pinYinShu 3, going from 0 to 1 enables
				// the left arrow, and going from 1 to 2 disables the right arrow.
				if (pinYinI < (hanZiInfo.pinYinShu - 1)) {
					pinYinI++;
					hanZiInfo.curPinYin = hanZiInfo.pinYin[pinYinI];
					hanZiInfo.curPYNum = (byte) pinYinI;
					PinYinView.setText(hanZiInfo.pinYin[pinYinI]);
					PinYinView.setTypeface(hptf);
					leftImgBtn.setBackgroundResource(R.drawable.h_left);
					leftImgBtn.setClickable(true);
					if (pinYinI == (hanZiInfo.pinYinShu - 1)) {
						rightImgBtn
								.setBackgroundResource(R.drawable.h_right3);
						rightImgBtn.setClickable(false);
					}
					if (readData.HzVoicePlay(hanZiInfo.hz_sound, pinYinI) == true) {
						player.setPlayInfo();
					}
				}
			}
			break;

		case R.id.btn_hanziinfo_ziyi:
			toggleView(ziyiTV);
			break;
		case R.id.btn_hanziinfo_zucizaoju:
			toggleView(zucizaojuTV);
			break;
		case R.id.btn_hanziinfo_yihunzi:
			toggleView(yihunziTV);
			break;
		case R.id.btn_hanziinfo_tongyinzi:
			toggleView(tongyinziTV);
			break;

		case R.id.btn_hanziinfo_tongyizi:
			toggleView(tongyiziTV);
			break;

		case R.id.btn_hanziinfo_chengyu:
			toggleView(chengyuTV);
			break;
		}
	}

	/**
	 * Collapses or expands a section and marks the parent's second child, taken as the arrow
	 * image, as selected while the section is collapsed; parents with fewer than two children just
	 * toggle.
	 */
	private void toggleView(View v) {
		ViewGroup parent = (ViewGroup) v.getParent();
		View arryImg = null;
		if (parent.getChildCount() >= 2) {
			arryImg = parent.getChildAt(1);
		}
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
			if (arryImg != null) {
				arryImg.setSelected(true);
			}
		} else {
			v.setVisibility(View.VISIBLE);
			if (arryImg != null) {
				arryImg.setSelected(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 reloads the entry at the session's current position into the same hanZiInfo
		// and redraws it; request 0 closes this screen as well; other codes are ignored.
		if (requestCode == 1) {
			if (info != null) {
				pos = info.getPos();
				if (getStaticInfo() == true) { // 获取查询字串
					// Example: with pos 2 the bytes at indices 4 and 5 are combined; if unbyte
					// yields 0xB0 and 0xA1, key = 0xB000 | 0xA1 = 0xB0A1.
					int key = Const.unbyte(buf[pos << 1]) << 8
							| Const.unbyte(buf[(pos << 1) + 1]);

					hanZiInfo.readHanZiInfo(key);
					showAndHideViews();
				}
			}
		} else if (requestCode == 0) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops audio whenever the screen leaves the foreground.
		if (player.getPlayStatus() == true) {
			player.stopPlay();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the click gate; the zip is reopened only when bHzFile is true and ZipExitOrNot
		// reports false.
		isStartActivity = false;
		if (bHzFile) {
			if (!hzfile.ZipExitOrNot()) {
				hzfile.InitZipFile();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (info != null) {
			info = null;
		}
		// The receiver is null when onCreate returned early, so unregistering is skipped in that
		// case.
		if (hzexitReceiver != null) {
			unregisterReceiver(hzexitReceiver);
			hzexitReceiver = null;
		}
		player.release();
		FreeHanZiInfo();
		// Static state is reset here; the static readData is left as it is.
		bTiaoCha = false;
		query = null;
	}
}
