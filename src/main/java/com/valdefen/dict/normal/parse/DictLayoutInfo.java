/*
 * Holds layout data as raw byte arrays, with defaults of four flag bytes, two alignment bytes and
 * two indent bytes, plus an int colour. Setters keep the array they are given and getters return
 * the stored array itself.
 */
package com.valdefen.dict.normal.parse;

public class DictLayoutInfo {

	private byte[] m_layoutFlags = new byte[4];
	private byte[] m_align = new byte[2];
	private byte[] m_indent = new byte[2];
	private int m_color = 0;

	public byte[] getIndent() {
		return m_indent;
	}

	public void setIndent(byte[] m_indent) {
		this.m_indent = m_indent;
	}

	public byte[] getLayoutFlags() {
		return m_layoutFlags;
	}

	public void setLayoutFlags(byte[] m_layoutFlags) {
		this.m_layoutFlags = m_layoutFlags;
	}

	public byte[] getAlign() {
		return m_align;
	}

	public void setAlign(byte[] align) {
		m_align = align;
	}

	public int getColor() {
		return m_color;
	}

	public void setColor(int color) {
		m_color = color;
	}

}
