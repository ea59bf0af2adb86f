/*
 * Holds app-wide constants and a few static helpers: logging wrappers gated by debugOn, a routine
 * that crops a bitmap out of the window's drawing cache, an API-level check, and nested classes of
 * integer codes used elsewhere. CONFIG, MACHINE_TYPE and the SUPPORT_ flags are mutable statics,
 * so they act as process-wide state that any code may read or overwrite. Nothing here needs an
 * instance: every field and method is static, and the nested classes hold only compile-time
 * constants reached as ConstPara.NAME.FIELD.
 */
package com.hp.provider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;

public class ConstPara {
	/**
	 * 160 is Android's baseline screen density, the one at which one dp equals one pixel.
	 */
	public static final float DPI160 = 160.0F;
	/**
	 * Tag used by the one-argument logd overload.
	 */
	public static final String DABUG_TAG  = "hpdiandu";
	/**
	 * The three mode values 0, 1 and 2 are plain codes compared by equality, not bit flags.
	 */
	public static final int Mode_FULL = 2;
	public static final int Mode_ZOOM = 1;
	public static final int Mode_Orige = 0;
	public static final int H28_LCD_WIDTH = 1366;
	public static final boolean doubleSpace = true;
	/**
	 * These two switches are non-final, so other code can change them at runtime and readers
	 * always see the current value.
	 */
	public static boolean SUPPORT_XUETANG = true;
	public static boolean SUPPORT_SYN_TYPE_PRACTICE = false;
	/**
	 * Because this is a compile-time constant true, the else branches of the log helpers never
	 * run; setting it false makes every helper return 0 without logging.
	 */
	public static final boolean debugOn = true;
	public static final int REPEAT_TIMES=3;
	
	public static final int OLD_BOOKPIC_WIDTH=1600;
	public static final int indent=60;
	public static final int indent_h20=10;
	/**
	 * Read from Build.MODEL once, when ConstPara is first loaded; being non-final, it can be
	 * reassigned later.
	 */
	public static String MACHINE_TYPE = Build.MODEL;
	public static final String H30 = "KORIDY H30";
	/**
	 * Screen and toolbar metrics default to 1024 by 720, a 65 toolbar height and a DPI_RATE of
	 * 1.0; any code that reads them before another part of the program overwrites them gets these
	 * defaults.
	 */
	public static class CONFIG {
		public static int LCD_HEIGHT =720;
		public static int LCD_WIDTH = 1024;
		public static int TOOLBAR_HEIGHT = 65;
		public static float DPI_RATE = 1.0f;
	}

	/**
	 * Forwards to Log.i rather than Log.d, so messages appear at info level despite the name, and
	 * returns whatever Log.i returns.
	 */
	public static int logd(String tag, String msg) {
		if (debugOn)
			return Log.i(tag, msg);
		else
			return 0;
	}

	/**
	 * Error-level counterpart of logd with the same debugOn gating.
	 */
	public static int loge(String tag, String msg) {
		if (debugOn)
			return Log.e(tag, msg);
		else
			return 0;
	}

	/**
	 * Same as the two-argument logd but always tagged with DABUG_TAG.
	 */
	public static int logd(String msg) {
		if (debugOn)
			return Log.i(DABUG_TAG, msg);
		else
			return 0;
	}

	public static void TIMECOUNT(String msg) {
	}

	/**
	 * Renders the activity's decor view into its drawing cache and returns a new bitmap cut from
	 * its top-left corner. Any exception yields null: for example, a screenWidth of 1366 on a
	 * 1024-wide cache makes createBitmap throw IllegalArgumentException, which is caught, so null
	 * is returned.
	 */
	public static Bitmap getScreenImage(Activity act, int screenWidth,
			int screenHeight) {
		Bitmap bmp = null;
		View view = null;
		try {
			view = act.getWindow().getDecorView();
			// The cache has to be enabled and built before getDrawingCache hands back the rendered
			// pixels; a null cache makes the crop throw and the method return null.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap b1 = view.getDrawingCache();

			Rect frame = new Rect();
			act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The region starts at (0,0), so screenWidth and screenHeight must each fit inside the
			// cache bitmap's size.
			bmp = Bitmap.createBitmap(b1, 0, 0, screenWidth, screenHeight);
			// The cache is released only after the crop, because the crop reads its pixels from
			// b1.
			view.destroyDrawingCache();

		} catch (Exception e) {
			e.printStackTrace();
			// view is still null when getWindow or getDecorView threw before the assignment
			// finished.
			if (view != null) {
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
			}
		}

		return bmp;
	}

	/**
	 * API level 20 and above give true, while API 19 and below give false.
	 */
	public static boolean isNewFlash() {
		return (Build.VERSION.SDK_INT > 19);
	}

	/**
	 * Each role is a distinct single bit from 0x10 to 0x200, so roles can be combined with | and
	 * tested with &; for example, BOY | WOMAN gives 0x90, and 0x90 & HPSET_ROLE_GIRL is 0.
	 */
	public class HPROLE {
		public static final int HPSET_ROLE_BOY = 0x0010;
		public static final int HPSET_ROLE_GIRL = 0x0020;

		public static final int HPSET_ROLE_MAN = 0x0040;
		public static final int HPSET_ROLE_WOMAN = 0x0080;

		public static final int HPSET_ROLE_OLDMAN = 0x0100;
		public static final int HPSET_ROLE_OLDWOMAN = 0x0200;
	}

	/**
	 * These are single bits as well, from 0x2 to 0x10; SET_ROLE_GIRL (0x10) has the same value as
	 * HPROLE.HPSET_ROLE_BOY, so a mask built from one set cannot be decoded with the other set's
	 * constants.
	 */
	public class OEMROLE {
		public static final int SET_ROLE_BOY = 0x8;
		public static final int SET_ROLE_GIRL = 0x10;
		public static final int SET_ROLE_MAN = 0x2;
		public static final int SET_ROLE_WOMAN = 0x4;
	}

	/**
	 * Two book type codes, 0 and 1, compared by equality.
	 */
	public class BOOK {
		public static final int DRM = 0;
		public static final int KBK = 1;
	}

	/**
	 * The values form a running index, not the number in the name: the names ending 001 to 120 map
	 * in order to 1 to 50.
	 */
	public class SYSTEMVOICE {
		public static final int ID_SVOICE_001 = 1;
		public static final int ID_SVOICE_008 = 2;
		public static final int ID_SVOICE_012 = 3;
		public static final int ID_SVOICE_017 = 4;
		public static final int ID_SVOICE_023 = 5;
		public static final int ID_SVOICE_024 = 6;
		public static final int ID_SVOICE_025 = 7;
		public static final int ID_SVOICE_026 = 8;
		public static final int ID_SVOICE_027 = 9;
		public static final int ID_SVOICE_028 = 10;
		public static final int ID_SVOICE_029 = 11;
		public static final int ID_SVOICE_030 = 12;
		public static final int ID_SVOICE_031 = 13;
		public static final int ID_SVOICE_032 = 14;
		public static final int ID_SVOICE_033 = 15;
		public static final int ID_SVOICE_034 = 16;
		public static final int ID_SVOICE_035 = 17;
		public static final int ID_SVOICE_036 = 18;
		public static final int ID_SVOICE_037 = 19;
		public static final int ID_SVOICE_038 = 20;
		public static final int ID_SVOICE_039 = 21;
		public static final int ID_SVOICE_040 = 22;
		public static final int ID_SVOICE_041 = 23;
		public static final int ID_SVOICE_042 = 24;
		public static final int ID_SVOICE_043 = 25;
		public static final int ID_SVOICE_044 = 26;
		public static final int ID_SVOICE_045 = 27;
		public static final int ID_SVOICE_046 = 28;
		public static final int ID_SVOICE_047 = 29;
		public static final int ID_SVOICE_072 = 30;
		public static final int ID_SVOICE_073 = 31;
		public static final int ID_SVOICE_093 = 32;
		public static final int ID_SVOICE_094 = 33;
		public static final int ID_SVOICE_095 = 34;
		public static final int ID_SVOICE_096 = 35;
		public static final int ID_SVOICE_097 = 36;
		public static final int ID_SVOICE_098 = 37;
		public static final int ID_SVOICE_099 = 38;
		public static final int ID_SVOICE_103 = 39;
		public static final int ID_SVOICE_104 = 40;
		public static final int ID_SVOICE_105 = 41;
		public static final int ID_SVOICE_106 = 42;
		public static final int ID_SVOICE_113 = 43;
		public static final int ID_SVOICE_114 = 44;
		public static final int ID_SVOICE_115 = 45;
		public static final int ID_SVOICE_116 = 46;
		public static final int ID_SVOICE_117 = 47;
		public static final int ID_SVOICE_118 = 48;
		public static final int ID_SVOICE_119 = 49;
		public static final int ID_SVOICE_120 = 50;

		/**
		 * This block resumes at 214, and the value equals the name's number minus 350; for
		 * example, 570 gives 220. Values 51 to 213 are not assigned in this class.
		 */
		public static final int ID_SVOICE_564 = 214;
		public static final int ID_SVOICE_565 = 215;
		public static final int ID_SVOICE_566 = 216;
		public static final int ID_SVOICE_567 = 217;
		public static final int ID_SVOICE_568 = 218;
		public static final int ID_SVOICE_569 = 219;
		public static final int ID_SVOICE_570 = 220;

		/**
		 * Here the value equals the name's number minus 361, so 651 gives 290 and 758 gives 397;
		 * values 221 to 289 are skipped.
		 */
		public static final int ID_SVOICE_651 = 290;
		public static final int ID_SVOICE_652 = 291;
		public static final int ID_SVOICE_653 = 292;
		public static final int ID_SVOICE_654 = 293;
		public static final int ID_SVOICE_655 = 294;
		public static final int ID_SVOICE_656 = 295;
		public static final int ID_SVOICE_657 = 296;
		public static final int ID_SVOICE_658 = 297;
		public static final int ID_SVOICE_659 = 298;
		public static final int ID_SVOICE_660 = 299;
		public static final int ID_SVOICE_661 = 300;
		public static final int ID_SVOICE_662 = 301;
		public static final int ID_SVOICE_663 = 302;
		public static final int ID_SVOICE_664 = 303;
		public static final int ID_SVOICE_665 = 304;
		public static final int ID_SVOICE_666 = 305;
		public static final int ID_SVOICE_667 = 306;
		public static final int ID_SVOICE_668 = 307;
		public static final int ID_SVOICE_669 = 308;
		public static final int ID_SVOICE_670 = 309;
		public static final int ID_SVOICE_671 = 310;
		public static final int ID_SVOICE_672 = 311;
		public static final int ID_SVOICE_673 = 312;
		public static final int ID_SVOICE_674 = 313;
		public static final int ID_SVOICE_675 = 314;
		public static final int ID_SVOICE_676 = 315;
		public static final int ID_SVOICE_677 = 316;
		public static final int ID_SVOICE_678 = 317;
		public static final int ID_SVOICE_679 = 318;
		public static final int ID_SVOICE_680 = 319;
		public static final int ID_SVOICE_681 = 320;
		public static final int ID_SVOICE_682 = 321;
		public static final int ID_SVOICE_683 = 322;
		public static final int ID_SVOICE_684 = 323;
		public static final int ID_SVOICE_685 = 324;
		public static final int ID_SVOICE_686 = 325;
		public static final int ID_SVOICE_687 = 326;
		public static final int ID_SVOICE_688 = 327;
		public static final int ID_SVOICE_689 = 328;
		public static final int ID_SVOICE_690 = 329;
		public static final int ID_SVOICE_691 = 330;
		public static final int ID_SVOICE_692 = 331;
		public static final int ID_SVOICE_693 = 332;
		public static final int ID_SVOICE_694 = 333;
		public static final int ID_SVOICE_695 = 334;
		public static final int ID_SVOICE_696 = 335;
		public static final int ID_SVOICE_697 = 336;
		public static final int ID_SVOICE_698 = 337;
		public static final int ID_SVOICE_699 = 338;
		public static final int ID_SVOICE_700 = 339;
		public static final int ID_SVOICE_701 = 340;
		public static final int ID_SVOICE_702 = 341;
		public static final int ID_SVOICE_703 = 342;
		public static final int ID_SVOICE_704 = 343;
		public static final int ID_SVOICE_705 = 344;
		public static final int ID_SVOICE_706 = 345;
		public static final int ID_SVOICE_707 = 346;
		public static final int ID_SVOICE_708 = 347;
		public static final int ID_SVOICE_709 = 348;
		public static final int ID_SVOICE_710 = 349;
		public static final int ID_SVOICE_711 = 350;
		public static final int ID_SVOICE_712 = 351;
		public static final int ID_SVOICE_713 = 352;
		public static final int ID_SVOICE_714 = 353;
		public static final int ID_SVOICE_715 = 354;
		public static final int ID_SVOICE_716 = 355;
		public static final int ID_SVOICE_717 = 356;
		public static final int ID_SVOICE_718 = 357;
		public static final int ID_SVOICE_719 = 358;
		public static final int ID_SVOICE_720 = 359;
		public static final int ID_SVOICE_721 = 360;
		public static final int ID_SVOICE_722 = 361;
		public static final int ID_SVOICE_723 = 362;
		public static final int ID_SVOICE_724 = 363;
		public static final int ID_SVOICE_725 = 364;
		public static final int ID_SVOICE_726 = 365;
		public static final int ID_SVOICE_727 = 366;
		public static final int ID_SVOICE_728 = 367;
		public static final int ID_SVOICE_729 = 368;
		public static final int ID_SVOICE_730 = 369;
		public static final int ID_SVOICE_731 = 370;
		public static final int ID_SVOICE_732 = 371;
		public static final int ID_SVOICE_733 = 372;
		public static final int ID_SVOICE_734 = 373;
		public static final int ID_SVOICE_735 = 374;
		public static final int ID_SVOICE_736 = 375;
		public static final int ID_SVOICE_737 = 376;
		public static final int ID_SVOICE_738 = 377;
		public static final int ID_SVOICE_739 = 378;
		public static final int ID_SVOICE_740 = 379;
		public static final int ID_SVOICE_741 = 380;
		public static final int ID_SVOICE_742 = 381;
		public static final int ID_SVOICE_743 = 382;
		public static final int ID_SVOICE_744 = 383;
		public static final int ID_SVOICE_745 = 384;
		public static final int ID_SVOICE_746 = 385;
		public static final int ID_SVOICE_747 = 386;
		public static final int ID_SVOICE_748 = 387;
		public static final int ID_SVOICE_749 = 388;
		public static final int ID_SVOICE_750 = 389;
		public static final int ID_SVOICE_751 = 390;
		public static final int ID_SVOICE_752 = 391;
		public static final int ID_SVOICE_753 = 392;
		public static final int ID_SVOICE_754 = 393;
		public static final int ID_SVOICE_755 = 394;
		public static final int ID_SVOICE_756 = 395;
		public static final int ID_SVOICE_757 = 396;
		public static final int ID_SVOICE_758 = 397;

	}

	/**
	 * Sequential codes from 0 to 35 that must be compared by equality; they are not bit flags,
	 * since for example 3 and 5 share a set bit.
	 */
	public class VOICEMODE {
		public static final int BNONE_AUDIO = 0;
		public static final int BL_TISHIYIN = 1;
		public static final int BL_PAGEYIN = 2;
		public static final int BL_DIANDUYIN = 3;
		public static final int BL_ZHENGDUYIN = 4;
		public static final int BL_JIANGJIEYIN = 5;
		public static final int BL_REPEATYIN = 6;
		public static final int BL_CESHIYIN = 7;
		public static final int BL_JIAOSHEYIN = 8;
		public static final int BL_JIAOSHE_FOLLOW = 9;
		public static final int BL_JIAOSHE_YOURS = 10;
		public static final int BL_PRONOUNCE = 11;
		public static final int BL_REPEAT = 12;
		public static final int BL_FOLLOW_STAND1 = 13;
		public static final int BL_FOLLOW = 14;
		public static final int BL_FOLLOW_STAND2 = 15;
		public static final int BL_YOURS = 16;
		public static final int BL_STAND1_VOICE = 17;
		public static final int BL_FOLLOW_VOICE = 18;
		public static final int BL_TISHI_VOICE = 19;
		public static final int BL_RECITE_VOICE = 20;

		public static final int BL_ROLE_STAND1 = 21;
		public static final int BL_ROLE_STAND2 = 22;
		public static final int BL_ROLE_FOLLOW = 23;
		public static final int BL_ROLE_YOURS = 24;

		public static final int BAUDIO_PAUSE = 25;
		public static final int BAUDIO_RESUME = 26;
		public static final int BAUDIO_STOP = 27;
		public static final int BDIALOG_REPEAT = 28;

		public static final int BL_SPELL_BEGIN = 29;
		public static final int BL_SPELL = 30;
		public static final int BDIALOG_AUDIO_STOP = 31;
		public static final int BL_FOLLOW_END = 32;
		public static final int BDIALOG_DIANDUYIN = 33;

		public static final int BL_STOPRECORDING = 34;
		public static final int LISTENER_AUDIO = 35;

	}

	/**
	 * Two language codes, 0 and 1.
	 */
	public class LANGUAGE {
		public static final int ENGLISH = 0;
		public static final int CHINESE = 1;
	}

	/**
	 * Sequential status codes from 0 to 9; because MP3_STOP is 0, an int field that was never
	 * assigned reads as the stop status.
	 */
	public class MP3STATUS {
		public static final int MP3_STOP = 0;
		public static final int MP3_PLAY = 1;
		public static final int MP3_PAUSE = 2;
		public static final int MP3_FORWARD = 3;
		public static final int MP3_BACKWARD = 4;
		public static final int MP3_SETA = 5;
		public static final int MP3_SETB = 6;
		public static final int MP3_QUITAB = 7;
		public static final int MP3_BGPlay = 8;
		public static final int MP3_QUITBGPlay = 9;
	}


}
