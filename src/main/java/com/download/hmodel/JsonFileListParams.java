/*
 * Holds the parameters of a file-list request as strings and turns them into a JSONObject. Each
 * field carries a ParamsName annotation whose name becomes the JSON key. toJson walks the declared
 * fields by reflection and copies each annotated value under that key, so adding an annotated
 * field is enough to add a key to the request.
 */
package com.download.hmodel;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileListParams {
	@ParamsName(name = "FileType")
	private String fileType;
	@ParamsName(name = "MachineType")
	private String machineType;
	@ParamsName(name = "ModuleId")
	private String moduleId;
	@ParamsName(name = "accessToken")
	private String accessToken;
	@ParamsName(name = "SaveLocation")
	private String saveLoc;
	@ParamsName(name = "VersionNo")
	private String versionNo;
	@ParamsName(name = "ApkVersion")
	private String apkVersion;

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getMachineType() {
		return machineType;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getSaveLoc() {
		return saveLoc;
	}

	public void setSaveLoc(String saveLoc) {
		this.saveLoc = saveLoc;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public static JSONObject toJson(JsonFileListParams params)
			throws JSONException {

		// Private fields are included, and the read in the loop is allowed because it runs inside
		// this same class.
		Field[] fileds = JsonFileListParams.class.getDeclaredFields();
		if (fileds != null && fileds.length > 0) {
			JSONObject jObj = new JSONObject();
			for (Field field : fileds) {
				if (field.isAnnotationPresent(ParamsName.class)) {
					ParamsName anno = field.getAnnotation(ParamsName.class);
					Object o = null;
					try {
						// A null params object makes this read throw for every field; the empty
						// catch leaves o null in that case.
						o = field.get(params);
					} catch (Exception ex) {
					}
					// org.json removes a key when the value put is null, so unset fields are left
					// out of the request rather than sent as null, and a null params yields an
					// empty object.
					jObj.put(anno.name(), o);
				}
			}
			return jObj;
		}
		return null;
	}
}
