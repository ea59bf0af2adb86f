/*
 * Static builders for the list page's HTML text, joined in the order head, any number of entries,
 * then trail. The head holds a style block and JavaScript functions that forward each call to a
 * JavaScript object named `yuandicontact`. Each entry is a centred heading link whose `href` runs
 * one of those functions. Paths and ids are escaped for a single-quoted JavaScript string, and
 * visible text is escaped for HTML.
 */
package com.hp.fudao.yuandi;

public class StaticYuandiHtmlTag
{
    private static final String TAG = "StaticYuandiHtmlTag";

    public static String HtmlHead()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("\r<head>");
        buffer.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
        buffer.append("\r <style type=\"text/css\">");
        buffer.append("\r  body{font-family:Delicious; background-color:#fffeed;}");
        buffer.append("\r  .testedit {\r  border-top-width: 0px;\r  border-right-width: 0px;\r  border-bottom-width: 1px;\r  border-left-width: 0px;\r  border-top-style: solid;\r  border-right-style: solid;\r  border-bottom-style: solid;\r  border-left-style: solid;\r  border-top-color: #000000;\r  border-right-color: #000000;\r  border-bottom-color: #000000;\r  border-left-color: #000000;\r  }");
        buffer.append("\r </style>");

        // Each function only passes its arguments to the same-named method on `yuandicontact`, so
        // the names here must match the bridge's method names.
        buffer.append("\r <script type=\"text/javascript\">");
        buffer.append("\r  function music(path){");
        buffer.append("\r  yuandicontact.playMusic(path);");
        buffer.append("}");
        buffer.append("\r  function flash(path){");
        buffer.append("\r  yuandicontact.playFlash(path);");
        buffer.append("\r }");
        buffer.append("\r  function video(path){");
        buffer.append("\r  yuandicontact.playVideo(path);");
        buffer.append("\r }");
        buffer.append("\r  function viewFileContent(filepath,id){");
        buffer.append("\r  yuandicontact.viewFileContent(filepath,id);");
        buffer.append("}");
        buffer.append("\r  function openFileContent(filepath){");
        buffer.append("\r  yuandicontact.openFileContent(filepath);");
        buffer.append("}");
        buffer.append("\r </script>");
        
        buffer.append("\r </head>");

        return buffer.toString();
    }
    /**
     * The path and id go into `viewFileContent('…','…')` inside a double-quoted `href`, so they
     * need JavaScript escaping, while the title is HTML text.
     */
    public static String nodeTitleLable2Html(String filepath,String titlestr,String id){
    	return "\r<h3 align=\"center\"><a href=\"javascript:viewFileContent('" + escapeJsString(filepath) + "','" + escapeJsString(id) + "')\"><font color=\"#FF0000\" size=\"4px\">" + escapeHtmlText(titlestr) + "</font></a></h3>";
    }
    
    public static String fileName2Html(String path){
    	// The label is the last path segment up to its first dot: "/sd/a/essay.v2.swf" gives
    	// "essay". A path with no "/" starts at index 0, and a name starting with "." gives "".
    	String htmlname = path.substring(path.lastIndexOf("/")+1).split("\\.")[0];
    	return "\r<h3 align=\"center\"><a href=\"javascript:openFileContent('" + escapeJsString(path) + "')\"><font color=\"#FF0000\" size=\"4px\">" + escapeHtmlText(htmlname) + "</font></a></h3>";
    }

    private static String escapeJsString(String s){
    	if (s == null) return "";
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++){
    		char c = s.charAt(i);
    		// `%` is escaped because `javascript:` URLs are percent-decoded before they run.
    		// U+2028 and U+2029 are escaped because some JavaScript engines treat them as line
    		// breaks inside string literals.
    		if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
    				|| c == '&' || c == '%' || c == '\u2028' || c == '\u2029'){
    			sb.append(String.format("\\u%04x", (int) c));
    		}else{
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    /**
     * Replaces the five characters that are special in HTML with entities, e.g. "a<b" becomes
     * "a&lt;b". Null becomes "".
     */
    private static String escapeHtmlText(String s){
    	if (s == null) return "";
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++){
    		char c = s.charAt(i);
    		switch (c){
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    public static String HtmlTrail()
    {
        return "\r</html>";
    }

}
