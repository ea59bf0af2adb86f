/*
 * Builds pages whose layout depends on an entry type fixed at construction, and numbers English
 * and Chinese paragraphs with ids for script lookup. HtmlHead loads jsmbr.js in place of the
 * inline functions. Type 4 adds a centered body that runs onLoadMBR on load, and only type 1 gets
 * a title div and a div for each plain paragraph. textStart2Html records the closer that
 * textEnd2Html later returns, and its English counter also sets the index that textAudioLable2Html
 * passes.
 */
package com.hp.tuozhan.mbrparse;

public class ReadMbrTag2Html extends MbrTag2Html {
 /**
  * Both counters start at -1 and are incremented before use, so the first English paragraph gets
  * id index_e_0 and the first Chinese one gets index_c_0.
  */
 private int enCnt = -1;
 private int chCnt = -1;
 /**
  * Closer for the most recently opened paragraph; only one is remembered.
  */
 private String textEnd = "\r</p>";
 private int type;
 private static final int ENTRYTYPE_YINGYU_KYXL = 4;
 private static final int ENTRYTYPE_YUWEN = 1;

 public ReadMbrTag2Html(int type) {
  this.type = type;
 }

 @Override
 public String HtmlHead() {
  StringBuffer buf = new StringBuffer();
  buf.append("<!DOCTYPE html>");
  buf.append("\r<html>");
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
  buf.append("*{");
  buf.append("-webkit-tap-highlight-color:rgba(0,0,0,0);");
  buf.append("}\n");
  buf.append("\r </style>");
  buf.append("\r <link type=\"text/css\"  charset=\"utf-8\" href=\"file:///android_asset/font-xxhdpi.css\" rel=\"Stylesheet\"/>");
  buf.append("\r <script type=\"text/javascript\" src=\"file:///android_asset/jsmbr.js\">");
  buf.append("\r </script>");
  if (ENTRYTYPE_YINGYU_KYXL == type) {
   buf.append("\r <body onload=\"onLoadMBR();\" style=\" text-align:center\">");
  } else {
   buf.append("\r <body style=\" padding-left:10px; padding-right:10px\">");
  }
  buf.append("\r </head>");
  return buf.toString();
 }

 @Override
 public String title2Html(String titleStr) {
  String result;
  String flag;
  result = "";
  flag = getTopTitleFont();
  if(ENTRYTYPE_YUWEN == type) {
   result = "\r<div name=\"title\" class = \"" + flag + "\">" + titleStr + "</div>";
  }
  return result;
 }

 @Override
 public String textStart2Html(String titleStr) {
  String result = "";
  String flag;
  // titleStr must not be null, since equals is called on it; getContentFont(null) always yields
  // engcontent.
  if (titleStr.equals("英文")) { // 英文句子开始
   flag = getContentFont(null);
   enCnt++;
   result = "\r<p class = \"" + flag + "\" id=\"index_e_" + (enCnt) + "\">";
  } else if (titleStr.equals("中文")) {
   flag = getContentFont(null);
   chCnt++;
   result = "\r<p class = \"" + flag + "\" id=\"index_c_" + (chCnt) + "\">";
  } else {
   if (ENTRYTYPE_YUWEN == type) {
    flag = getContentFont(KEWENXINSHANG);
    result = "<div class = \"" + flag + "\">";
   } else {
    flag = getContentFont(null);
    result = "\r<p class = \"" + flag + "\">";
   }
  }
  // Storing the matching closer lets textEnd2Html close either a div or a p.
  textEnd = result.startsWith("<div") ? "</div>" : "\r</p>";
  return result;
 }

 @Override
 public String textEnd2Html() {
  return textEnd;
 }

 @Override
 public String textAudioLable2Html(int audioID, String path) {
  String result;
  // Before any English paragraph the index is audioID - 1; e.g. audioID 3 gives music('path', 2).
  // After one, it is the current English paragraph number, enCnt.
  if (-1 == enCnt) {
   result = "<span id=\"textaudio" + audioID + "\" onClick=\"javascript:music('" + path + "', " + (audioID - 1) + ")\">";
  } else {
   result = "<span id=\"textaudio" + audioID + "\" onClick=\"javascript:music('" + path + "', " + enCnt + ")\">";
  }
  return result;
 }

}
