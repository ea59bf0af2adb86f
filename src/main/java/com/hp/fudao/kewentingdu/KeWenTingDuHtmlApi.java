/*
 * Contract for builders whose getHtml joins head, middle and trail markup.
 */
package com.hp.fudao.kewentingdu;

public interface KeWenTingDuHtmlApi {
	public String getHtmlHead();
	public String getHtmlMiddle();
	public String getHtmlTrail();
	public String getHtml();
}
