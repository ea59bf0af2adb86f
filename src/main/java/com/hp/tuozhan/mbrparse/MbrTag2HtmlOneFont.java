/*
 * Keeps the base title and paragraph markup but replaces the head. Fonts are embedded from
 * /hpdata/fonts instead of linking font-xxhdpi.css, and no body tag is written inside the head.
 */
package com.hp.tuozhan.mbrparse;

public class MbrTag2HtmlOneFont extends MbrTag2Html {

 /**
  * getTopTitleFont and getContentFont still put CSS classes into the markup, but no rule in this
  * head defines them, so the body rule below sets the font.
  */
 @Override
 public String HtmlHead() {
  StringBuffer buf = new StringBuffer();
  buf.append("<html>");
  buf.append("\r<head>");
  buf.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
  buf.append("\r <style type=\"text/css\">");
  // The body rule lists both families, so characters the first font lacks come from the second.
  buf.append("\r @font-face{font-family:Delicious;src:url('file:///hpdata/fonts/ValdefenMicrohei.otf')}");
  buf.append("\r @font-face{font-family:Delicious2;src:url('file:///hpdata/fonts/ValdefenDIYUnicode.otf')}");
  // 1.6em enlarges text relative to the inherited size, and line-height 1.5 spaces the lines.
  buf.append("\r  body{font-family:Delicious,Delicious2; font-size:1.6em;line-height:1.5;}");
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
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/jquery.js\"></script>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/rangy-core.js\"></script>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/rangy-serializer.js\"></script>");
  buf.append(
    "\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/android.selection.js\"></script>");
  // This script block matches the base class, so audio, flash and video buttons from the label
  // methods still call contact.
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
  buf.append("\r </head>");
  return buf.toString();
 }
}
