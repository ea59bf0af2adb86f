package com.hp.fudao.util;

/**
 * Text helpers for the question pages.
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Makes raw text safe inside HTML: &amp;, &lt; and &gt; are escaped and line breaks become
	 * &lt;br&gt;. Null gives "".
	 */
	public static String replaceStr(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
	}

	/**
	 * Marks the numbering characters of a question (circled and bracketed numbers, ① to ⒛) red
	 * and bold. Plain digits, which also appear in the markup, are left alone.
	 */
	public static String dealDigitalFlags(String html) {
		return html.replaceAll("([\u2460-\u249b])", HtmlUtil.htmlSpecialFlag("$1"));
	}

	/**
	 * File extension of a sound format code: 0 .729, 2 .wav, 3 .mrc, otherwise .mp3.
	 */
	public static String getSoundType(int type) {
		switch (type) {
		case 0:
			return ".729";
		case 2:
			return ".wav";
		case 3:
			return ".mrc";
		default:
			return ".mp3";
		}
	}

	/**
	 * File extension of a picture format code: 4 .bmp, 6 .gif, 7 .png, otherwise .jpg.
	 */
	public static String getPictureType(int type) {
		switch (type) {
		case 4:
			return ".bmp";
		case 6:
			return ".gif";
		case 7:
			return ".png";
		default:
			return ".jpg";
		}
	}

	/**
	 * Turns the 1-based option numbers of an answer ("1,3,") into letters ("AC"). Null gives "".
	 */
	public static String turnNumToABC(String nums) {
		StringBuilder sb = new StringBuilder();
		if (nums != null) {
			for (String num : nums.split(",")) {
				if (num.trim().length() > 0) {
					sb.append((char) ('A' + Integer.parseInt(num.trim()) - 1));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The number of a question id without its leading zeros: "007" gives "7".
	 */
	public static String detailNum(String id) {
		return String.valueOf(Integer.parseInt(id));
	}
}
