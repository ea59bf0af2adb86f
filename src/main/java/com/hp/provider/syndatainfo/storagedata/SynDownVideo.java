/*
 * Storage entry for a video. The constructor reads the local, download and online paths and an
 * image type from the provider, and the image file path is fetched only when first asked for.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

public class SynDownVideo extends SynStorageInfo {

	private String localPath;
	private String downPath;
	private String onlinePath;
	private int imageType;
	private String imagePath;
	
	public SynDownVideo(NdkDataProvider dp, int typeid, int unit, int course,
			int index) {
		super(dp, typeid, unit, course, index);
		
		localPath = dp.NdkDDAIGetVideoLocalPath(typeid, unit, course, index);
		downPath = dp.NdkDDAIGetVideoDownPath(typeid, unit, course, index);
		onlinePath = dp.NdkDDAIGetVideoOnlinePath(typeid, unit, course, index);
		imageType = dp.NdkDDAIGetVideoImageType(typeid, unit, course, index);
		imagePath = null;
	}

	public String getLocalPath() {
		return localPath;
	}
	
	public String getDownPath() {
		return downPath;
	}
	
	public String getOnlinePath() {
		return onlinePath;
	}
	
	public int getImageType() {
		return imageType;
	}
	
	/**
	 * Fetches the image path once and keeps it. With imageType 0 no lookup is made and null is
	 * returned, and a null result from the provider is requested again on the next call.
	 */
	public String getImagePath() {
		if ((imagePath == null) && (imageType != 0)) {
			imagePath = dp.NdkDDAIGetVideoImageFilePath(typeid, unit, course, index);
		}
		return imagePath;
	}
}
