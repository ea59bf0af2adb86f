/*
 * Maps a content-kind code from StaticCntUtil to a new HTML builder; each call creates a fresh
 * instance, and any unlisted kind returns null, which callers must check.
 */
package com.hp.fudao.kewentingdu;

public class CntFactory{
	public static KeWenTingDuHtmlApi CreateGroupHtmlApi(int cntKind){
		KeWenTingDuHtmlApi api = null;
		switch(cntKind){
			case StaticCntUtil.CNT_KEWENTINGDU:
				api = new KeWenTingDuHtmlImpl();
				break;
			case StaticCntUtil.CNT_KOUYUXUNLIAN:
				api = new KouYuXunLianHtmlImpl();
				break;
			case StaticCntUtil.CNT_OTHER1:
				api = new CntOther1HtmlImpl();
				break;
			case StaticCntUtil.CNT_OTHER2:
				api = new CntOther2HtmlImpl();
				break;
			default:
				api = null;
				break;
		}
		return api;
	}
}
