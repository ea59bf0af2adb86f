/*
 * Builds HTML fragments as Java strings for exercise pages shown in an Android web view, along
 * with the page script those fragments call. The fragments cover question rows, radio buttons,
 * checkboxes, answer text areas, images and play buttons. Content items are turned into markup by
 * groupContentByflag, which picks an image, styled-text or answer-box builder from each item's
 * flag. The list methods join those results and give each item the id "num,index". The page
 * script's show() sends answers back as "id|value^" entries, and getAnswerMap parses that string
 * into a map. Once that map is stored with setAnsmap, setEditeTextState reads it to fill read-only
 * answer boxes, so it must be set before those boxes are rendered.
 */
package com.hp.fudao.util;

import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.LibMenuBean;
import com.hp.fudao.bean.PhotoOrTextOrBlank;

import java.util.ArrayList;
import java.util.HashMap;

public class HtmlUtil {
	public static final int BORDER = 0;     //控制文本框边框
    //判断题答题环节
    public static String judge_answer_html(String tablecontent,String src){
          // The outer div is relatively positioned, so the absolutely positioned image from
          // divfloatImg is placed against this block. A null src leaves the inner div empty.
          return "<div style=\"position:relative \"><div>" +
          		"<div>"+tablecontent+"</div>" +
            "<div >"+(src==null?"":divfloatImg(src))+"</div>"+
          "</div></div>";
    }
    
    private static String divfloatImg(String src){
    	// Puts the image 400px from the left and 15px above the bottom of the nearest positioned
    	// ancestor, which is the wrapper built in judge_answer_html.
    	return  "<div  style=\"position:absolute; margin-bottom:15px; left: 400px; bottom:15px\"><img src="+src+" width=\"70\" height=\"58\" /></div>";
    	
    }
 //图片不换行   
    public static String image_bnan(String src,int w,int h){
        // Base image builder that the other image_ methods wrap with <br> tags. A click calls the
        // page function myphoto with the same src, and the scripts from getJavaScript and
        // getErrScript pass it on to contact.photo or errcontact.photo.
        String html = " <img src="+src+" width="+w+" height="+h+"  name=\"Submit\" value=\"value\" onClick=\"javascript:myphoto(\'"+src+"\');\">";
      return html;
    }
    //图片前换行,后不换行,前端显示上一句末尾单词，添加空行
    public static String image_byan(String src,int w,int h){
        return "<br>"+image_bnan(src,w,h);
    }
    
//图片前不换行,后换行,前端显示下一句应出现到行头
    public static String image_bnay(String src,int w,int h){
        return image_bnan(src,w,h)+"<br>";
    }
    //图片前换行,后换行，前端为下一句添加了空行，且图片单占一行
    public static String image_byay(String src,int w,int h){
        return "<br>"+image_bnan(src,w,h)+"<br>";
    }
    
    //选择题单选按钮
    public static String singleRadio(String num,int selectnum){
    	// All options of one question share the name "mygroup"+num, so the browser lets only one
    	// be checked. The id "num,selectnum" and the value are what show() sends for a checked
    	// option. The onclick handler change() colours the second element cell of the option's
    	// row.
    	return "<input style=\"margin-top:1px \" type='radio' onclick=\"change(this)\" name='mygroup"+num+"' value='"+selectnum+"'  id="+num+","+selectnum+">";
    }
    
    //选择题单选按钮单选选中状态
    public static String singleRadioChecked(String num,int selectnum){
    	// Has no id or onclick. If show() collects it while it is checked, the entry starts with
    	// an empty id, and getAnswerMap drops entries like that.
    	return "<input style=\"margin-top:1px \"  type='radio' name='mygroup"+num+"' value='"+selectnum+"' checked disabled>";
    }
    
    //选择题单选按钮没有选中状态
    public static String singleRadioDisabled(String num,int selectnum){
    	return "<input style=\"margin-top:1px \"  type='radio' name='mygroup"+num+"' value='"+selectnum+"' disabled>";
    }
    //选择题多选按钮
    public static String singleCheckbox(String num,int selectnum){
    	// Boxes of one question share the name "mycheckbox"+num but are checked independently.
    	// show() reports each checked box as its own "num,selectnum|selectnum" entry.
    	return "<input style=\"margin-top:1px \"  type='checkbox'  onclick=\"change(this)\" name='mycheckbox"+num+"' value='"+selectnum+"' id="+num+","+selectnum+">";
    }
    public static String htmlSpecialFlag(String content){
    	// Content goes into the span unescaped, after two leading spaces.
    	return "<span style=\"color:#FF0000; font-weight:bold \">  "+content+"</span>";
    }
    //选择题多选按钮选中状态
    public static String singleCheckboxChecked(String num,int selectnum){
    	// Unlike singleCheckbox, the value here is "num selectnum" with a space, and there is no
    	// id.
    	return "<input style=\"margin-top:1px \"  type='checkbox' name='mycheckbox"+num+"' value='"+num+" "+selectnum+"' checked  disabled>";
    }
    
    //选择题多选按钮没有选中状态
    public static String singleCheckboxDisabled(String num,int selectnum){
    	return "<input style=\"margin-top:1px \" type='checkbox' name='mycheckbox"+num+"' value='"+num+" "+selectnum+"'disabled>";
    }
    
    //播放按钮状态
    public static String musicBottomDisabled(String num){
    	// Shows the same idle icon as musicBottom but has no click or hover handlers, so it cannot
    	// start playback.
    	return "<input style=\"margin-top:1px \"  name='mybutton"+num+"'  type=\"image\" src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" >";
    }
    
    public static String musicBottom(String num,String src,int count){
    	// src and count are joined into one comma-separated argument, for example
    	// music('a.mp3,2'), which the page script forwards unchanged to contact.playMusic.
    	// Hovering swaps the icon between listen_down and listen_up.
    	return "<input name='mybutton"+num+"'  type=\"image\" onClick=\"javascript:music(\'"+src+","+count+"\')\" src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src=\'file:///android_asset/listen_down.png\'\" onMouseOut=\"this.src=\'file:///android_asset/listen_up.png\'\">";
    }
    
    //填空题输入状态
    public static String inputTextEdit(String num,int textlen){
        // The same limit, textlen+8, sets both the column count and TextLimit's cap. TextLimit
        // cuts the text at getMaxEndIndex, which counts characters above code 255 as two units.
        // With textlen 4 the cap is 12: six CJK characters reach n=12, the seventh makes n=14, so
        // the text is cut to six characters.
        return "<textarea name="+num+" id="+num+" style=\"color:#009933;word-wrap:normal\" class=\"testedit\" rows=\"1\" cols="+(textlen+8)+" onBlur=\"TextLimit(this,"+(textlen+8)+",1)\" onKeyDown=\"TextLimit(this,"+(textlen+8)+",1)\" onKeyUp=\"TextLimit(this,"+(textlen+8)+",1)\"></textarea>";
    }
    //填空题没有输入状态
    public static String noInputTextEdit(String num,int textlen,String value){
    	// The saved answer is escaped, so quotes or a "</textarea>" inside it stay as text and do
    	// not end the element.
    	return "<textarea name="+num+" id="+num+" style=\"color:#009933;word-wrap:normal\" class=\"testedit\" rows=\"1\" cols="+(textlen+8)+" onBlur=\"TextLimit(this,"+(textlen+8)+",1)\" onKeyDown=\"TextLimit(this,"+(textlen+8)+",1)\" onKeyUp=\"TextLimit(this,"+(textlen+8)+",1)\" readonly=\"readonly\" disabled=\"disabled\" >"+escapeText(value)+"</textarea>";
    }
    
    /**
     * Replaces the five HTML-special characters with entities and leaves everything else
     * unchanged. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null input returns null
     * rather than an empty string.
     */
    private static String escapeText(String text){
    	if(text == null){
    		return null;
    	}
    	// The initial capacity is the input length, and the builder grows when entities lengthen
    	// the output.
    	StringBuilder sb = new StringBuilder(text.length());
    	for(int i = 0; i < text.length(); i++){
    		char c = text.charAt(i);
    		switch(c){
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
    
    //整篇作文可编辑框
    public static String divInputContent(String id){
        // The box starts at 180px high. On each edit it calls ResizeTextarea from the
        // ResizeTextArea script, which sets the height to the content's scroll height, kept
        // between 180 and 900px. That script must be on the page.
        return "<tr><td><textarea id='"+id+"' onkeyup=\"ResizeTextarea('"+id+"')\" onpropertychange=\"ResizeTextarea('"+id+"')\"  oninput=\"ResizeTextarea('"+id+"')\"style=\"width:100%;height:180px;overflow-y:visible;color: #009933;border:1px solid #000000;font-size:24px\"></textarea></td></tr>";
    }
    //整篇作文不可编辑框
    public static String divDisableInputContent(String id,String value,String height){
    	// height is inserted as a CSS value, so it needs its unit, such as "300px". show() reports
    	// each filled textarea as "id|height,value^", so a stored height has this form.
    	return "<tr><td><textarea id='"+id+"' style=\"width:100%;height:"+height+";overflow-y:visible;color: #009933;border:1px solid #000000\" readonly disabled>"+escapeText(value)+"</textarea></td></tr>";
    }
    
    
    //一级标题
    public static String subtitleLayout(String content){
        // Spans two columns, so in a two-column table it fills the whole row.
        return  "<tr style=\"font-size:24px \" ><td colspan=\"2\">"+content+"</td></tr>";
    }
    
  //链接题目
  	public static String subLinktitleLayout(String content){
  			// Spans three columns.
  			return  "<tr style=\"padding-bottom:5px;font-size:24px \"><td colspan=\"3\">"+content+"</td></tr>";
  		}
    
    //二级标题
    public static String subtitleSelectLayout(String btn,String content){
        // The first, 5px cell holds the button markup, such as the output of setRadioSelectState,
        // and the second holds the option text.
        String html =  "<tr style=\"padding-bottom:5px ;font-size:24px \" ><td width=\"5px\">"+btn+"</td><td>"+content+"</td></tr>";
        return html;
    }
    
    //三级内容
    public static String subexplainLayout(String num,String content){
    	// The number sits right-aligned at the top of a narrow first cell.
    	return "<tr style=\"font-size:24px \"><td width=\"3px\" align=\"right\" valign=\"top\">"+num+"</td><td>"+content+"</td></tr>";
    }
    
    public static String menuSubexplainLayou(BaseBean bean){
    	// The cast throws ClassCastException if bean is not a LibMenuBean. The first cell is left
    	// empty so the name lines up with second-column content.
    	LibMenuBean menu = (LibMenuBean)bean;
    	return "<tr style=\"font-size:24px \" align=\"left\"  valign=\"top\"><td></td><td>"+menu.menuName+"</td></tr>";
    }
    
    public static String menuTestSublayout(BaseBean bean){
    	LibMenuBean menu = (LibMenuBean)bean;
    	// Wraps the menu name in its own full-width, one-cell table instead of returning a bare
    	// row.
    	StringBuffer buf = new StringBuffer();
    	buf.append("<table style=\"padding-bottom:10px;font-size:24px\" width=\"100%\" border=0  cellspacing=\"0\" cellpadding=\"0\">");
    	buf.append("<tr align=\"left\"  valign=\"top\"><td>"+menu.menuName+"</td></tr>");
    	buf.append("</table>");
    	return buf.toString();
    }
    
    public static String setImageType(PhotoOrTextOrBlank ptb){
    	String html ="";
    	String data = ptb.getPhotosrc();
		// Both width and height are divided by 1.5, and the results are truncated: a width of 151 gives 100.
		int w =(int) (ptb.getPhoto_width()/1.5); //根据dpi的比例变换
		int h =(int) (ptb.getPhoto_height()/1.5);
		int imagetype = ptb.getPhoto_showType();
		String imgsrc ="";
		if(!StringUtil.isNullOrEmpty(data)){
			imgsrc = "file://" +data;
		}else{
			imgsrc = "file:///android_asset/no_img.png";
		}

    	// Types 4, 5 and 6 all produce the same markup, with a break before and after. Any unknown
    	// type renders like type 1, with no breaks.
    	switch(imagetype){
	    	case 1://图片不换行   
	    		html += image_bnan(imgsrc,w,h);
	    		break;
	    	case 2: //图片前换行,后不换行,前端显示上一句末尾单词，添加空行
	    		html += image_byan(imgsrc,w,h);
	    		break;
	    	case 3://图片前不换行,后换行,前端显示下一句应出现到行头
	    		html += image_bnay(imgsrc,w,h);
		    	break;
	    	case 4://图片前换行,后换行，前端为下一句添加了空行，且图片单占一行
	    		html += image_byay(imgsrc,w,h);
	    		break;
	    	case 5: //图片左右环文
		    	html += image_byay(imgsrc,w,h);
		    	break;
	    	case 6: //图片上下环文
		    	html += image_byay(imgsrc,w,h);
		    	break;

	    	default:
	    		html += image_bnan(imgsrc,w,h);
	    		break;
    	}
    	return html;
    }
    
    /**
     * Builds one styled span for a text item. style 1 is bold, 2 is italic and 3 is both. mark 4
     * underlines and 5 strikes through. Any other value leaves the property empty, for example
     * "font-weight:;", which the browser ignores. The colour is written after "#", so it must be a
     * hex value without the hash.
     */
    public static String setFontText(PhotoOrTextOrBlank ptb){
    	int mark = ptb.getMark();
		int fonttype =ptb.getStyle();
		String fontstyle ="";
		String fontweight ="";
		String textDecoration ="";
		String fontcolor = ptb.getColor();
		String text = ptb.getTextResoure();

		switch(fonttype){
		case 1:
			fontstyle="";
			fontweight="bold";
			break;
		case 2:
			fontstyle="italic";
			fontweight="";
			break;
		case 3:
			fontstyle="italic";
			fontweight="bold";
			break;
		default:
			break;
		}
			switch(mark){
			case 4:
				textDecoration ="underline";
				break;
			case 5:
				textDecoration ="line-through";
				break;
			default:
				break;
		}
			// The text is cleaned before it goes into the span. dealDigitalFlags then runs over
			// the whole span, including its style markup.
			text = StringUtil.replaceStr(text); //去掉字符的html字母
			text= StringUtil.dealDigitalFlags("<span  style=\" color:#"+fontcolor+"; font-style:"+fontstyle+"; font-weight:"+fontweight+"; text-decoration:"+textDecoration+"\">"+text+"</span>");
    	return text;
    }
    /**
     * flag 1 gives an active radio, 2 a disabled unchecked one and 3 a checked disabled one. Any
     * other flag returns an empty string.
     */
    public static String setRadioSelectState(int flag,String num,int selectnum){
    	String html = "";
        switch(flag){
            case 1://选择状态
                html = singleRadio(num,selectnum);
                break;
            case 2://没有选中状态
                html = singleRadioDisabled(num,selectnum);
                break;
            case 3://已经选中状态    
                html = singleRadioChecked(num,selectnum);
                break;
        }
    	return html;
    }
    
    /**
     * Uses the same flag codes as setRadioSelectState, and any other flag returns an empty string.
     */
    public static String setCheckboxSelectState(int flag,String num,int selectnum){
    	String html = "";
    	switch(flag){
    		case 1://选择状态
    			html = singleCheckbox(num,selectnum);
    			break;
    		case 2://没有选中状态
    			html = singleCheckboxDisabled(num,selectnum);
    			break;
    		case 3://已经选中状态	
    			html = singleCheckboxChecked(num,selectnum);
    			break;
    	}
    	return html;
    }
    
    /**
     * flag 4 gives an editable blank and 5 a read-only blank filled from the stored answer map.
     * Other flags, including the radio codes 1 to 3, return an empty string.
     */
    public static String setEditeTextState(int flag,String num,int textlen){
    	String html = "";
    	switch(flag){
    		case 4://可编辑状态
    			html = inputTextEdit(num,textlen);
    			break;
    		case 5://不可编辑状态
    			String value = "";
    			String tmpval = "";
    			// Reads the static map set through setAnsmap. If it was never set, the blank is
    			// shown empty.
    			HashMap<String, String> map = HtmlUtil.getAnsmap();
    			if(map != null){
    			     value = map.get(num);
    			}
    			// The first character of the stored answer is dropped, so "xabc" shows as "abc". A
    			// missing answer, or one of length 0 or 1, leaves the box empty.
    			if(value != null && value.length() > 1){
    				tmpval = value.substring(1);
    			}
    			
    			html = noInputTextEdit(num,textlen,tmpval);
    			break;
    	}
    	return html;
    }
    
    /**
     * flag 0 builds an image, 1 styled text and 2 an answer blank whose width comes from the
     * item's character count. Any other flag adds nothing.
     */
    public static String groupContentByflag(PhotoOrTextOrBlank ptb,String num,int textflag){
    	String content = "";
		int flag =ptb.getFlag();
		
		switch(flag){
			case 0:
				content = setImageType(ptb);
				break;
			case 1:
				content = setFontText(ptb);
				break;
			case 2:
				content = setEditeTextState(textflag,num,ptb.getCharNr());
				break;
		}	
      return content;
    }
    /**
     * Any image item makes the whole method return null. A null or empty list returns the fixed
     * text "无" rather than an empty string. Ids come from position: with num "5", the third item
     * gets "5,3". A null item is skipped but still takes up its index.
     */
    public static String ptblist2htmlStrForGame(String num,ArrayList<PhotoOrTextOrBlank> ptblist){
    	String html = "";
    	if(ptblist != null && ptblist.size() > 0){
    		for(int j = 0;j<ptblist.size();j++){
				PhotoOrTextOrBlank ptb = ptblist.get(j);
				if(ptb != null){
					String contmp = groupContentByflagForGame(ptb,num+","+(j+1),4);
					if(contmp == null){
						return null;
					}else{
						html += contmp;
					}					
				}
				
			}
    		return html;
    	}else{
    		return "无";
    	}
    	
    }
    /**
     * Matches groupContentByflag, except that image items return null on purpose; that null is how
     * ptblist2htmlStrForGame detects them.
     */
    private static String groupContentByflagForGame(PhotoOrTextOrBlank ptb,String num,int textflag){
    	String content = "";
		int flag =ptb.getFlag();
		
		switch(flag){
			case 0:
				content = null;
				break;
			case 1:
				content = setFontText(ptb);
				break;
			case 2:
				content = setEditeTextState(textflag,num,ptb.getCharNr());
				break;
		}	
      return content;
    }
    /**
     * Joins the items' markup with "num,position" ids, as in the game variant, but images are
     * kept. A null or empty list gives "".
     */
    public static String ptblist2htmlStr(String num,ArrayList<PhotoOrTextOrBlank> ptblist){
    	String html = "";
    	if(ptblist != null && ptblist.size() > 0){
    		for(int j = 0;j<ptblist.size();j++){
				PhotoOrTextOrBlank ptb = ptblist.get(j);
				if(ptb != null)
				html += groupContentByflag(ptb,num+","+(j+1),4);
			}
    		return html;
    	}
    	return html;
    }
    
    
    /**
     * Like ptblist2htmlStr, but stops and returns null as soon as one item's markup is null, so
     * partial markup is never returned.
     */
    public static String fillptblist2htmlStr(String num,ArrayList<PhotoOrTextOrBlank> ptblist){
    	String html = "";
    	if(ptblist != null && ptblist.size() > 0){
    		for(int j = 0;j<ptblist.size();j++){
				PhotoOrTextOrBlank ptb = ptblist.get(j);
				if(ptb != null){
					String strtmp = groupContentByflag(ptb,num+","+(j+1),4);
			        if(strtmp == null){ //先判断
						return null;
					}else{
						html += strtmp;
					}
			        
				}
			}
    		return html;
    	}
    	return html;
    }
    
	//hmtl的idtextarea改变文本框大小的css
    public static final String ResizeTextArea = "<script type=\"text/javascript\">var minHeight = 180;var maxHeight = 900;function ResizeTextarea(textareaid)"+
    		            "{var t = document.getElementById(textareaid);h = t.scrollHeight;h = h > minHeight ? h : minHeight;"+
    		            "h = h > maxHeight ? maxHeight : h;t.style.height = h + \"px\";}"+
    		           	"function changeHeight(){var TextAreas = document.getElementsByTagName(\"textarea\");for(var i = 0; i < TextAreas.length;i++)"+
    		           	"{if(TextAreas[i].value.length > 0 && parseInt(TextAreas[i].style.height) > 180){scrollHeight = TextAreas[i].scrollHeight;"+
    		           	"scrollHeight = scrollHeight > \tminHeight ? scrollHeight: minHeight;"+
    		           	"scrollHeight = scrollHeight > maxHeight ? maxHeight:scrollHeight;"+
    		           	"TextAreas[i].style.height = scrollHeight + \"px\";"+
    		           	"}}}</script>";  
	//textarea行css汇总
	public static final String DIVCSS =".test_box {"+
									"width: 100%;"+
									"min-height: 120px;"+
									"_height: 1000px;"+
									"margin-left: 3px;"+
									"margin-right: 3px;"+
									"padding: 3px;"+
									"outline: 0;"+
									"border: 1px solid #000000;"+
									"color:#009933;"+
									"font-size: 16px;"+
									"word-wrap: break-word;"+
									"overflow-x: hidden;"+
									"overflow-y: visible;"+
									"cursor:text;"+
									"visibility:visible;"+
									"}";
	
	//整篇作文一行css样式
	public static final String TEXTCSS =".testedit {"+
							"border-top-width: 0px;"+
							"border-right-width: 0px;"+
							"border-bottom-width: 1px;"+
							"border-left-width: 0px;"+
							"border-top-style: solid;"+
							"border-right-style: solid;"+
							"border-bottom-style: solid;"+
							"border-left-style: solid;"+
							"border-top-color: #000000;"+
							"border-right-color: #000000;"+
							"border-bottom-color: #000000;"+
							"border-left-color: #000000;"+
							"}";
	
	//html取答案三维袋转到java
    private static HashMap<String, String> ansmap;
    /**
     * Returns the exercise page script. isSelect clears all selections and answer text and resets
     * the highlight colours. show() joins filled textareas as "id|height,value^" and checked or
     * filled inputs as "id|value^", then passes the string to contact.show. music, myphoto and the
     * other bridge calls go to the contact object. change and setcolor recolour the second element
     * cell in an option's row. TextLimit truncates input using getMaxEndIndex's two-unit count for
     * wide characters.
     */
    public static String getJavaScript(){
    	return "<script type=\"text/javascript\">"
		+"function isSelect(){"//不选择时
		+ "var cnt=\"\";"
		+"var inputs = document.getElementsByTagName(\"input\");"
		+"var textarears = document.getElementsByTagName(\"textarea\");"
		+"for(var i=0,j=inputs.length;i<j;i++){"
		+"if(inputs[i].type==\"radio\"||inputs[i].type==\"checkbox\"){"
		+"if(inputs[i].checked){"
		+"inputs[i].checked=false;"//去掉原来选中
		+"var node = inputs[i].parentNode.parentNode.childNodes ;"
		+"var index = 0;"
		+"for(var k = 0 ; k < node.length ; k++){"
		+"if(node[k].nodeType==1){"
		+"index = index +1 ;"
		+"if(index==2){ node[k].style.backgroundColor = \"#fffeed\" ;}"
		+"}"
		+"}"
		+"}"
		+"}else if(inputs[i].type==\"text\"){"
		+"if(inputs[i].value.length > 0){"
		+"inputs[i].value = cnt;"
		+"}"
		+"}"
		+"}"
		+"for(var i=0,j=textarears.length;i<j;i++){"
		+"if(textarears[i].value.length > 0){"
		+"textarears[i].value = cnt;"
		+"textarears[i].style.height = 120"
		+"}"
		+"}"
		+"if(i < inputs.length){"
		+"var node = inputs[i].parentNode.parentNode.childNodes ;"
		+"var index = 0;"
		+"for(var k = 0 ; k < node.length ; k++){"
		+"if(node[k].nodeType==1){"
		+"index = index +1 ;"
		+"if(index==3){ node[k].style.backgroundColor = \"#fffeed\";}"
		+"}"
		+"}"
		+"}"
		+"}"
		+"function show(){"//提交时
		+"var textarears = document.getElementsByTagName(\"textarea\");"
		+"var inputs = document.getElementsByTagName(\"input\");"
		+"var cnt =\"\";"
		+"var inputValue =\"\";"
		+"var textareaValue =\"\";"
		+"for(var i=0,j=textarears.length;i<j;i++){"
		+"if(textarears[i].value.length > 0){"
		+"textareaValue+=textarears[i].id+\"|\"+textarears[i].style.height+\",\"+textarears[i].value+\"^\";"
		+"}"
		+"}"
		+"for(var i=0,j=inputs.length;i<j;i++){"
		+"if(inputs[i].type==\"radio\"||inputs[i].type==\"checkbox\"){"
		+"if(inputs[i].checked){"
		+"inputValue+=inputs[i].id+\"|\"+inputs[i].value+\"^\";" 
		+"}"
		+"}else if(inputs[i].type==\"text\"){"//填空题
		+"if(inputs[i].value.length > 0){"
		+"inputValue+=inputs[i].id+\"|\"+inputs[i].value+\"^\";" 
		+"}"
		+"}"
		+"}"
		+"cnt = textareaValue + inputValue;"   
		+"contact.show(cnt);"//用户做完题提交
		+"}"
		+"function music(soundid){"
		+"contact.playMusic(soundid);"	
		+"}"
		+"function myphoto(photosrc){"
		+"contact.photo(photosrc);"
		+"}"
		+"function btndisabled(){"
		+"var inputs = document.getElementsByTagName(\"input\");"
		+"for(var i=0,j=inputs.length;i<j;i++){"
		+"if(inputs[i].type==\"radio\"||inputs[i].type==\"checkbox\"){"
		+"inputs[i].disabled=true;"
		+"}}"
		+"}"
		+"function change(field){"
		+"var pig = field.checked ;"
		+"var tr = field.parentNode.parentNode;"
		+"var n = field.parentNode.parentNode.childNodes;"
		+"if(field.type == \"radio\"){"
		+"var name = field.name ;"
		+"setcolor(name);"
		+"var index = 0;"
		+"\tfor(var i = 0 ; i< n.length ;i++){"
		+"if(n[i].nodeType==1){"
		+"index = index +1 ;"
		+"if(index==2){pig?n[i].style.backgroundColor=\"skyblue\":n[i].style.backgroundColor=\"#fffeed\" ;}"
		+"}"
		+"}"
		+"}else if(field.type ==\"checkbox\"){"
		+"var index = 0;"
		+"\tfor(var i = 0 ; i< n.length ;i++){"
		+"if(n[i].nodeType==1){"
		+"index = index +1 ;"
		+"if(index==2){pig?n[i].style.backgroundColor=\"skyblue\":n[i].style.backgroundColor=\"#fffeed\" ;}"
		+"}"
		+"}"
		+"}"
		+"}"
		+"function setcolor(name){"
		+"var inputs = document.getElementsByTagName(\"input\");"
		+"for(var i=0,j=inputs.length ; i<j ; i++){"
		+"if(inputs[i].name == name){" 
		+"var node = inputs[i].parentNode.parentNode.childNodes ;"
		+"var index = 0;"
		+"for(var k = 0 ; k < node.length ; k++){"
		+"if(node[k].nodeType==1){"
		+"index = index +1 ;"
		+"if(index==2){ node[k].style.backgroundColor = \"#fffeed\" ;}"
		+"}"
		+"}"
		+"}}}" 
		+ "function myrefresh()" 
		+ "{" 
		+ "window.location.reload();"  
		+ "}" 
		+ "function TextLimit(field,maxlimit,lines)" +
		"{" +
		"var maxChars = maxlimit;"+   //max count of line 
		"var oriEntVal = field.value.split(\"\\\r\n\");" +
		"var oriVal = field.value;" +
		"var newVal = \"\";" +
		"var tmpVal =\"\";" +
		"field.value = oriVal.substring(0, getMaxEndIndex(oriVal,maxChars));"+
		"if(window.event.keyCode == 13 || window.event.keyCode == 10)" +
		"{" +
		"for(loop = 0; loop < oriEntVal.length; loop++)" +
		"{" +
		"tmpVal = oriEntVal[loop];" +
		"if(tmpVal.length >= maxChars)" +
		"{"+
		"tmpVal = tmpVal.substring(0, maxlimit);" +
		"}"+
		"newVal = newVal + tmpVal;" +
		"}" +
		"newVal = newVal.trim();" +
		"field.value = oriEntVal.length;"+
		"field.value = newVal.substring(0,newVal.length);"+
		"}" +
		"}" +
		"function getMaxEndIndex(val,maxlen){" +
		"var index = 0;" +
		"var n = 0;" +
		"for(var i = 0 ; i < val.length;i++){"+
		"var leg = val.charCodeAt(i);"+
		"if(leg > 255){"+
		"n += 2;"+
		"}else{"+
		"n+=1;"+
		"}" +
		"if(n > maxlen){"+
		"index = i;"+ 
		"break;"+ 
		"}else{"+
		"index = maxlen;"+
		"}"+
		"}" +
		"return index;" +
		"}" 
		+"</script>" ;
    }
    
    /**
     * Has the same myphoto and music entry points as getJavaScript but routes them to errcontact,
     * so markup from this class works on either page. deletetest forwards an id to
     * errcontact.showAssureDialog, and elementDisplay toggles an element between hidden and
     * visible.
     */
    public static String getErrScript(){
    	return "<script type=\"text/javascript\">"
    			+"function deletetest(errdid){"
    			+"errcontact.showAssureDialog(errdid);"
    			+"}"
    			+"function elementDisplay(objid){ "
    			+"var  obj=document.getElementById(objid); alert(obj.style.visibility);"
    			+"if(obj.style.visibility!='hidden'){ obj.style.visibility='hidden'; }"
    			+"else{ obj.style.visibility='visible'; }"
    			+"}"
    			+"function myphoto(photosrc){"
    			+"errcontact.photo(photosrc);"
    			+"}"
    			+"function music(soundid){"
    			+"errcontact.playMusic(soundid);"	
    			+"}"
		+"</script>" ;
    }
    
    /**
     * Parses the string built by show(): it splits on "^" into entries, then each entry on "|".
     * Only the first two parts are used, entries with an empty id or content are dropped, and a
     * repeated id keeps the last value. For example, "1,2|3^4|^e|180px,hi" gives {"1,2":"3",
     * "e":"180px,hi"}. A null or empty input returns null, not an empty map.
     */
    public static HashMap<String, String> getAnswerMap(String values){
    	HashMap<String, String> answerMap = null;
		if(values != null && values.length()>0){
			answerMap = new HashMap<String, String>();
				String[] pairs = values.split("\\^");
				for(int i = 0;i<pairs.length;i++){
					String id ="";
					String content ="";
					String[] parts = pairs[i].split("\\|");
					if(parts.length > 1){
						id = parts[0];
						content = parts[1];
					}
					if(id.length() > 0 && content.length()>0){
						answerMap.put(id, content);
					}
				}
				
				return answerMap;
		}else{
			return answerMap;
		}
    }

	/**
	 * Returns the shared static map, which may be null until setAnsmap is called.
	 */
	public static HashMap<String, String> getAnsmap() {
		return ansmap;
	}

	/**
	 * Replaces the map that every later read-only blank in setEditeTextState uses. The map is held
	 * by reference, so it is shared by all callers of this class.
	 */
	public static void setAnsmap(HashMap<String, String> ansmap) {
		HtmlUtil.ansmap = ansmap;
	}
    
}
