/*
 * Renders a parsed two-byte text stream into an HTML page for recitation practice. Outside a
 * recite-begin/recite-end pair, the media, text, color, fill, wrong, point and image label
 * handlers skip their tag instead of emitting it, and nomalText2Html skips plain text. The
 * isRecite flag is the state they all branch on: reciteBeginLabel2Html sets it and
 * reciteEndLabel2Html clears it, so labels must arrive in stream order. Inside a block, show
 * labels become a font element named "show". changeTag then marks up the finished HTML with
 * SenReciteAddNode or WordReciteAddNode, chosen by easyDangBanType, and turns marker strings into
 * HTML entities.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.lianxi.recitetext.utils.MbrFileRead;
import com.hp.provider.ConstPara;

/**
 * 背诵播放
 */

public class ReciteMbrParseAdapter extends DefaultMbrParseAdapter {

	/**
	 * Values compared with easyDangBanType in changeTag: SENRECITEADDNODE selects sentence
	 * marking, and any other value, not just WORDRECITEADDNODE, selects word marking.
	 */
	public static final int SENRECITEADDNODE = 0;
	public static final int WORDRECITEADDNODE = 1;

	/**
	 * True from a recite-begin label until the next recite-end label. It starts false, so content
	 * before the first recite-begin is skipped.
	 */
	private boolean isRecite =false;
	private int easyDangBanType = 0;//0,整句模式；1,字词模式
	/**
	 * Fraction of counted units that get a Point span when the HTML has none. For example, 0.3 of
	 * 10 units gives (int)3.0 = 3 Point spans. It is passed to the marker constructor in
	 * changeTag.
	 */
	private float easyRecitePercent = 0.3f;
	
	public ReciteMbrParseAdapter(Mbr mbr){
		super(mbr);
	}
		
	public ReciteMbrParseAdapter(Mbr mbr, int easyDangBanType) {
		this(mbr);
		this.easyDangBanType =easyDangBanType;
	}
	/**
	 * Each constructor chains to the shorter one, so a setting left out keeps its field default:
	 * mode 0 and 0.3.
	 */
	public ReciteMbrParseAdapter(Mbr mbr, int easyDangBanType, float easyRecitePercent) {
		this(mbr, easyDangBanType);
		this.easyRecitePercent = easyRecitePercent;
	}
	
	public float getEasyRecitePercent() {
		return easyRecitePercent;
	}

	public void setEasyRecitePercent(float easyRecitePercent) {
		this.easyRecitePercent = easyRecitePercent;
	}

	public int getEasyDangBanType() {
		return easyDangBanType;
	}

	public void setEasyDangBanType(int easyDangBanType) {
		this.easyDangBanType = easyDangBanType;
	}
		
	@Override
	public String getHtmlHead() {
		StringBuffer  adapterHead  = new StringBuffer();
		adapterHead.append("<!DOCTYPE HTML>");
		adapterHead.append("<html>");
		adapterHead.append("\r<head>");
		adapterHead.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		adapterHead.append("\r <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi\" />");
		adapterHead.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min-xxhdpi.css\" type=\"text/css\"/>");
		adapterHead.append("\r<script type=\"text/javascript\" src=\"file:///android_asset/zepto.min.js\"></script>");
		// Padding depends on exact float equality with ConstPara.CONFIG.DPI_RATE: 10px per side
		// only at 2.0, and 60px for 1.5 and every other rate.
		if(ConstPara.CONFIG.DPI_RATE == 2.0f){
			adapterHead.append("\r <body style=\" padding-left:10px; padding-right:10px\">");
		}else if(ConstPara.CONFIG.DPI_RATE == 1.5f){
			adapterHead.append("\r <body style=\" padding-left:60px; padding-right:60px\">");
		}else{
			adapterHead.append("\r <body style=\" padding-left:60px; padding-right:60px\">");
		}
		adapterHead.append("\r </head>");
		return adapterHead.toString();
	}

	@Override
	public String getHtmlFoot() {
		StringBuffer  adapterFoot  = new StringBuffer();
		// Loaded after the content built between head and foot, so the script runs after that
		// markup has been parsed.
		adapterFoot.append("\r<script type=\"text/javascript\" src=\"file:///android_asset/beisong.min.js\"></script>");
		adapterFoot.append("</html>");
		return adapterFoot.toString();
	}
	
	/*
	 * 图片标签
	 */
	@Override
	public int imageLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder, MbrFileRead mbrStream) {
		// Outside a recite block the tag is skipped. The label length passed to findEndTag is
		// added back to its result, so each handler below uses the same *_LABEL_LEN for both.
		return isRecite?super.imageLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+IMAGE_LABEL_LEN)+IMAGE_LABEL_LEN;
	}

	@Override
	public int textBeginLabel2Html(byte[] textData,
			int curPoint, StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		// Same pattern as imageLabel2Html: inside a block the superclass handles the label,
		// otherwise only the skip position is returned and nothing is appended.
		return isRecite?super.textBeginLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+TEXTBEGIN_LABEL_LEN)+TEXTBEGIN_LABEL_LEN;
	}

	@Override
	public int textEndLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.textEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+TEXTEND_LABEL_LEN)+TEXTEND_LABEL_LEN;
	}

	@Override
	public int colorBeginLabel2Html(byte[] textData,
			int curPoint, StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.colorBeginLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+COLORBEGIN_LABEL_LEN)+COLORBEGIN_LABEL_LEN;
	}

	@Override
	public int colorEndLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.colorEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+COLOREND_LABEL_LEN)+COLOREND_LABEL_LEN;
	}

	@Override
	public int fillLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.fillLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+FILL_LABEL_LEN)+FILL_LABEL_LEN;
	}

	@Override
	public int wrongBeginLabel2Html(byte[] textData,
			int curPoint, StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.wrongBeginLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+WRONGBEGIN_LABEL_LEN)+WRONGBEGIN_LABEL_LEN;
	}

	@Override
	public int wrongEndLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.wrongEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+WRONGEND_LABEL_LEN)+WRONGEND_LABEL_LEN;
	}

	@Override
	public int videoLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.videoLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+VIDEO_LABEL_LEN)+VIDEO_LABEL_LEN;
	}

	@Override
	public int audioBeginLabel2Html(byte[] textData,
			int curPoint, StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.audioBeginLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+AUDIOBEGIN_LABEL_LEN)+AUDIOBEGIN_LABEL_LEN;
	}

	@Override
	public int audioEndLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.audioEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+AUDIOEND_LABEL_LEN)+AUDIOEND_LABEL_LEN;
	}

	@Override
	public int audioLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.audioLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+AUDIO_LABEL_LEN)+AUDIO_LABEL_LEN;
	}

	@Override
	public int flashLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		return isRecite?super.flashLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+FLASH_LABEL_LEN)+FLASH_LABEL_LEN;
	}
	@Override
	public int pointBeginLabel2Html(byte[] textData,
			int curPoint, StringBuilder htmlBuilder, MbrFileRead mbrStream) {
		return isRecite?super.pointBeginLabel2Html(textData, curPoint, htmlBuilder,mbrStream):findEndTag(textData, curPoint+POINTBEGIN_LABEL_LEN)+POINTBEGIN_LABEL_LEN;
	}

	@Override
	public int pointEndLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder, MbrFileRead mbrStream) {
		return isRecite?super.pointEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream):findEndTag(textData, curPoint+POINTEND_LABEL_LEN)+POINTEND_LABEL_LEN;
	}
	
	/*
	 * 开始背诵标签
	 */
	@Override
	public int reciteBeginLabel2Html(byte[] textData,
			int curPoint, StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		// Set before delegating, so the label handlers that follow see the block as open.
		isRecite = true;
		return	super.reciteBeginLabel2Html(textData,curPoint, htmlBuilder,mbrStream);
	}
	/*
	 * 结束背诵标签
	 */
	@Override
	public int reciteEndLabel2Html(byte[] textData, int curPoint,
			StringBuilder htmlBuilder,MbrFileRead mbrStream) {
		if(isRecite){	
			// Text is two bytes per character, low byte first, so 0x0a 0x00 is LF and 0x0d 0x00 is
			// CR. A <br> is added only when the character before this label is neither. The
			// character after the RECITEEND_LABEL_LEN-byte label must also not be 0x3c 0x00
			// followed by 0x0b, and at least seven bytes must follow the label.
			if(curPoint > 4 && (textData[curPoint-2]!=0x0a||textData[curPoint-1]!=0x00)&&(textData[curPoint-2]!=0x0d||textData[curPoint-1]!=0x00)){
				//判断前面是否存在换行符，如果存在，就不多一个换行符
				int startpos = curPoint+RECITEEND_LABEL_LEN;
				//判断后面是否是换行符，如果存在，就不多一个换行符
				if(!((startpos+5 >= (textData.length-1)) || (textData[startpos]==0x3c&&textData[startpos+1]==0x00&&textData[startpos+2]==0x0b))){
					htmlBuilder.append("<br>");	
				}
			}
		}
		// Cleared only after the <br> check, because that check must run while the block is still
		// open. It is cleared even if no block was open, and the superclass handles the end label
		// in both cases.
		isRecite = false;
		return super.reciteEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream);
	}
	/*
	 * 开始显示标签
	 */
	@Override
	public int showBeginLabel2Html(byte[] textData, int curPoint,StringBuilder htmlBuilder, MbrFileRead mbrStream) {
		// Inside a block, the superclass output is replaced by a font element named "show".
		// SenReciteAddNode later finds these elements and copies them without markers, so the tag
		// text must stay exactly as written here.
		if(isRecite){
			htmlBuilder.append("<font name=\"show\">");
			return findEndTag(textData, curPoint+SHOWBEGIN_LABEL_LEN)+SHOWBEGIN_LABEL_LEN;
		}else{
			return super.showBeginLabel2Html(textData, curPoint, htmlBuilder,mbrStream);
		}						
	}
	/*
	 * 停止显示标签
	 */
	@Override
	public int showEndLabel2Html(byte[] textData, int curPoint, StringBuilder htmlBuilder, MbrFileRead mbrStream) {
		// Closes the element opened by showBeginLabel2Html. Both labels must fall inside the same
		// block, or the font pair is left unbalanced.
		if(isRecite){
			htmlBuilder.append("</font>");
			return findEndTag(textData, curPoint+SHOWEND_LABEL_LEN)+SHOWEND_LABEL_LEN;
		}else{
			return super.showEndLabel2Html(textData, curPoint, htmlBuilder, mbrStream);
		}				
	}
	/*
	 * 普通文本
	 */
	@Override
	public int nomalText2Html(byte[] textData, int curPoint,StringBuilder htmlBuilder, MbrFileRead mbrStream) {
		if(isRecite){
			return super.nomalText2Html(textData, curPoint, htmlBuilder, mbrStream);
		}else{
			// The scan starts at curPoint+2, so the first character is never tested. It steps two
			// bytes at a time and stops at a 0x3c 0x00 pair ('<' in this two-byte order) or when
			// fewer than three bytes remain. For example, "ab<x" (8 bytes) from 0 stops at 4 and
			// returns 4 bytes consumed.
			int startpos = curPoint;
			//跳过文本，直到下一个标签
			for(curPoint +=2;curPoint< (textData.length-2) && ((0x003c!=textData[curPoint]) || textData[curPoint+1]!=0x0000);curPoint +=2){
				
			}
			return curPoint-startpos;
		}	
	}

	@Override
	public String changeTag(String htmlStr,boolean isChange) {
		// Null passes through unchanged, whatever isChange is.
		if(htmlStr == null){
			return null;
		}else if(isChange){
			//加入软件可执行的标签
			if(easyDangBanType == SENRECITEADDNODE){
				// A new marker object is made on each call, so its open-span flags and random
				// Point sample start fresh.
				htmlStr = new SenReciteAddNode(easyRecitePercent).addReciteNode(htmlStr);
			}else{
				htmlStr = new WordReciteAddNode(easyRecitePercent).addReciteNode(htmlStr);
			}
			
			// These replacements run after the markers are added because the run pattern in the
			// marker classes treats the third marker as part of a run, keeping a marked space
			// inside the spans. Converting it earlier would leave '&' and ';' characters that
			// split runs.
			return htmlStr.replaceAll("%&&&&&&&&&&&&&&%", "&lt;")
				 		 .replaceAll("%&&&&&&&&&&&&&&&%", "&gt;")
				 		 .replaceAll("%&&&&&&&&&&&&&%", "&nbsp; ");
		}else{
			return htmlStr;
		}
	}
	
}
