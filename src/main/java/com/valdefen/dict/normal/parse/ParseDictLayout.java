/*
 * Reads the layout section of a dictionary file and turns it into DictLayoutInfo records.
 * initDictLayout must run first. It reads a 2-byte record count at the section start, caps it at
 * MAX_LAYOUTNUM, and records where the pointer table begins. getDictLayoutInfo then walks that
 * pointer table one 4-byte pointer at a time, reads each 12-byte record the pointer names, and
 * returns the records in file order.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

import java.util.LinkedList;
import java.util.List;

public class ParseDictLayout {
	private static final boolean DEBUG_SWITCH = false;
	/**
	 * Caps the stored count; a file claiming 250 layouts yields only the first 100 records.
	 */
	private static final int MAX_LAYOUTNUM = 100;
	private int m_layoutOffset = 0; // 排版总偏移
	/**
	 * Start of the 4-byte pointer table, just past the 2-byte count; getDictLayoutInfo recomputes
	 * the same value.
	 */
	private int m_layoutDataOffet = 0; // 排版数据信息的偏移
	private int m_layoutNum = 0;// 排版个数

	/**
	 * 函数名：initDictLayout 函数功能：初始化排版总偏移
	 * @param layoutOffset 排版的总偏移
	 * @param prf 文件读取接口
	 * @return 是否成功
	 * 
	 */
	public boolean initDictLayout(int layoutOffset, ParseReadInterface prf) {
		boolean result = false;

		// -1 marks a missing section; the fields are left unchanged and false is returned.
		if (layoutOffset == -1 || prf == null) {
			return result;
		}

		m_layoutOffset = layoutOffset;
		log("排版总偏移:0x" + Integer.toHexString(m_layoutOffset));
		// 排版个数
		byte[] temp = prf.read2B(m_layoutOffset);
		if (temp == null) {
			log("读取词典排版个数错误");
			return result;
		} else {
			m_layoutNum = DataChange.byteToInt(temp);
			log("词典排版个数:" + m_layoutNum);
			if (m_layoutNum < 0) {
				log("词典排版个数错误" + m_layoutNum);
			} else {
				if (m_layoutNum > MAX_LAYOUTNUM) {
					m_layoutNum = MAX_LAYOUTNUM;
				}
				m_layoutDataOffet = m_layoutOffset + 2;
				result = true;
			}
		}
		return result;
	}

	/**
	 * 函数名：getLayoutNum 函数功能：获得排版数
	 * */
	public int getLayoutNum() {
		return m_layoutNum;
	}

	/**
	 * 函数名：getDictLayoutInfo 函数功能：获得全部排版信息
	 * @param prf 读取文件接口句柄
	 * @return 返回排版对象列表，不成功返回空
	 * */
	public List<DictLayoutInfo> getDictLayoutInfo(ParseReadInterface prf) {
		List<DictLayoutInfo> dli_list = new LinkedList<DictLayoutInfo>();
		int offset = m_layoutOffset + 2;
		byte[] temp = null;
		DictLayoutInfo dli = null;
		log("--------------------------------");
		// Before a successful initDictLayout the count is 0, so an empty list comes back.
		for (int i = 0; i < m_layoutNum; i++) {
			temp = prf.read4B(offset);
			if (temp == null) {
				log("读取词典排版个数错误");
				// Any failed read returns null and drops the records already gathered, never a
				// partial list.
				dli_list = null;
				break;
			}
			int layout_offset = DataChange.byteToInt(temp);
			log(i + " 排版偏移地址:0x" + Integer.toHexString(layout_offset));
			// 排版的存在标志
			temp = prf.read4B(layout_offset);
			if (temp == null) {
				log(i + "排版存在标志 错误");
				dli_list = null;
				break;
			}
			int flags = DataChange.byteToInt(temp);
			log(i + " 排版标志:" + Integer.toBinaryString(flags));
			dli = new DictLayoutInfo();
			if (dli == null) {
				log("申请排版对象信息失败");
				dli_list = null;
				break;
			}
			dli.setLayoutFlags(temp);

			// 对齐方式
			layout_offset += 4;
			temp = prf.read2B(layout_offset);
			if (temp == null) {
				log(i + "对齐方式错误");
				dli_list = null;
				break;
			}
			int align = DataChange.byteToInt(temp);
			log(i + " 对齐方式:" + Integer.toHexString(align));
			dli.setAlign(temp);

			// 缩进
			layout_offset += 2;
			temp = prf.read2B(layout_offset);
			if (temp == null) {
				log(i + "缩进错误");
				dli_list = null;
				break;
			}
			dli.setIndent(temp);
			log(i + " 缩进[0]位:" + temp[0] + ",缩进[1]位:" + temp[1]);

			// 颜色
			layout_offset += 2;
			temp = prf.read4B(layout_offset);
			if (temp == null) {
				log(i + "缩进错误");
				dli_list = null;
				break;
			}
			int color = DataChange.byteToInt(temp);
			dli.setColor(color);
			log(i + " 颜色值:" + Integer.toHexString(color));

			// 当前排版设置结束
			log("--------------------------------");
			dli_list.add(dli);
			// 获得偏移
			offset += 4;
		}

		return dli_list;
	}

	/**
	 * 函数名：log 函数功能：调试信息输出（未启用）
	 */
	private void log(String log) {
	}
}
