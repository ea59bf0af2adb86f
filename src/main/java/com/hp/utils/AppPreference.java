/*
 * Persists the reader's display settings (dialog font size, sound playback speed and text show
 * state) in one SharedPreferences file named by CONFIG. Static getters and setters fall back to
 * defaults when the Context is null. Font size toggles between two dimension resources, and
 * changeFontSize and getCurFontType both compare the stored float against those pixel sizes. Sound
 * speed is kept as a float rate, and convertToSoundPoolUse and convertToProgressUse map between
 * that rate and a 0–10 slider position.
 */
package com.hp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.hp.diandudatongbu.R;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles",
		"CommitPrefEdits" })
public class AppPreference {

	private final static String CONFIG = "dianduconfig";

	// 读取时
	private static final int MODE_WORLD_READABLE = 1;
	// 写入时
	private static final int MODE_WORLD_WRITEABLE = 2;

	// 点读机字体大小
	public static final String DIANDU_DIALOG_FONTSIZE = "diandu_dialog_fontsize";

	// 声音播放速率
	public static final String DIANDU_SOUND_SPEED = "diandu_sound_speed";

	// 点读机读音显示
	public static final String TEXT_SHOW_STATE = "diandu_dialog_showstate";
	// Stored values for TEXT_SHOW_STATE; getTextShowState returns TEXT_SHOW_STATE_SHUANG when
	// nothing has been saved.
	public static final int TEXT_SHOW_STATE_SHUANG = 0;
	public static final int TEXT_SHOW_STATE_ENG = 1;
	public static final int TEXT_SHOW_STATE_CHI = 2;

	// 进度条位置与SoundPool播放速率之间的换算参数
	public static final int SOUND_SPEED_PROGRESS_MAX = 10;
	// The slider midpoint 5 maps to SOUND_SPEED_DEFAULT, so the lower and upper halves of the
	// slider use different steps.
	public static final int SOUND_SPEED_PROGRESS_DEFAULT = 5;
	public static final int SOUND_SPEED_PROGRESS_MIN = 0;

	public static final float SOUND_SPEED_MAX = 1.25f;
	public static final float SOUND_SPEED_DEFAULT = 1.0f;
	public static final float SOUND_SPEED_MIN = 0.8f;
	// 0.04 × 5 steps spans 0.8 to 1.0 and 0.05 × 5 steps spans 1.0 to 1.25, so both halves meet at
	// the default rate.
	public static final float SOUND_SPEED_STEP_SMALL = 0.04f;
	public static final float SOUND_SPEED_STEP_BIG = 0.05f;

	// Fallback returned when there is no Context or no stored font size; changeFontSize and
	// getCurFontType compare against dimension resources instead.
	public static final float FONTSIZE_BIG = 10.0f;
	public static final float FONTSIZE_SMALL = 5.0f;

	// Return values of getCurFontType.
	public static final int TFONTSIZE_SMALL = 0;
	public static final int TFONTSIZE_BIG = 1;

	public static void setFontSize_org(Context context, float fontsize) {
		if (context != null) {
			SharedPreferences sharedPre = context.getSharedPreferences(CONFIG,
					MODE_WORLD_WRITEABLE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putFloat(DIANDU_DIALOG_FONTSIZE, fontsize);
			// commit() writes synchronously, so a getter called right after, as changeFontSize
			// does, sees the new value.
			editor.commit();
		}
	}

	private static float getFontSize_org(Context context) {
		if (context != null) {
			SharedPreferences sharedPre = context.getSharedPreferences(CONFIG,
					MODE_WORLD_READABLE);
			return sharedPre.getFloat(DIANDU_DIALOG_FONTSIZE, FONTSIZE_SMALL);
		}
		return FONTSIZE_SMALL;
	}

	public static float getFontSize(Context context) {
		if (context == null) {
			return FONTSIZE_SMALL;
		}
		return getFontSize_org(context);
	}

	// Flips the stored size between the big and small dimension pixel sizes and returns what was
	// saved. Any other stored value, such as an unsaved default that matches neither, is replaced
	// with the small size. Example: if the stored value equals the big size, small is saved and
	// returned.
	public static float changeFontSize(Context context) {
		if (context == null) {
			return FONTSIZE_SMALL;
		}
		int fontBig = context.getResources().getDimensionPixelSize(
				R.dimen.diandu_text_font_bigsize);
		int fontsamll = context.getResources().getDimensionPixelSize(
				R.dimen.diandu_text_font_smallsize);

		float fontsize = getFontSize_org(context);

		if (fontsize == fontBig) {
			setFontSize_org(context, fontsamll);
		} else if (fontsize == fontsamll) {
			setFontSize_org(context, fontBig);
		} else {
			setFontSize_org(context, fontsamll);
		}
		return getFontSize_org(context);
	}

	// Returns TFONTSIZE_BIG only when the stored size equals the big dimension pixel size; every
	// other case, including a null Context, yields TFONTSIZE_SMALL.
	public static int getCurFontType(Context context) {
		int ret = TFONTSIZE_SMALL;
		if (context != null) {
			int fontBig = context.getResources().getDimensionPixelSize(
					R.dimen.diandu_text_font_bigsize);
			int fontsamll = context.getResources().getDimensionPixelSize(
					R.dimen.diandu_text_font_smallsize);

			float fontsize = getFontSize_org(context);
			if (fontsize == fontBig) {
				ret = TFONTSIZE_BIG;
			} else if (fontsize == fontsamll) {
				ret = TFONTSIZE_SMALL;
			}

		}
		return ret;
	}

	public static void setSoundSpeed_org(Context context, float speed) {
		if (context != null) {
			SharedPreferences sharedPre = context.getSharedPreferences(CONFIG,
					MODE_WORLD_WRITEABLE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putFloat(DIANDU_SOUND_SPEED, speed);
			editor.commit();
		}
	}

	public static float getSoundSpeed_org(Context context) {
		if (context != null) {
			SharedPreferences sharedPre = context.getSharedPreferences(CONFIG,
					MODE_WORLD_READABLE);
			return sharedPre.getFloat(DIANDU_SOUND_SPEED, SOUND_SPEED_DEFAULT);
		}
		return SOUND_SPEED_DEFAULT;
	}

	// Clamps the slider position to 0–10, then maps it linearly in two halves: positions 0–5 start
	// at 0.8 in 0.04 steps, and 6–10 start at 1.0 in 0.05 steps. Examples: 0 gives 0.8, 3 gives
	// 0.92, 5 gives 1.0, 7 gives 1.1, 10 gives 1.25.
	public static float convertToSoundPoolUse(int val) {
		if (val < SOUND_SPEED_PROGRESS_MIN) {
			val = SOUND_SPEED_PROGRESS_MIN;
		}
		if (val > SOUND_SPEED_PROGRESS_MAX) {
			val = SOUND_SPEED_PROGRESS_MAX;
		}

		float ret = 1.0f;
		// 0~5
		if (val <= SOUND_SPEED_PROGRESS_DEFAULT) {
			ret = SOUND_SPEED_STEP_SMALL * val + SOUND_SPEED_MIN;
		} else {
			val = val - SOUND_SPEED_PROGRESS_DEFAULT;
			ret = SOUND_SPEED_STEP_BIG * val + SOUND_SPEED_DEFAULT;
		}

		return ret;
	}

	// Inverse of convertToSoundPoolUse: clamps the rate to 0.8–1.25 and divides its distance from
	// that half's base by that half's step. The step is added before the int cast so a quotient
	// landing just under a whole number, such as 4.9999 for rate 1.0, still truncates to 5.
	// Example: 1.1 gives 0.1 / 0.05 = 2, plus 5, so position 7.
	public static int convertToProgressUse(float val) {
		if (val < SOUND_SPEED_MIN) {
			val = SOUND_SPEED_MIN;
		}
		if (val > SOUND_SPEED_MAX) {
			val = SOUND_SPEED_MAX;
		}

		int ret = 0;
		if (val <= SOUND_SPEED_DEFAULT) {
			float tmp = (val - SOUND_SPEED_MIN) / SOUND_SPEED_STEP_SMALL;
			ret = (int) (tmp + SOUND_SPEED_STEP_SMALL)
					+ SOUND_SPEED_PROGRESS_MIN;
		} else {
			float tmp = (val - SOUND_SPEED_DEFAULT) / SOUND_SPEED_STEP_BIG;
			ret = (int) (tmp + SOUND_SPEED_STEP_BIG)
					+ SOUND_SPEED_PROGRESS_DEFAULT;
		}

		return ret;
	}

	public static void setTextShowState(Context context, int state) {
		if (context != null) {
			SharedPreferences sharedPre = context.getSharedPreferences(CONFIG,
					MODE_WORLD_WRITEABLE);
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putInt(TEXT_SHOW_STATE, state);
			editor.commit();
		}
	}

	// Returns the saved state, or TEXT_SHOW_STATE_SHUANG when none is saved or the Context is
	// null.
	public static int getTextShowState(Context context) {
		if (context != null) {
			SharedPreferences sharedPre = context.getSharedPreferences(CONFIG,
					MODE_WORLD_READABLE);
			return sharedPre.getInt(TEXT_SHOW_STATE, TEXT_SHOW_STATE_SHUANG);
		}
		return TEXT_SHOW_STATE_SHUANG;
	}

}
