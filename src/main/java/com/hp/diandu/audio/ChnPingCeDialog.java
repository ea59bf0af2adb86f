/*
 * Subclass of EngPingCeDialog that sets the AiTest engine to AI_CHN mode and uses its own
 * long-text test.
 */
package com.hp.diandu.audio;

import android.content.Context;

import com.hp.aitest.AiTest;
import com.hp.provider.ConstPara;

public class ChnPingCeDialog extends EngPingCeDialog {

	public ChnPingCeDialog(Context context) {
		super(context);
	}

	/**
	 * 初始化引擎
	 */
	@Override
	protected void initEngine() {
		// 初始化语音引擎
		mAiCT = AiTest.getInstance(context);
		pingceinit = mAiCT.setAiMode(AiTest.AI_CHN);
		ConstPara.logd("pingceinit:" + pingceinit);
	}

	@Override
	protected boolean isTextLong() {
		// Either limit is enough: 31 words counts as long even with only 10 letters.
		if (word_Num > 30 || letter_Num > 50) {
			return true;
		} else {
			return false;
		}
	}

}
