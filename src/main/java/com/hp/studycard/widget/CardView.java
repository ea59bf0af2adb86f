/*
 * Shows one study card as a two-face ViewFlipper. Two instances of the same card layout are added:
 * the word face as child 0, and the interpretation face as child 1, which is pre-rotated 180
 * degrees about the Y axis. setViewAttribute stores a ViewAttribute, fills both faces' titles and
 * texts, styles note content and decides whether flipping is allowed. setTextSize reads the stored
 * attribute, so it must follow a non-null setViewAttribute.
 */
package com.hp.studycard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hp.diandudatongbu.R;
import com.hp.utils.DiyTextView;

/**
 * 卡片UI
 */
public class CardView extends ViewFlipper {

	/**
	 * 笔记
	 */
	public static final int NOTE = 0;
	public static final int WORD = 1;

	private Context mContext;

	private View word, interpretation;

	private TextView word_title, inte_title, inte_text, word_text;
	private ImageView word_change, inte_change;

	private Typeface tf;

	/**
	 * Updated only in setDisplayedChild; ViewAnimator's showNext and showPrevious also go through
	 * that method.
	 */
	public boolean isObverse = true;// 表示正面

	/** 是否可以触屏翻转 */
	private boolean canSwipe = true;

	public CardView(Context context) {
		this(context, null);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		tf = DiyTextView.getHpTTF(mContext);
		initCardView();
	}

	/**
	 * 初始化layout
	 */
	private void initCardView() {
		word = LayoutInflater.from(mContext).inflate(
				R.layout.studycard_card, null);
		interpretation = LayoutInflater.from(mContext).inflate(
				R.layout.studycard_card, null);

		addView(word, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(interpretation, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		interpretation.setRotationY(180);

		initTextView();
		word_change = (ImageView) word.findViewById(R.id.change);
		inte_change = (ImageView) interpretation.findViewById(R.id.change);
		// The back face never shows the change icon; setViewAttribute toggles only the front icon.
		inte_change.setVisibility(INVISIBLE);
	}

	private void initTextView() {
		word_title = ((TextView) word.findViewById(R.id.word_textTitle));
		word_title.setTypeface(tf);
		inte_title = (TextView) interpretation
				.findViewById(R.id.word_textTitle);
		word_text = ((TextView) word.findViewById(R.id.word_text));
		word_text.setTypeface(tf);
		inte_text = ((TextView) interpretation.findViewById(R.id.word_text));
	}


	private ViewAttribute mAttrs;

	/**
	 * 通过attrs获得卡片的数据与类型
	 */
	public ViewAttribute getViewAttribute() {
		return mAttrs;
	}

	/**
	 * 设置卡片的属性
	 */
	public void setViewAttribute(ViewAttribute attrs) {
		this.mAttrs = attrs;
		// A null attribute is still stored, but the faces keep whatever text they showed before
		// and canSwipe is unchanged.
		if (attrs == null) {
			return;
		}
		switch (attrs.category) {
		case NOTE://笔记本
			word_title.setText(R.string.mynote);
			inte_title.setText(R.string.mynote);
			
			// With noteStyle 0 the content is parsed as HTML inside an underline tag, so markup in
			// the content takes effect; otherwise the content is used as plain text.
			CharSequence str =
					attrs.noteStyle == 0 ? Html.fromHtml("<u>" + attrs.content + "</u>") : attrs.content;
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
			// The whole text gets noteStyle as an ARGB background colour: 0 is fully transparent,
			// and the -1 default of the three-argument constructor is opaque white (0xFFFFFFFF).
			stringBuilder.setSpan(
					new BackgroundColorSpan(attrs.noteStyle),
					0,
					stringBuilder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			word_text.setText(stringBuilder);
			// The text stays black whatever the background colour.
			word_text.setTextColor(Color.BLACK);
			break;
		default://单词表
			word_title.setText(R.string.wordtable);
			inte_title.setText(R.string.wordtable);
			// Word cards get no background span, and the text colour is not reset, so black set by
			// an earlier note remains.
			word_text.setText(attrs.content);
			break;
		}
		inte_text.setText(attrs.translation);
		// Without a translation the card cannot be flipped. A later attribute set with a
		// translation re-enables flipping and shows the change icon again.
		if (attrs.translation == null) {
			word_change.setVisibility(View.GONE);
			canSwipe = false;
		} else {
			word_change.setVisibility(View.VISIBLE);
			canSwipe = true;
		}
	}

	/**
	 * 卡片属性
	 */
	public static final class ViewAttribute {
		public ViewAttribute(String content, String translation, int category,
				int noteStyle) {
			this.content = content;
			this.translation = translation;
			this.category = category;
			this.noteStyle = noteStyle;
		}

		public ViewAttribute(String content, String translation, int category) {
			this(content, translation, category, -1);
		}

		public String content;
		public String translation;
		public int category;
		public int noteStyle;
	}

	/**
	 * 判断字符是否是汉字
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock uBlock = Character.UnicodeBlock.of(c);
		if (uBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| uBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| uBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}

	/**
	 * 设置文字大小，按宽度缩放，倍数限制在1到2之间。
	 */
	public void setTextSize(final int minValue) {
		// Precondition: setViewAttribute was called with non-null attributes whose content is
		// non-empty, and any non-null translation is non-empty; otherwise charAt(0) throws. Only
		// the first character picks the per-character weight.
		float wordWC = 3f;
		if (isChinese(mAttrs.content.charAt(0))) {
			wordWC = 3f;
		}
		else {
			wordWC = 1.5f;
		}
		// Factor = minValue / (weight × length × current px size), and the clamp means text never
		// shrinks. Example: minValue 600, content "apple" (weight 1.5), 40 px gives 600 / 300 = 2,
		// so 80 px; two CJK characters (weight 3) give 600 / 240 = 2.5, clamped to 2.
		float mParam = minValue / (wordWC * mAttrs.content.length() * word_text.getTextSize());
		mParam = Math.min(2f, Math.max(mParam, 1));
		// The factor multiplies the current size, so repeated calls compound the growth.
		word_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_text.getTextSize() * mParam);
		if (mAttrs.translation == null) {
			return;
		}
		
		wordWC = 3f;
		if (isChinese(mAttrs.translation.charAt(0))) {
			wordWC = 3f;
		}
		else {
			wordWC = 1.5f;
		}
		mParam = minValue / (wordWC * mAttrs.translation.length() * inte_text.getTextSize());
		mParam = Math.min(2f, Math.max(mParam, 1));
		inte_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, inte_text.getTextSize() * mParam);
	}

	/**
	 * 是否可以进行翻转
	 */
	public boolean canSwipe() {
		return canSwipe;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		isObverse = whichChild == 0;
		super.setDisplayedChild(whichChild);
	}


}
