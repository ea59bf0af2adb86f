/*
 * Aggregates one parsed document: a header, a list of content nodes, and four media sections for
 * video, audio, image and flash, each held as an MbrMediaData. Every field starts null and changes
 * only through its setter, so callers must null-check whatever the loader did not fill.
 */
package com.hp.lianxi.recitetext.databean;

import java.util.ArrayList;

public class MbrData {
	private MbrDataHead mbrDataHead = null;
	/**
	 * The getter hands back the stored list itself, so edits made through it change this object's
	 * contents.
	 */
	private ArrayList<MbrDataNode> mbrDataList = null;
	private MbrMediaData videoMbrMediaData = null;
	private MbrMediaData audioMbrMediaData = null;
	private MbrMediaData imageMbrMediaData = null;
	private MbrMediaData flashMbrMediaData = null;
	
	public MbrDataHead getMbrDataHead() {
		return mbrDataHead;
	}
	public void setMbrDataHead(MbrDataHead mbrDataHead) {
		this.mbrDataHead = mbrDataHead;
	}
	public ArrayList<MbrDataNode> getMbrDataList() {
		return mbrDataList;
	}
	public void setMbrDataList(ArrayList<MbrDataNode> mbrDataList) {
		this.mbrDataList = mbrDataList;
	}
	public MbrMediaData getVideoMbrMediaData() {
		return videoMbrMediaData;
	}
	public void setVideoMbrMediaData(MbrMediaData videoMbrMediaData) {
		this.videoMbrMediaData = videoMbrMediaData;
	}
	public MbrMediaData getAudioMbrMediaData() {
		return audioMbrMediaData;
	}
	public void setAudioMbrMediaData(MbrMediaData audioMbrMediaData) {
		this.audioMbrMediaData = audioMbrMediaData;
	}
	public MbrMediaData getImageMbrMediaData() {
		return imageMbrMediaData;
	}
	public void setImageMbrMediaData(MbrMediaData imageMbrMediaData) {
		this.imageMbrMediaData = imageMbrMediaData;
	}
	public MbrMediaData getFlashMbrMediaData() {
		return flashMbrMediaData;
	}
	public void setFlashMbrMediaData(MbrMediaData flashMbrMediaData) {
		this.flashMbrMediaData = flashMbrMediaData;
	}
	

}
