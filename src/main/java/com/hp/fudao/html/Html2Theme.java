/*
 * Renders one question bean into an HTML table fragment chosen by its main_theme_type code, which
 * selects a menu, select, fill, browser, link, read, write or construction bean. Each renderer
 * casts to its bean class and renders the content list through HtmlUtil.ptblist2htmlStr. A
 * renderer returns null when required content is missing, and unknown codes give "". Read beans
 * recurse through htmlContent for their sub-questions. The singleton holds no fields.
 */
package com.hp.fudao.html;

import com.hp.fudao.bean.Answer;
import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.LibBrowserBean;
import com.hp.fudao.bean.LibConstructionBean;
import com.hp.fudao.bean.LibFillBean;
import com.hp.fudao.bean.LibLinkBean;
import com.hp.fudao.bean.LibMenuBean;
import com.hp.fudao.bean.LibReadBean;
import com.hp.fudao.bean.LibSelectBean;
import com.hp.fudao.bean.LibWriteBean;
import com.hp.fudao.bean.PhotoOrTextOrBlank;
import com.hp.fudao.util.HtmlUtil;
import com.hp.fudao.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Html2Theme {
	private static Html2Theme html2Theme;

	/**
	 * A lazy singleton; the synchronized method keeps concurrent first calls from creating two
	 * instances.
	 */
	public static synchronized Html2Theme getInstance() {
		if (html2Theme == null) {
			html2Theme = new Html2Theme();
		}
		return html2Theme;
	}

	public String htmlContent(int type, BaseBean bean) {
		String html = "";
		// Each case casts to a specific bean class, so a code paired with another bean class
		// throws ClassCastException. Codes outside 1 to 8 leave "", while renderers may return
		// null, so callers must handle both.
		switch (type) {
		case 1:
			html = getMenuHtml(bean);
			break;
		case 2:
			html = getSelectHtml(bean);
			break;
		case 3:
			html = getFillHtml(bean);
			break;
		case 4:
			html = getBrowserHtml(bean);

			break;
		case 5:
			html = getLinkHtml(bean);
			break;
		case 6:
			html = getReadHtml(bean);
			break;
		case 7:
			html = getWriteHtml(bean);
			break;
		case 8:
			html = getConstrucHtml(bean);
			break;

		}
		return html;
	}

	private String getMenuHtml(BaseBean bean) {
		LibMenuBean menu = (LibMenuBean) bean;
		StringBuffer buf = new StringBuffer();
		buf.append("<table style=\"padding-bottom:10px;font-size:24px\" width=\"100%\" border=0  cellspacing=\"0\" cellpadding=\"0\">");
		buf.append("<tr align=\"left\"  valign=\"top\"><td>"
				+ menu.menuName + "</td></tr>");
		buf.append("</table>");
		return buf.toString();
	}

	private String getSelectHtml(BaseBean bean) {
		String s;
		LibSelectBean selBean = (LibSelectBean) bean;
		ArrayList<PhotoOrTextOrBlank> ptblist = selBean.content_list;
		ArrayList<Answer> answers = selBean.answer_list;
		// A select question with no answers or no content returns null, and callers then skip it.
		if (answers == null || answers.size() < 1) {
			s = null;
		} else if (ptblist == null || ptblist.size() < 1) {
			s = null;
		} else {

			String num = selBean.id;
			String strques = HtmlUtil.ptblist2htmlStr(num, ptblist);

			StringBuffer buf = new StringBuffer();

			buf.append("<table  width=\"100%\" align=\"left\" valign=\"top\" border=0 cellspacing=\"0\" cellpadding=\"0\">");
			String musicbtn = "";
			String subtitletr = "";
			// 1 = single choice (radio), 2 = multiple choice (checkbox)
			int selecttype = 1;
			// Case 1 adds a sound button with single choice, case 2 adds a sound button with
			// checkboxes, case 4 uses checkboxes without sound, and any other value uses single
			// choice without sound. Cases 1 and 2 read dataSoundBean without a null check, so
			// those beans must carry one.
			int type = selBean.child_type_index;
			switch (type) {

			case 1:
				String soundSrc = selBean.dataSoundBean.path;
				int soundCount = selBean.dataSoundBean.sound_play_count;
				musicbtn = HtmlUtil.musicBottom(num, soundSrc, soundCount);

				break;
			case 2:
				String soundSrc2 = selBean.dataSoundBean.path;
				int soundCount2 = selBean.dataSoundBean.sound_play_count;
				musicbtn = HtmlUtil.musicBottom(num, soundSrc2, soundCount2);
				selecttype = 2;
				break;
			case 4:

				selecttype = 2;
				break;
			default:
				break;
			}

			// The sound button comes before the question text in the same subtitle row.
			subtitletr = HtmlUtil.subtitleLayout(musicbtn + strques);
			buf.append(subtitletr);
			String allselect = groupSelect(answers, num, selecttype);
			buf.append(allselect);

			buf.append("</table> ");
			s = buf.toString();
		}
		return s;
	}

	private String groupSelect(ArrayList<Answer> answers, String num,
			int selecttype) {
		String select = "";
		if (answers != null) {
			StringBuffer buf = new StringBuffer();
			buf.append("<table style=\"padding-bottom:10px;font-size:24px\"  border=0  cellspacing=\"0\" cellpadding=\"0\">");
			// Options are numbered from 1 by list position. An empty option is skipped but still
			// uses up its number, so the numbers stay tied to answer positions. For id "7", the
			// third option gets label for=7,3, matching the button made with the same num and
			// selNum.
			for (int i = 0; i < answers.size(); i++) {
				int selNum = i + 1;
				Answer answer = answers.get(i);
				ArrayList<PhotoOrTextOrBlank> ptblist = answer.getPtb_list();
				if (ptblist != null && ptblist.size() > 0) {
					String str = "<label for=" + num + "," + selNum
							+ ">";
					str = str + HtmlUtil.ptblist2htmlStr(num, ptblist) + "";
					str = str + "</label>";
					String btnHtml;
					// A selecttype of 1 makes radio buttons; any other value makes checkboxes.
					if (selecttype == 1) {
						btnHtml = HtmlUtil.setRadioSelectState(1, num, selNum);
					} else {
						btnHtml = HtmlUtil.setCheckboxSelectState(1, num,
								selNum);
					}
					String tr = HtmlUtil.subtitleSelectLayout(btnHtml, str);
					buf.append(tr);
				}
			}
			buf.append("</table>");
			select = buf.toString();
		} else {
			// getSelectHtml checks answers before calling, so this null is not reached from there.
			select = null;
		}
		return select;
	}

	private String getFillHtml(BaseBean bean) {
		String s;
		LibFillBean libFill = (LibFillBean) bean;

		// A null bean gives "", but content that fails to render gives null.
		if (libFill == null) {
			s = "";
		} else {
			ArrayList<PhotoOrTextOrBlank> ptblist = libFill.content_list;
			String content = HtmlUtil.ptblist2htmlStr(libFill.id, ptblist);
			if (content == null) {
				s = null;
			} else {

				String num = libFill.id;
				// Sound is optional here and is appended after the content.
				if (libFill.dataSoundBean != null) {
					String soundSrc = libFill.dataSoundBean.path;
					int soundCount = libFill.dataSoundBean.sound_play_count;
					String musicbtn = HtmlUtil.musicBottom(num, soundSrc,
							soundCount);
					content = content + musicbtn;
				}
				StringBuffer buf = new StringBuffer();
				buf.append("<table style=\"padding-bottom:15px;font-size:24px\" width=\"100%\" align=\"left\" valign=\"top\" border=0 cellspacing=\"0\" cellpadding=\"0\">");
				buf.append("<tr><td>" + content + "</td></tr>");
				buf.append("</table>");
				s = buf.toString();
			}

		}
		return s;
	}

	private String getWriteHtml(BaseBean bean) {

		String s;
		StringBuffer buffer = new StringBuffer();
		LibWriteBean writebean = (LibWriteBean) bean;

		// A write question needs an id and non-empty content. It renders the question row followed
		// by an input area keyed by the same id.
		if (writebean.id == null || writebean.content_list == null
				|| writebean.content_list.size() < 1) {
			s = null;
		} else {
			String testid = writebean.id;
			String content = HtmlUtil.ptblist2htmlStr(testid,
					writebean.content_list);

			buffer.append("<table  style=\"padding-bottom:15px\" width=\"100%\" align=\"left\" valign=\"top\" border=0 cellspacing=\"0\" cellpadding=\"0\">");
			buffer.append(HtmlUtil.subtitleLayout(content));
			buffer.append(HtmlUtil.divInputContent(testid));
			buffer.append("</table>");
			s = buffer.toString();
		}
		return s;
	}

	private String getBrowserHtml(BaseBean bean) {
		String s;
		LibBrowserBean libBrowser = (LibBrowserBean) bean;

		if (libBrowser == null) {
			s = "";
		} else {
			ArrayList<PhotoOrTextOrBlank> ptblist = libBrowser.content_list;
			String content = HtmlUtil.ptblist2htmlStr(libBrowser.id, ptblist);
			if (content == null) {
				s = null;
			} else {

				StringBuffer buf = new StringBuffer();
				buf.append("<table  style=\"padding-bottom:5px;font-size:24px \" width=\"100%\" align=\"left\" valign=\"top\" border=0 cellspacing=\"0\" cellpadding=\"0\">");
				buf.append("<tr><td>" + content + "</td></tr>");
				buf.append("</table> ");
				s = buf.toString();
			}

		}
		return s;
	}

	private String getConstrucHtml(BaseBean bean) {
		String s;
		StringBuffer buffer = new StringBuffer();
		LibConstructionBean ConstructionBean = (LibConstructionBean) bean;

		if (ConstructionBean.id == null
				|| ConstructionBean.content_list == null
				|| ConstructionBean.content_list.size() < 1) {
			s = null;
		} else {
			String testid = ConstructionBean.id;
			// The content is rendered with the number from StringUtil.detailNum, while the input
			// box below uses the full testid.
			String num = StringUtil.detailNum(testid);
			String content = HtmlUtil.ptblist2htmlStr(num,
					ConstructionBean.content_list);

			// 英文词汇句型的文本中"^"代表换行符
			content = content.replaceAll("\\^", "<br>");
			buffer.append("<table style=\"padding-bottom:15px;font-size:24px\" width=\"100%\" align=\"left\" valign=\"top\" border=0 cellspacing=\"0\" cellpadding=\"0\">");
			buffer.append("<tr><td>" + content + "</td></tr>");
			buffer.append("<tr><td>" + HtmlUtil.inputTextEdit(testid, 50)
					+ "</td></tr>");

			buffer.append("</table> ");

			s = buffer.toString();
		}
		return s;
	}

	private String getLinkHtml(BaseBean bean) {

		LibLinkBean question = (LibLinkBean) bean;
		String[] left = question.getLeft_content();
		String[] right = question.getRight_content();
		// The row count is the longer column; with 3 left items and 2 right items, three rows are
		// built and the third right cell is empty.
		int max = Math.max(left.length, right.length);
		String title = question.getContent();

		StringBuilder mBuilder = new StringBuilder();
		String titleString = HtmlUtil.subLinktitleLayout(title);
		mBuilder.append("<table style=\"padding-bottom:15px;font-size:24px\" width=\"100%\" align=\"left\" valign=\"top\" border=0 cellspacing=\"0\" cellpadding=\"0\">");
		mBuilder.append(titleString);

		for (int i = 0; i < max; i++) {
			// The shorter column is padded with empty cells
			String tmp_le = "<tr width=\"100%\" ><td  align=\"right\" width=\"30%\" height=\"30\">"
					+ (i < left.length ? left[i] : "") + "</td>";
			String tmp_ri = "<td  align=\"left\" width=\"30%\" height=\"30\">"
					+ (i < right.length ? right[i] : "") + "</td></tr>";
			String space = "<td width=\"40%\" rowspan=\"" + max + "\"> </td> ";
			// The spacer cell, with rowspan equal to max, is added only in the first row. It spans
			// every row, so later rows carry just two cells; with max 3 the output is rowspan="3".
			if (i == 0) {
				mBuilder.append(tmp_le);
				mBuilder.append(space);
				mBuilder.append(tmp_ri);
			} else {
				mBuilder.append(tmp_le);
				mBuilder.append(tmp_ri);
			}

		}
		mBuilder.append("</table>");
		return mBuilder.toString();

	}

	private String getReadHtml(BaseBean bean) {

		String s;
		LibReadBean readBean = (LibReadBean) bean;
		if (readBean == null) {
			s = null;
		} else {
			String num = readBean.id;
			ArrayList<PhotoOrTextOrBlank> ptblist = readBean.content_list;
			String readcon = HtmlUtil.ptblist2htmlStr(readBean.id, ptblist);
			List<BaseBean> list = readBean.list;

			// The sound button is appended only when the passage rendered.
			if (readcon != null && readBean.dataSoundBean != null) {
				String soundSrc = readBean.dataSoundBean.path;
				int soundCount = readBean.dataSoundBean.sound_play_count;
				String musicbtn = HtmlUtil.musicBottom(num, soundSrc,
						soundCount);
				readcon = readcon + musicbtn;
			}
			if (readcon == null) {
				s = null;
			} else {

				// A passage with no sub-questions returns null, so the whole read question is
				// dropped.
				if (list == null || list.size() < 1) {
					s = null;
				} else {

					StringBuffer buf = new StringBuffer();

					buf.append("<table style=\"padding-bottom:5px;font-size:24px\" width=\"100%\" border=0 align=\"left\" valign=\"top\" cellspacing=\"0\" cellpadding=\"0\">");
					buf.append("<tr><td>" + readcon + "</td></tr>");
					buf.append("</table> ");
					for (int i = 0; i < list.size(); i++) {
						BaseBean ReadBaseBean = list.get(i);

						// Sub-questions render through htmlContent, so each keeps its own type's
						// layout and follows the passage table.
						String content = htmlContent(ReadBaseBean.main_theme_type, ReadBaseBean);
						// Sub-questions that render as null are left out, while the others still
						// follow the passage.
						if (content != null) {
							buf.append(content);
						}
					}

					return buf.toString();
				}
			}
		}
		return s;
	}
}
