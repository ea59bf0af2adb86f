/*
 * Builds one HTML page from a list of beans. The page has a fixed head with a UTF-8 meta tag and a
 * 24px body on a pale background, then one table holding each bean's fragment from Html2Theme,
 * then the closing tags. execute joins the three parts in order.
 */
package com.hp.fudao.html;

import android.content.Context;

import com.hp.fudao.bean.BaseBean;

import java.util.ArrayList;

public class Exam2HtmlImpl implements GroupHtmlApi {
	/**
	 * The list is null until execute or a caller assigns it; while it is null, kqccContent emits
	 * an empty table.
	 */
	public ArrayList<BaseBean> list = null;

	@Override
	public String kqccHead() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><head>");
		buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		buffer.append("</style>");
		buffer.append("</head>");

		buffer.append("<body style=\"font-size:24px;background-color:#fffeed\">");
		return buffer.toString();
	}

	@Override
	public String kqccContent() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<table style=\"padding-bottom:10px;font-size:24px\" width=\"100%\" border=0  cellspacing=\"0\" cellpadding=\"0\">");
		if (list != null) {
			for (BaseBean bean : list) {
				String str = Html2Theme.getInstance().htmlContent(
						bean.main_theme_type, bean);
				// Html2Theme returns null when a bean lacks required content. Skipping null here
				// keeps StringBuffer from appending the text "null".
				if (str != null) {
					buffer.append(str);
				}
			}
		}
		buffer.append("</table>");
		return buffer.toString();
	}

	@Override
	public String kqccTrail() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("</body></html>");
		return buffer.toString();
	}

	@Override
	public String execute(Context context, ArrayList<BaseBean> list) {
		// kqccContent reads this field, so it must be set before kqccContent is called.
		this.list = list;
		StringBuffer exambuf = new StringBuffer();
		String head = kqccHead();
		String count = kqccContent();
		String trail = kqccTrail();
		exambuf.append(head);
		exambuf.append(count);
		exambuf.append(trail);
		return exambuf.toString();
	}
}
