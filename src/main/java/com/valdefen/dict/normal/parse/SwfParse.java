/*
 * Builds an HTML fragment that embeds a Flash movie by path inside a right-floated 300 by 219
 * pixel table, with fallback text shown when the plugin cannot play it. A static switch shared by
 * every caller turns this output off.
 */
package com.valdefen.dict.normal.parse;

public class SwfParse {
	private static final String TAG = "SwfParse";
	/**
	 * Process-wide flag; while false, getSwfHtmlStr returns an empty string for any path.
	 */
	private static boolean mFlashOn = true;
	private static final String SWF_PART1 = "\n<table style='width: 300px; height: 219px; float:right;' cellpadding='0' cellspacing='0' border='0'> \n"
			+ "\t<tr>\n" + "\t\t<td align='center' valign='middle'>\n"
			+ "\t\t<object type='application/x-shockwave-flash'\n"
			+ "\t\t\tid='myFlashMovie' \n" + "\t\t\talign='middle'\n"
			+ "\t\t\tdata='";
	private static final String SWF_PART2 = "'\n"
			+ "\t\t\twmode=''\n"
			+ "\t\t\theight='100%' \n"
			+ "\t\t\twidth='100%'>\n"
			+ "\t\t\t\t<param name='movie' value='";
	private static final String SWF_PART3 = "'>\n" + "\t\t\t\t<param name='quality' value='high'>\n"
			+ "\t\t\t\t<param name='wmode' value='window'>\n"
			+ "\t\t\t\t<param name='allowScriptAccess' value='always'>\n"
			+ "\t\t\t\t<param name='menu' value='false'>\n"
			+ "\t\t\t\t<param name='scale' value='showall'>\n"
			+ "\t\t\t\t<param name='allowFullScreen' value='true'>\n"
			+ "\t\t\t\t<div style='height: 100%; margin: 0; padding: 0;'> \n"
			+ "\t\t\t\t<div id='center'> \n"
			+ "\t\t\t\t<center>\n"
			+ "\t\t\t\t<br>\n"
			+ "\t\t\t\t<h3><font color='#C23352'>抱歉，播放失败了!</font></h3>\n"
			+ "\t\t\t\t<h5>请确认是否安装了flash插件，或重新打开一次!</h5>\n"
			+ "\t\t\t\t</center>\n"
			+ "\t\t\t\t</div> \n"
			+ "\t\t\t\t</div>\n" + "\t\t</object>\n"
			+ "\t\t</td> \n" + "\t</tr> \n" + "</table> \n";

	private SwfParse() {

	}

	public static void setEnable(boolean on) {
		mFlashOn = on;
	}

	public static boolean isEnable() {
		return mFlashOn;
	}

	/**
	 * The path appears twice between the three fixed parts, once as the object's data attribute
	 * and once as its movie parameter. A disabled switch or a null or empty path gives an empty
	 * string, so callers can append the result without checking it.
	 */
	public static String getSwfHtmlStr(String swf_path) {
		if (!mFlashOn) {
			return "";
		}
		if (swf_path == null || swf_path.length() <= 0) {
			return "";
		}
		return SWF_PART1 + swf_path + SWF_PART2 + swf_path + SWF_PART3;
	}
}
