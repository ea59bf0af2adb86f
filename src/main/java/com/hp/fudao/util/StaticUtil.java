package com.hp.fudao.util;

/**
 * Shared state of the tutoring parsers.
 */
public class StaticUtil {
	/**
	 * Number of the next question; the parsers reset it to 1 after each file.
	 */
	public static int themeNum = 1;
	/**
	 * Folder, under the storage root, that takes the sound and picture files of the questions.
	 */
	public static String TITLESTRING = ".fudaoexmtmpfile";
}
