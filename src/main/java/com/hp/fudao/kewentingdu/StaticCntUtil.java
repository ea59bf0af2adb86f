/*
 * Kind codes for CntFactory and the directory names pages are saved under; the first two kinds
 * share the "tmp" directory.
 */
package com.hp.fudao.kewentingdu;

public class StaticCntUtil {
	public static final int CNT_KEWENTINGDU = 1;
	public static final String KEWENTINGDU_DIR = "tmp";

	public static final int CNT_KOUYUXUNLIAN = 2;
	public static final String KOUYUXUNLIAN_DIR = "tmp";
	
	public static final int CNT_OTHER1 = 3;
	public static final String OTHER1_DIR = "othertmp";

	public static final int CNT_OTHER2 = 4;
}
