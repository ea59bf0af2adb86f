/*
 * Builds a WebView page as strings: HtmlHead and HtmlTrail wrap it, and each other static method
 * returns one fragment for a title, text, image, styled span, blank or media icon. Text and paths
 * go through escapeHtml for markup and jsString for the quoted onClick argument. Span-opening
 * fragments stay open until endLable2Html closes them, so callers emit open, content, close in
 * that order.
 */
package com.hp.fudao.ebr;

public class EbrTag2Html {
	

	
	private static final String TAG = "EbrTag2Html";

	public EbrTag2Html(){
	}

	/**
	 * Declares UTF-8, sets two /hpdata fonts and a background color on body, defines the
	 * bottom-border-only testedit class, loads four scripts by relative path, and defines music,
	 * flash, video and photo to forward their argument to ebrcontact. No body tag is written.
	 */
	static public String HtmlHead(){
		StringBuffer head = new StringBuffer();
		head.append("<html>");
		head.append("\r<head>");
		head.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");

		head.append("\r <style type=\"text/css\">");
		head.append("\r @font-face{font-family:Delicious;src:url('file:///hpdata/fonts/ValdefenMicrohei.otf')}");
		head.append("\r @font-face{font-family:Delicious2;src:url('file:///hpdata/fonts/ValdefenDIYUnicode.otf')}");
		head.append("\r  body{font-family:Delicious,Delicious2; background-color:#fffeed;}");
		head.append("\r  .testedit {" +
						"\r  border-top-width: 0px;" +
						"\r  border-right-width: 0px;" +
						"\r  border-bottom-width: 1px;" +
						"\r  border-left-width: 0px;" +
						"\r  border-top-style: solid;" +
						"\r  border-right-style: solid;" +
						"\r  border-bottom-style: solid;" +
						"\r  border-left-style: solid;" +
						"\r  border-top-color: #000000;" +
						"\r  border-right-color: #000000;" +
						"\r  border-bottom-color: #000000;" +
						"\r  border-left-color: #000000;" +
						"\r  }");
		head.append("\r </style>");
		
		head.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src='jquery.js'></script>");
		head.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"rangy-core.js\"></script>");
		head.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"rangy-serializer.js\"></script>");
		head.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"android.selection.js\"></script>");	
		
		
		head.append("\r <script type=\"text/javascript\">");
	     head.append("\r  function music(path){");
	     head.append("\r  ebrcontact.playMusic(path);");
	     head.append("}");
	     head.append("\r  function flash(path){");
	     head.append("\r  ebrcontact.playFlash(path);");
	     head.append("\r }");
	     head.append("\r  function video(path){");
	     head.append("\r  ebrcontact.playVideo(path);");
	     head.append("\r }");
	     head.append("\r  function photo(path){");
	     head.append("\r  ebrcontact.photo(path);");
	     head.append("}");
	     head.append("\r </script>");
		head.append("\r </head>");
		
		return head.toString();		
	}
	
	/**
	 * Closes only the html element; any spans the caller opened must be ended before this.
	 */
	static public String HtmlTrail(){
		
		return "\r</html>";			
	}
	
	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;; null returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	private static String jsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	static public String title2Html(String title){
		return "\r<h3 name=\"title\" style=\"text-align:center;\">" + escapeHtml(title) + "</h3>";
	}
	
	/**
	 * Escaping runs first because escaping afterwards would show the inserted <br> tags as text;
	 * null input makes replaceAll throw NullPointerException.
	 */
	static public String nomalLable2Html(String text){
		return escapeHtml(text).replaceAll("\n", "<br>").replaceAll("\r\n", "<br>").replaceAll("    ", "&nbsp;\ufffd\ufffd\ufffd\ufffd");
	}

	/**
	 * The path is escaped for src and, separately, by jsString for the onClick call to the page's
	 * photo function. Width and height are written unquoted.
	 */
	static public String image_bnan(String path, int img_w, int img_h){
		return " <img src=\"" + escapeHtml(path) + "\" width=" + img_w + " height=" + img_h +  
				"  name=\"Submit\" value=\"value\" onClick=\"javascript:photo(" + "\'" + jsString(path) + "\'" + ");\">";
	}
	
	static public String image_byan(String path, int img_w, int img_h){
		return "<br>" + image_bnan(path, img_w, img_h);
	}
	
	static public String image_bnay(String path, int img_w, int img_h){
		return image_bnan(path, img_w, img_h) + "<br>";
	}
	
	static public String image_byay(String path, int img_w, int img_h){
		return "<br>" + image_bnan(path, img_w, img_h) + "<br>";
	}
	
	static public String photoLable2Html(int img_w, int img_h, int showType, String path){
		StringBuffer lable = new StringBuffer();
		path = "file://"+path;
		switch (showType) {
		case 1: lable.append(image_bnan(path, img_w, img_h)); break;
		case 2: lable.append(image_byan(path, img_w, img_h)); break; //图片前换行
		case 3: lable.append(image_bnay(path, img_w, img_h)); break; //图片后换行
		case 4: lable.append(image_byay(path, img_w, img_h)); break; //图片前后都换行
		case 5: lable.append(image_byay(path, img_w, img_h)); break;
		case 6: lable.append(image_byay(path, img_w, img_h)); break;
		default:lable.append(image_bnan(path, img_w, img_h)); break; //图片前后都不换行
		}
		
		return lable.toString();		
	}
	
	
	
	/**
	 * Opens a styled span from EbrTagApi codes; REDBOLD_COLOR overrides the given style with
	 * BOLD_FONT, an unknown color gives black, and an unknown style gives all-normal values.
	 */
	static public String textLable2Html(int style, int color){
		String fontstyle = "normal";
		String fontweight = "normal";
		String textdecoration = "none";
		int inputcol = 0;
		
		switch (color) {
		case EbrTagApi.RED_COLOR: inputcol = 0xff0000; break;
		case EbrTagApi.REDBOLD_COLOR: inputcol = 0xff0000; style=EbrTagApi.BOLD_FONT; break;//加粗
		case EbrTagApi.GREEN_COLOR: inputcol = 0x00ff00; break;
		case EbrTagApi.BLUE_COLOR: inputcol = 0x0000ff; break;
		case EbrTagApi.ORANGE_COLOR: inputcol = 0xff6100; break;
		case EbrTagApi.GRAY_COLOR: inputcol = 0x7f7f7f; break;
		default: inputcol = 0; break;
		}
		
		//文字颜色
		
		String colstr = Integer.toHexString(inputcol);
		String zero = "000000"; 
		// Pads to six hex digits: BLUE_COLOR is 0xff, hex ff, len 4, giving 0000ff; black 0 gives
		// 000000.
		int len = 6 - colstr.length(); 
		if (len > 0) 
			colstr = zero.substring(0, len) + colstr;
		
		switch (style) {
		case EbrTagApi.BOLD_FONT: fontweight="bold"; break;
		case EbrTagApi.ITALIC_FONT: fontstyle="italic"; break;
		case EbrTagApi.BOLDITALIC_FONT: fontstyle="italic";fontweight="bold"; break;
		case EbrTagApi.LINK_FONT: textdecoration="underline"; break;
		case EbrTagApi.LINE_FONT: textdecoration="line-through"; break;
		default:fontstyle="normal";fontweight="normal"; textdecoration="none"; break;
		}
	
		String lable = "\r<span style=\"color:#" + colstr + "; font-style:" + fontstyle + "; font-weight:" + fontweight + "; text-decoration:" + textdecoration +"\">";
		return  lable;		
	}
	
	/**
	 * The size attribute makes the blank charnum characters wide.
	 */
	static public String fillLable2Html(int charnum){
		return "\r<input type=\"text\" size='" + charnum + "'> </input>";		
	}
	
	static public String wrongLable2Html(){	
		return "\r<span name=\"wrong\" style=\"text-decoration:line-through; \">";
	}
	
	/**
	 * Named video plus the index; clicking calls the page's video function with the label, and the
	 * icon swaps between up and down images on mouse move and mouse out.
	 */
	static public String videoLable2Html(int index, String lable){
		return "\r<input name='video" + index + "'" + " type=\"image\" onClick=\"javascript:video(" + "'" + jsString(lable) + "'" + ")\" src=\"file:///android_asset/video_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/video_down.png'\" onMouseOut=\"this.src='file:///android_asset/video_up.png'\">";
	}
	
	/**
	 * Audio icon as audioLable2Html builds it, plus an underline span left open for endLable2Html.
	 */
	static public String textAudioLable2Html(int index, String lable){
		String audiostr = "\r<input name='textaudio" + index + "'" + " type=\"image\" onClick=\"javascript:music(" + "'" + jsString(lable) + "'" + ")\" src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/listen_down.png'\" onMouseOut=\"this.src='file:///android_asset/listen_up.png'\">";

		String textstr = "\r<span style=\"text-decoration:underline; \">";
		return  audiostr + textstr;
	}
	
	/**
	 * The label reaches EbrJSInterface.playMusic unchanged, which needs a path, a comma and a
	 * second value.
	 */
	static public String audioLable2Html(int index, String lable){
		return "\r<input name='audio" + index + "'" + " type=\"image\" onClick=\"javascript:music(" + "'" + jsString(lable) + "'" + ")\" src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/listen_down.png'\" onMouseOut=\"this.src='file:///android_asset/listen_up.png'\">";
	}
	
	static public String flashLable2Html(int index, String lable){
		return "\r<input name='flash" + index + "'" + " type=\"image\" onClick=\"javascript:flash(" + "'" + jsString(lable) + "'" + ")\" src=\"file:///android_asset/flash_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/flash_down.png'\" onMouseOut=\"this.src='file:///android_asset/flash_up.png'\">";
	}
	
	/**
	 * Opens a span named Point plus the index, e.g. Point3.
	 */
	static public String pointLable2Html(int index){
		return "\r<span name='Point" + index + "'>";
		
	}
	
	static public String reciteLable2Html(){
		return "\r<span name=\"repeat\">";
	}
	

	/**
	 * Closes the most recently opened span from any span-opening method here.
	 */
	static public String endLable2Html(int index){
		return "</span>";
	}
}
