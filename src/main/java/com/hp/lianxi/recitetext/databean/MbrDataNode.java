/*
 * Represents one content entry in a tree: where its title and text sit, as an offset plus a
 * length, and links to its parent, children and neighbouring siblings. The tree is held twice, as
 * object references and as raw offsets of the first child and the next sibling. Nothing here keeps
 * the two in step, so whoever builds the nodes must fill both.
 */
package com.hp.lianxi.recitetext.databean;

import java.util.ArrayList;

public class MbrDataNode {

	/**
	 * Offsets default to -1 and lengths to 0, so an untouched node describes no title and no text.
	 */
	private int nodeTitleOffset = -1; //内容标题起始地址4字节
	private short nodeTitleLen = 0;  //内容标题长度2字节
	private int nodeTextOffset = -1; //内容文本起始地址4字节
	private int nodeTextLen = 0; 	 //内容文本长度4字节
	/**
	 * Starts null rather than empty, so callers must check it before iterating.
	 */
	private ArrayList<MbrDataNode> mbrDataChildNode = null;
	private MbrDataNode mbrDataParentNode = null;
	/**
	 * Setting one sibling link does not set the reverse link on the other node; both sides must be
	 * assigned for the chain to be walked in both directions.
	 */
	private MbrDataNode mbrDataElderBrotherNode = null;
	private MbrDataNode mbrDataYoungerBrotherNode = null;
	private int firstChildNodeOffset = -1; 
	private int youngerBrotherNodeOffset = -1; 
	
	
	
	public int getNodeTitleOffset() {
		return nodeTitleOffset;
	}
	public void setNodeTitleOffset(int nodeTitleOffset) {
		this.nodeTitleOffset = nodeTitleOffset;
	}
	public short getNodeTitleLen() {
		return nodeTitleLen;
	}
	public void setNodeTitleLen(short nodeTitleLen) {
		this.nodeTitleLen = nodeTitleLen;
	
	}
	public int getNodeTextOffset() {
		return nodeTextOffset;
	}
	public void setNodeTextOffset(int nodeTextOffset) {
		this.nodeTextOffset = nodeTextOffset;
	}
	public int getNodeTextLen() {
		return nodeTextLen;
	}
	public void setNodeTextLen(int nodeTextLen) {
		this.nodeTextLen = nodeTextLen;
	}
	public ArrayList<MbrDataNode> getMbrDataChildNode() {
		return mbrDataChildNode;
	}
	public void setMbrDataChildNode(ArrayList<MbrDataNode> mbrDataChildNode) {
		this.mbrDataChildNode = mbrDataChildNode;
	}
	public MbrDataNode getMbrDataParentNode() {
		return mbrDataParentNode;
	}
	public void setMbrDataParentNode(MbrDataNode mbrDataParentNode) {
		this.mbrDataParentNode = mbrDataParentNode;
	}
	public MbrDataNode getMbrDataElderBrotherNode() {
		return mbrDataElderBrotherNode;
	}
	public void setMbrDataElderBrotherNode(MbrDataNode mbrDataElderBrotherNode) {
		this.mbrDataElderBrotherNode = mbrDataElderBrotherNode;
	}
	public MbrDataNode getMbrDataYoungerBrotherNode() {
		return mbrDataYoungerBrotherNode;
	}
	public void setMbrDataYoungerBrotherNode(MbrDataNode mbrDataYoungerBrotherNode) {
		this.mbrDataYoungerBrotherNode = mbrDataYoungerBrotherNode;
	}
	public int getFirstChildNodeOffset() {
		return firstChildNodeOffset;
	}
	public void setFirstChildNodeOffset(int firstChildNodeOffset) {
		this.firstChildNodeOffset = firstChildNodeOffset;
	}
	public int getYoungerBrotherNodeOffset() {
		return youngerBrotherNodeOffset;
	}
	public void setYoungerBrotherNodeOffset(int youngerBrotherNodeOffset) {
		this.youngerBrotherNodeOffset = youngerBrotherNodeOffset;
	}
	
	
}
