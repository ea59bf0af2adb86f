/*
 * Keeps process-wide video settings in static fields: an on/off switch, on by default, and a path.
 * getPath yields the path only while the switch is on. getAviHtmlStr returns the fixed table only
 * when the switch is on and the path is non-empty, and an empty string otherwise. getTestHtml
 * builds a page whose plugin object takes the given path as a parameter value.
 */
package com.valdefen.dict.normal.parse;

public class AviParse {

	private static final String TAG = "AviParse";
	
	/**
	 * Right-floated table shown in place of the video; its text tells the user that playback
	 * failed and asks them to check the video.
	 */
	private static final String PART1 =
			"\n<table style='width: 300px; height: 219px; float:right;' cellpadding='0' cellspacing='0' border='0'> " +
			"\n\t<tr>" +
			"\n\t\t<td align='center' valign='middle'>" +
			"\n\t\t<object type='application/x-fortest' height=100% width=100%>" +
			"\n\t\t\t\t<div style='height: 100%; margin: 0; padding: 0;'> " +
			"\n\t\t\t\t\t<div id='center1'> " +
			"\n\t\t\t\t\t\t<center>" +
			"\n\t\t\t\t\t\t\t<br>" +
			"\n\t\t\t\t\t\t\t<h3><font color='#C23352'>抱歉，播放失败了!</font></h3>" +
			"\n\t\t\t\t\t\t\t<h5>请确认视频是否正常!</h5>" +
			"\n\t\t\t\t\t\t</center>" +
			"\n\t\t\t\t\t</div> " +
			"\n\t\t\t\t</div>" +
			"\n\t\t</object>" +
			"\n\t\t</td> " +
			"\n\t</tr> " +
			"\n</table> " +
			"\n";

	private static boolean mAviOn = true;
	private static String mPath = null;

	private AviParse() {

	}

	public static void setEnable(boolean on) {
		mAviOn = on;
	}

	public static boolean isEnable() {
		return mAviOn;
	}

	public static String getPath() {
		return mAviOn ? mPath : null;
	}

	public static void setPath(String path) {
		mPath = path;
	}

	public static String getAviHtmlStr() {
		if (mAviOn && mPath != null && mPath.length() > 0) {
			return PART1;
		} else {
			return "";
		}
	}

	public static String getTestHtml(String path) {
		return "<html>\n<body>\n<br>\n<table style='width: 300px; height: 219px; float:right;' cellpadding='0' cellspacing='0' border='1'> " +
			   "\n\t<tr>" +
			   "\n\t\t<td align='center' valign='middle'>" +
			   "\n\t\t<object type='application/x-hpplugin' height=100% width=100%>" +
			   "\n\t\t\t\t<param name='DrawingModel' value='Surface'>" +
			   "\n\t\t\t\t<param name='PluginType' value='Video'>" +
			   "\n\t\t\t\t<param name='PluginPath' value='" + path + "'>" +
			   "\n\t\t</object>" +
			   "\n\t\t</td> " +
			   "\n\t</tr> " +
			   "\n</table> " +
			   "\n</html>\n</body>";
	}
}
