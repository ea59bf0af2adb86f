/*
 * Turns parsed document tags into HTML fragments for pages that load scripts and styles from the
 * app's android_asset folder. Each method returns one string piece. HtmlHead and HtmlTrail wrap
 * the page, and title2Html, textStart2Html and textEnd2Html frame a titled block. The label
 * methods open styled spans, images, inputs or divs, which endLable2Html later closes. The head
 * defines music, flash and video JavaScript functions that call an object named contact, and the
 * media label methods emit inputs whose onClick calls them. title2Html stores its title in
 * mTitleStr, and textStart2Html reads it to choose the content font, so the title must be
 * converted before its text.
 */
package com.hp.tuozhan.mbrparse;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

public class MbrTag2Html {
 public final static String KEWENXINSHANG = "课文欣赏";
 public final static String DUOYINZI = "多音字";
 public final static String TONGFANYI = "同反义词";
 /**
  * Last title passed to title2Html; while it is null, textStart2Html uses the engcontent class.
  */
 public String mTitleStr = null;

 /**
  * Returns engcontent whenever the book subject code is 3 or the title is null. It returns
  * songti_content for the three titles in the constants above and kaiti_content for any other
  * title; e.g. a subject other than 3 with title 多音字 gives songti_content.
  */
 public static String getContentFont(String titleStr) {
  String result;
  if (NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject() == 3) {
   result = "engcontent";
  } else if (titleStr == null) {
   result = "engcontent";
  } else if (titleStr.equals(TONGFANYI) || titleStr.equals(DUOYINZI) || titleStr.equals(KEWENXINSHANG)) {
   result = "songti_content";
  } else {
   result = "kaiti_content";
  }
  return result;
 }

 /**
  * engtitle when the subject code is 3, otherwise toptitle.
  */
 public static String getTopTitleFont() {
  String result;
  if (NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject() == 3) {
   result = "engtitle";
  } else {
   result = "toptitle";
  }
  return result;
 }

 public String HtmlHead() {
  StringBuffer buf = new StringBuffer();
  buf.append("<html>");
  buf.append("\r<head>");
  buf.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
  buf.append("\r <style type=\"text/css\">");
  buf.append("\r  .testedit {\r"
    + "  border-top-width: 0px;\r"
    + "  border-right-width: 0px;\r"
    + "  border-bottom-width: 1px;\r"
    + "  border-left-width: 0px;\r"
    + "  border-top-style: solid;\r"
    + "  border-right-style: solid;\r"
    + "  border-bottom-style: solid;\r"
    + "  border-left-style: solid;\r"
    + "  border-top-color: #000000;\r"
    + "  border-right-color: #000000;\r"
    + "  border-bottom-color: #000000;\r"
    + "  border-left-color: #000000;\r" + "  }");
  buf.append("\r </style>");
  buf.append("\r <link type=\"text/css\"  charset=\"utf-8\" href=\"file:///android_asset/font-xxhdpi.css\" rel=\"Stylesheet\"/>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/jquery.js\"></script>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/rangy-core.js\"></script>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/rangy-serializer.js\"></script>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/android.selection.js\"></script>");
  buf.append("\r <script type=\"text/javascript\">");
  buf.append("\r  function music(path){");
  buf.append("\r  contact.playMusic(path);");
  buf.append("}");
  buf.append("\r  function flash(path){");
  buf.append("\r  contact.playFlash(path);");
  buf.append("\r }");
  buf.append("\r  function video(path){");
  buf.append("\r  contact.playVideo(path);");
  buf.append("\r }");
  // Clicks every input whose name contains audio, which covers the buttons from both
  // audioLable2Html and textAudioLable2Html.
  buf.append("\r  function autoplayaudio()");
  buf.append("\r {");
  buf.append("\r  var a=document.getElementsByTagName(\"input\");");
  buf.append("\r  for(i=0;i<a.length;i++)");
  buf.append("\r {");
  buf.append("\r var lstr=a[i].name;");
  buf.append("\r if(lstr.indexOf(\"audio\") != -1)");
  buf.append("\r {");
  buf.append("\r a[i].click()");
  buf.append("\r }");
  buf.append("\r }");
  buf.append("\r }");
  buf.append("\r </script>");
  buf.append("\r <body style=\" padding-left:10px; padding-right:10px\">");
  buf.append("\r </head>");
  return buf.toString();
 }

 public String HtmlTrail() {
  return "\r</html>";
 }

 public String title2Html(String titleStr) {
  mTitleStr = titleStr;
  String result;
  String fontClass = getTopTitleFont();
  result = "\r<p name=\"title\"> " + "<div  class = \"" + fontClass + "\" >" + titleStr + "</div>" + "</p>";
  return result;
 }

 public String textStart2Html(String titleStr) {
  String result;
  String fontClass = getContentFont(mTitleStr);
  result = "\r<p> <div class=\"" + fontClass + "\">";
  return result;
 }

 public String textEnd2Html() {
  return "\r</div></p>";
 }

 public String nomalLable2Html(String str) {
  return str.replaceAll("\n", "<br>").replaceAll("\r\n", "<br>").replaceAll("    ", "　　");
 }

 public String photoLable2Html(int width, int height, int type, String path) {
  StringBuffer sb = new StringBuffer();
  String photostr = "\r<img src=file://" + path + ">";
  // Images 800 pixels or wider get a width equal to the screen width divided by the DPI rate,
  // minus a margin, truncated to int; e.g. LCD_WIDTH 1600 at rate 2 gives 1600/2-200 = 600. At
  // rate 1 this applies only above 1024 pixels, with a 120 margin; other rates and narrower images
  // keep their natural size.
  if (ConstPara.CONFIG.DPI_RATE == 1.5f && width >= 800) {
   String widthstr = Integer.toString((int) (ConstPara.CONFIG.LCD_WIDTH / ConstPara.CONFIG.DPI_RATE - 200));
   photostr = "\r<img src=file://" + path + " width = " + widthstr + ">";
  } else if (ConstPara.CONFIG.DPI_RATE == 1 && ConstPara.CONFIG.LCD_WIDTH > 1024 && width >= 800) {
   String widthstr = Integer.toString((int) (ConstPara.CONFIG.LCD_WIDTH / ConstPara.CONFIG.DPI_RATE - 120));
   photostr = "\r<img src=file://" + path + " width = " + widthstr + ">";
  } else if (ConstPara.CONFIG.DPI_RATE == 2 && width >= 800) {
   String widthstr = Integer.toString((int) (ConstPara.CONFIG.LCD_WIDTH / ConstPara.CONFIG.DPI_RATE - 200));
   photostr = "\r<img src=file://" + path + " width = " + widthstr + ">";
  }
  // type sets line breaks around the image: 1 gives none, 2 one before, 3 one after, and 4 to 6
  // both. 7 draws a 30 by 30 icon floated left, ignoring the width above, and any other value acts
  // like 1.
  switch (type) {
  case 1:
   sb.append(photostr);
   break;
  case 2:
   sb.append("<br>");
   sb.append(photostr);
   break;
  case 3:
   sb.append(photostr);
   sb.append("<br>");
   break;
  case 4:
   sb.append("<br>");
   sb.append(photostr);
   sb.append("<br>");
   break;
  case 5:
   sb.append("<br>");
   sb.append(photostr);
   sb.append("<br>");
   break;
  case 6:
   sb.append("<br>");
   sb.append(photostr);
   sb.append("<br>");
   break;
  case 7:
   String str = "\r<img style=\"width:30px;height:30px;float:left;\" src=file://" + path + ">";
   sb.append(str);
   break;
  default:
   sb.append(photostr);
   break;
  }
  return sb.toString();
 }

 /**
  * attr 1 is bold, 2 italic, 3 bold italic, 4 underline and 5 line-through; other values give a
  * span with all-normal styles.
  */
 public String textLable2Html(int attr) {
  String result;
  String fontstyle = "normal";
  String fontwight = "normal";
  String decorate = "none";
  switch (attr) {
  case 1:
   fontwight = "bold";
   break;
  case 2:
   fontstyle = "italic";
   break;
  case 3:
   fontstyle = "italic";
   fontwight = "bold";
   break;
  case 4:
   decorate = "underline";
   break;
  case 5:
   decorate = "line-through";
   break;
  default:
   break;
  }
  result = "\r<span style=\"font-style:" + fontstyle + "; font-weight:" + fontwight + "; text-decoration:" + decorate + "\">";
  return result;
 }

 public String colorLable2Html(int color) {
  String result;
  // toHexString drops leading zeros, so the digits are left-padded to six: 0xFF gives ff, then
  // 0000ff. Longer results, such as those from negative values, are kept whole.
  String colorstr = Integer.toHexString(color);
  String zero = "000000";
  int zerocnt = 6 - colorstr.length();
  if (zerocnt > 0) {
   colorstr = zero.substring(0, zerocnt) + colorstr;
  }
  result = "<span style=\"color:#" + colorstr + ";\">";
  return result;
 }

 public String fillLable2Html(int cnt) {
  // The box's visible size and its maximum input length are both cnt characters.
  return "\r<input type=\"text\" size='" + cnt + "' maxlength='" + cnt + "'> </input>";
 }

 public String wrongLable2Html() {
  return "\r<span name=\"wrong\" style=\"text-decoration:line-through; \">"; // 标记字符错误 字符划线
 }

 public String videoLable2Html(int videoId, String videopath, String videoImagePath) {
  String result;
  // Without a preview image, the bundled video.png is shown.
  String videostr = "\r<input name='video" + videoId + "' type=\"image\" onClick=\"javascript:video('" + videopath
    + "')\"" + " src='" + (videoImagePath == null ? "file:///android_asset/video.png" : videoImagePath) + "'>";
  result = videostr;
  return result;
 }

 public String textAudioLable2Html(int audioID, String path) {
  String result;
  // Unlike audioLable2Html, this also opens a span around the following text, which endLable2Html
  // closes.
  String audiostr = "<input name='textaudio" + audioID + "' type=\"image\" onClick=\"javascript:music('"
    + path
    + "')\" src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/listen_down.png'\" onMouseOut=\"this.src='file:///android_asset/listen_up.png'\">";
  String textstr = "\r<span>";
  result = audiostr + textstr;
  return result;
 }

 public String audioLable2Html(int audioID, String path) {
  String result;
  String audiostr = "\r<input name='audio" + audioID + "' type=\"image\" onClick=\"javascript:music('"
    + path
    + "')\" src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/listen_down.png'\" onMouseOut=\"this.src='file:///android_asset/listen_up.png'\">";
  result = audiostr;
  return result;
 }

 public static String flashLable2Html(int flashID, String path) {
  String result;
  String flashstr = "\r<input name='flash" + flashID + "' type=\"image\" onClick=\"javascript:flash('" + path
    + "')\" src=\"file:///android_asset/flash.png\" width=\"300\" height=\"256\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/flash.png'\" onMouseOut=\"this.src='file:///android_asset/flash.png'\">";
  result = flashstr;
  return result;
 }

 public String pointLable2Html(int pointId) {
  String result;
  String pointstr = "\r<span name='Point" + pointId + "'>";
  result = pointstr;
  return result;
 }

 public String reciteLable2Html() {
  return "\r<span name=\"repeat\">";
 }

 public String showLable2Html() {
  return "";
 }

 public String wtosLable2Html() {
  return "";
 }

 public String indentLable2Html(int leftIndent, int rightIndent) {
  String result;
  result = "\r<div style=\"margin-left:" + leftIndent + "px;margin-right:" + rightIndent + "px;\">";
  return result;
 }

 public String endLable2Html(int end) {
  String result;
  // 12 gives </div>, the closer for divs such as the one indentLable2Html opens, and 13 or 14 give
  // nothing. Any other code closes a span like those from textLable2Html, colorLable2Html or
  // pointLable2Html.
  if (12 == end) {
   result = "</div>";
  } else if (13 == end || 14 == end) {
   result = "";
  } else {
   result = "</span>";
  }
  return result;
 }
}
