/*
 * Holds grammar data for one word as plain mutable fields: a flags integer, start and end flag
 * integers, and a two-dimensional offset table, all zero or null until set.
 */
package com.valdefen.dict.normal.parse;

public class WordGrammarInfo {
	private int flags;
	private int offset[][];
	private int start_flags;
	private int end_flags;
	
	public WordGrammarInfo() {
		super();
		this.flags = 0;
		this.offset = null;
		this.start_flags = 0;
		this.end_flags = 0;
	}
	
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	/**
	 * Returns the stored array itself, so any change the caller makes to it shows up here.
	 */
	public int[][] getOffset() {
		return offset;
	}
	public void setOffset(int[][] offset) {
		this.offset = offset;
	}
	public int getStart_flags() {
		return start_flags;
	}
	public void setStart_flags(int start_flags) {
		this.start_flags = start_flags;
	}
	public int getEnd_flags() {
		return end_flags;
	}
	public void setEnd_flags(int end_flags) {
		this.end_flags = end_flags;
	}
	
}
