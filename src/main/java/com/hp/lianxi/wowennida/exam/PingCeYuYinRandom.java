/*
 * Returns a voice id for an exam answer. Correct answers draw an id from one fixed table through
 * RandomArray. Wrong answers get a fixed id for the first or second miss, and a table draw after
 * that.
 */
package com.hp.lianxi.wowennida.exam;

import com.hp.utils.RandomArray;

public class PingCeYuYinRandom {

	/**
	 * 评测答对语音
	 */
	public static final Integer[] dadui_YuYin = { 304, 305, 306, 292, 293, 294, 295, 296 };
	private static RandomArray<Integer> dadui_YuYin_Array = new RandomArray<Integer>(dadui_YuYin);

	public static int getRightAnswerVoice() {
		return dadui_YuYin_Array.getOneObject();
	}

	/**
	 * 评测答错语音
	 */
	public static final Integer[] dacuo_YuYin = { 297, 298, 299, 300, 301, 302 };
	private static RandomArray<Integer> dacuo_YuYin_Array = new RandomArray<Integer>(dacuo_YuYin);

	/**
	 * An error count of 0 picks between two fixed ids by examType (0 or any other value), and 1
	 * gives one fixed id. Any other count draws from the wrong-answer table.
	 */
	public static int getWrongAnswerVoice(int nerrorNum, int examType) {
		if (nerrorNum == 0) {
			if (examType == 0) {
				return 307;
			} else {
				return 303;
			}
		} else if (nerrorNum == 1) {
			return 308;
		} else {
			return dacuo_YuYin_Array.getOneObject();
		}
	}
}
