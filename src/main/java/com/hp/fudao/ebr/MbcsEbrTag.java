/*
 * Recognizes two-byte markers as opening or closing tags for font style, font color and pictures,
 * and maps opening markers to style and color constants. Each marker table in EbrTagApi is read as
 * four-byte records: bytes 0-1 of a record are the opening marker and bytes 2-3 the closing
 * marker. The is*Tag methods scan the opening pairs, the is*TagEnd methods scan the closing pairs,
 * and getFontStyle and getFontColor test fixed record positions.
 */
package com.hp.fudao.ebr;

public class MbcsEbrTag implements EbrTagApi {

	@Override
	public boolean isFontStyleTag(byte[] buf) {
		boolean is=false;
		// Only a buffer of exactly two bytes can match; any other length returns false without
		// touching the table.
		if(buf.length==2){
			// The bound length-4 stops at the last whole record, so trailing bytes that don't fill
			// four are never read; a 20-byte table is checked at i = 0, 4, 8, 12 and 16.
			for(int i=0;i<=EbrTagApi.font_style_mbcs.length-4;i=i+4){
				if(buf[0]==EbrTagApi.font_style_mbcs[i]&&buf[1]==EbrTagApi.font_style_mbcs[i+1]){
					is=true;
					break;
				}
			}
		}else{
			is=false;
		}
		return is;
	}

	@Override
	public int getFontStyle(byte[] buf) {
		int style=EbrTagApi.NORMAL_FONT;

		if((buf[0]==EbrTagApi.font_style_mbcs[0]&&buf[1]==EbrTagApi.font_style_mbcs[1])){
			style= EbrTagApi.BOLD_FONT;
		}else if((buf[0]==EbrTagApi.font_style_mbcs[0+0+2+2]&&buf[1]==EbrTagApi.font_style_mbcs[0+0+2+3])){
			style= EbrTagApi.ITALIC_FONT;						
		}else if((buf[0]==EbrTagApi.font_style_mbcs[0+0+2+2+2+2]&&buf[1]==EbrTagApi.font_style_mbcs[0+0+2+2+2+3])){
			style= EbrTagApi.BOLDITALIC_FONT;						
		}else if((buf[0]==EbrTagApi.font_style_mbcs[0+0+2+2+2+2+2+2]&&buf[1]==EbrTagApi.font_style_mbcs[0+0+2+2+2+2+2+3])){
			style= EbrTagApi.LINK_FONT;						
		}else if((buf[0]==EbrTagApi.font_style_mbcs[0+0+2+2+2+2+2+2+2+2]&&buf[1]==EbrTagApi.font_style_mbcs[0+0+2+2+2+2+2+2+2+3])){
			style= EbrTagApi.LINE_FONT;						
		}
		return style;
	}

	@Override
	public boolean isFontColorTag(byte[] buf) {
		boolean is=false;
		if(buf.length==2){
			for(int i=0;i<=EbrTagApi.font_color_mbcs.length-4;i=i+4){
				if(buf[0]==EbrTagApi.font_color_mbcs[i]&&buf[1]==EbrTagApi.font_color_mbcs[i+1]){
					is=true;
					break;
				}
			}
		}else{
			is=false;
		}
		return is;
	}
	
	@Override
	public boolean isPicTag(byte[] buf) {
		boolean is=false;
		if(buf.length==2){
			for(int i=0;i<=EbrTagApi.pic_mbcs.length-4;i=i+4){
				if(buf[0]==EbrTagApi.pic_mbcs[i]&&buf[1]==EbrTagApi.pic_mbcs[i+1]){
					is=true;
					break;
				}
			}
		}else{
			is=false;
		}
		return is;
	}

	@Override
	public int getFontColor(byte[] buf) {
		int color=EbrTagApi.NORMAL_COLOR;

		if((buf[0]==EbrTagApi.font_color_mbcs[0]&&buf[1]==EbrTagApi.font_color_mbcs[1])){
			color= EbrTagApi.RED_COLOR;
		}else if((buf[0]==EbrTagApi.font_color_mbcs[0+0+2+2]&&buf[1]==EbrTagApi.font_color_mbcs[0+0+2+3])){
			color= EbrTagApi.REDBOLD_COLOR;						
		}else if((buf[0]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2]&&buf[1]==EbrTagApi.font_color_mbcs[0+0+2+2+2+3])){
			color= EbrTagApi.GREEN_COLOR;						
		}else if((buf[0]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2+2+2]&&buf[1]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2+2+3])){
			color= EbrTagApi.BLUE_COLOR;						
		}else if((buf[0]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2+2+2+2+2]&&buf[1]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2+2+2+2+3])){
			color= EbrTagApi.ORANGE_COLOR;						
		}else if((buf[0]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2+2+2+2+2+2+2]&&buf[1]==EbrTagApi.font_color_mbcs[0+0+2+2+2+2+2+2+2+2+2+3])){
			color= EbrTagApi.GRAY_COLOR;						
		}
		return color;
	}
	
	
	@Override
	public boolean isFontStyleTagEnd(byte[] buf) {
		boolean is=false;
		if(buf.length==2){
			for(int i=0;i<=EbrTagApi.font_style_mbcs.length-4;i=i+4){
				// The +2 and +3 offsets compare against the closing half of each record instead of
				// the opening half.
				if(buf[0]==EbrTagApi.font_style_mbcs[i+2]&&buf[1]==EbrTagApi.font_style_mbcs[i+3]){
					is=true;
					break;
				}
			}
		}else{
			is=false;
		}
		return is;
	}

	@Override
	public boolean isFontColorTagEnd(byte[] buf) {
		boolean is=false;
		if(buf.length==2){
			for(int i=0;i<=EbrTagApi.font_color_mbcs.length-4;i=i+4){
				if(buf[0]==EbrTagApi.font_color_mbcs[i+2]&&buf[1]==EbrTagApi.font_color_mbcs[i+3]){
					is=true;
					break;
				}
			}
		}else{
			is=false;
		}
		return is;
	}

	@Override
	public boolean isPicTagEnd(byte[] buf) {
		boolean is=false;
		if(buf.length==2){
			for(int i=0;i<=EbrTagApi.pic_mbcs.length-4;i=i+4){
				if(buf[0]==EbrTagApi.pic_mbcs[i+2]&&buf[1]==EbrTagApi.pic_mbcs[i+3]){
					is=true;
					break;
				}
			}
		}else{
			is=false;
		}
		return is;
	}



}
