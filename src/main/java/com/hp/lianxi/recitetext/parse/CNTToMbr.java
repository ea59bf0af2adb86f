/*
 * Builds a recitation HTML page from a content file and a voice file. parse2Html has ParseCnt
 * produce an HTML body and passes it through changeBody, which adds recite nodes and swaps
 * placeholder markers for entities. It then wraps the body in a head, a styled div and a foot, and
 * writes the result to saveDir plus index.html. The subject and easyRecitePercent values are read
 * during parse2Html, so they must be set before calling it.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.fudao.kewentingdu.ParseCnt;
import com.hp.lianxi.recitetext.utils.MbrDataException;
import com.hp.provider.ConstPara;
import com.hp.tuozhan.mbrparse.FileUtil;
import com.hp.tuozhan.mbrparse.MbrTag2Html;

public class CNTToMbr {
	/**
	 * The markers differ only in how many ampersands sit between the percent signs, so none can
	 * occur inside another, and the order of the replacements in changeBody does not change the
	 * result.
	 */
	public static final String SPECIAL_LT = "%&&&&&&&&&&&&&&%";
	public static final String SPECIAL_GT = "%&&&&&&&&&&&&&&&%";
	public static final String SPECIAL_SPACE = "%&&&&&&&&&&&&&%";
	private String cntPath = null;
	private String vcePath = null;
	private int subject = 0;
	protected String saveDir = ".mbrview/";
	private float easyRecitePercent = 0.3f;
	
	public CNTToMbr(String cntPath,String vcePath) {
		ConstPara.logd("cntPath"+cntPath);
		ConstPara.logd("vcePath"+vcePath);
		this.cntPath = cntPath;
		this.vcePath = vcePath;
	}
	public CNTToMbr(String cntPath,String vcePath, int subject) {
		this(cntPath, vcePath);
		this.subject = subject;
	}
	public int getSubject() {
		return subject;
	}
	public void setSubject(int subject) {
		this.subject = subject;
	}
	
	public float getEasyRecitePercent() {
		return easyRecitePercent;
	}
	public void setEasyRecitePercent(float easyRecitePercent) {
		this.easyRecitePercent = easyRecitePercent;
	}
	public String title2Html( String title ) {
		String fontClass = MbrTag2Html.getTopTitleFont();
		return "\r<p name=\"title\"> <div  class = \""+ fontClass +"\" >"+title+"</div></p>";
	}
	
	public String textStart2Html(String titleStr ) {
		String fontClass = MbrTag2Html.getContentFont(titleStr);
		return "\r<p> <div class=\""+ fontClass + "\">";
	}
	public String textEnd2Html() {
		return "\r</div></p>";
	}
	
	public String parse2Html() throws MbrDataException  {
		ParseCnt mcnt = new ParseCnt(cntPath,vcePath);
		
		String headStr = getHtmlHead();
		String footStr = getHtmlFoot();
		String cntString;
		
		// Only subject 1 selects body variant 0; the default subject 0 and any other value select
		// variant 1.
		if(1 ==  getSubject()){
			cntString = mcnt.getHtmlBody(0);
		}else{
			cntString = mcnt.getHtmlBody(1);
		}
		
		if(cntString == null){
			throw new MbrDataException("cntString is null");
		}
		String bodyStr = changeBody(cntString);
		
		StringBuilder appendHtml = new StringBuilder();
		appendHtml.append(headStr);
		appendHtml.append("\n<body>");
		String bodyStart = textStart2Html(null);
		// The null checks let a subclass override textStart2Html or textEnd2Html to return null
		// and drop the wrapping div.
		if(bodyStart != null){
			appendHtml.append(bodyStart);
		}
		
		appendHtml.append(bodyStr);
		
		String bodyEnd = textEnd2Html();
		
		if(bodyEnd != null){
			appendHtml.append(bodyEnd);
		}
		appendHtml.append("\n</body>");
		appendHtml.append(footStr);
		// With the default saveDir this is the relative path .mbrview/index.html; the caller
		// receives whatever FileUtil.saveHtmlFile returns.
		String htmlpath = saveDir+"index.html";
		return FileUtil.saveHtmlFile(htmlpath, appendHtml.toString());
	}
	
	private String changeBody(String oldBody){
		// replaceAll treats the markers as regular expressions, but percent signs and ampersands
		// have no special meaning there, so they match literally; the replacement strings contain
		// no dollar sign or backslash either.
		return new WordReciteAddNode(easyRecitePercent).addReciteNode(oldBody).replaceAll(SPECIAL_LT, "&lt;").replaceAll(SPECIAL_GT, "&gt;").replaceAll(SPECIAL_SPACE, "&nbsp; ");
	
	}
	
	private String getHtmlHead() {
		StringBuffer htmlBuff = new StringBuffer();
		htmlBuff.append("<!DOCTYPE HTML>");
		htmlBuff.append("<html>");
		htmlBuff.append("\r<head>");
		htmlBuff.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		htmlBuff.append("\r <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi\" />");
		// DPI_RATE is compared exactly, so 2 picks the xhdpi sheet, 1.5 picks the hdpi sheet, and
		// any other rate, such as 3 or 1.33, falls to the default sheet.
		if(ConstPara.CONFIG.DPI_RATE == 2f){
			htmlBuff.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min-xhdpi.css\" type=\"text/css\"/>");
		}else if(ConstPara.CONFIG.DPI_RATE == 1.5f){
			htmlBuff.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min-hdpi.css\" type=\"text/css\"/>");
		}else{
			htmlBuff.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min.css\" type=\"text/css\"/>");
		}
		htmlBuff.append("\r<script type=\"text/javascript\" src=\"file:///android_asset/zepto.min.js\"></script>");
		htmlBuff.append("\r </head>");
		return htmlBuff.toString();
	}
	
	
	private String getHtmlFoot() {
		StringBuffer htmlBuff = new StringBuffer();
		htmlBuff.append("\r<script type=\"text/javascript\" src=\"file:///android_asset/beisong.min.js\"></script>");
		htmlBuff.append("</html>");
		return htmlBuff.toString();
	}
	
	

	
}
