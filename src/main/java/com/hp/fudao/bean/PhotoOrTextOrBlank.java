/*
 * Serializable content piece used in question and answer lists (BaseBean.content_list, Answer,
 * LibSelectBean and others). It can carry image data, meaning a path, display mode, width and
 * height, or text with its color string, font, style, mark and character size. It is a plain
 * get/set holder: every field starts at Java's default (0, 0.0f or null) until set, and no setter
 * checks or converts its value.
 */
package com.hp.fudao.bean;

import java.io.Serializable;

public class PhotoOrTextOrBlank implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Photo_type;  //(图片类 1 文字类2 图片显示方式 1 会话窗口2 体内窗口00 题目或答案类型(0 答案类型 1 题目类型)
	private String photosrc;  //图片路径
	private int photo_showType;  //图片显示方式 1 会话窗口2 体内窗口00
	private long photoId; //目标(1~n)
	private int flag;  //0 选项类型 1 内容类型 2 笔画类型
	private float photo_width; //场景宽度 
	private float photo_height; //场景高度
	private String textResoure; //文字资源
	private String color;
	private int font;
	private int style;
	private int mark;

	private int charNr;//字符大小 

	public int getPhoto_showType() {
		return photo_showType;
	}
	public void setPhoto_showType(int photo_showType) {
		this.photo_showType = photo_showType;
	}
	public String getPhotosrc() {
		return photosrc;
	}
	public void setPhotosrc(String photosrc) {
		this.photosrc = photosrc;
	}
	/**
	 * The parameter photo_type differs from the field Photo_type only by case, so the assignment
	 * needs no this prefix.
	 */
	public void setPhoto_type(int photo_type) {
		Photo_type = photo_type;
	}
	public int getCharNr() {
		return charNr;
	}
	public void setCharNr(int charNr) {
		this.charNr = charNr;
	}
	/**
	 * Static, so it can be read without an instance; it returns the class's serialization version
	 * 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public long getPhotoId() {
		return photoId;
	}
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public float getPhoto_width() {
		return photo_width;
	}
	public void setPhoto_width(float photo_width) {
		this.photo_width = photo_width;
	}
	public float getPhoto_height() {
		return photo_height;
	}
	public void setPhoto_height(float photo_height) {
		this.photo_height = photo_height;
	}
	public String getTextResoure() {
		return textResoure;
	}
	public void setTextResoure(String textResoure) {
		this.textResoure = textResoure;
	}
	
	public String getColor() {
		return color;
	}
	public int getFont() {
		return font;
	}
	public int getStyle() {
		return style;
	}
	public int getMark() {
		return mark;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setFont(int font) {
		this.font = font;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	
}
