/*
 * Setters fill the fields, and toJson walks the class's declared fields by reflection, writing
 * each annotated field under its ParamsName key.
 */
package com.download.hmodel;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of the download centre's list request (API/Push/GetComplexDataList). As in
 * JsonFileListParams, each annotated field's name() is the JSON key sent; unset fields are left
 * out.
 */
public class JsonComplexParams {
	@ParamsName(name = Constants.JSON_PARAMS_ACCESSTOKEN)
	private String accessToken;
	@ParamsName(name = Constants.JSON_PARAMS_FILETYPE)
	private String fileType;
	@ParamsName(name = Constants.JSON_PARAMS_MACHINE_TYPE)
	private String machineType;
	@ParamsName(name = Constants.JSON_PARAMS_MODULEID)
	private String moduleId;
	/**
	 * Integer rather than int, so a page field that was never set stays null and is not sent as 0.
	 */
	@ParamsName(name = Constants.JSON_PARAMS_PAGEINDEX)
	private Integer pageIndex;
	@ParamsName(name = Constants.JSON_PARAMS_PAGESIZE)
	private Integer pageSize;
	@ParamsName(name = Constants.JSON_PARAMS_GRADE)
	private String grade;
	@ParamsName(name = Constants.JSON_PARAMS_COURSE)
	private String course;
	@ParamsName(name = Constants.JSON_PARAMS_KEYWORD)
	private String keyword;
	@ParamsName(name = Constants.JSON_PARAMS_PUBLISH)
	private String publish;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	/**
	 * A null params makes every field.get throw, which is caught, so the result is an empty
	 * object.
	 */
	public static JSONObject toJson(JsonComplexParams params) throws JSONException {
		JSONObject jObj = new JSONObject();
		for (Field field : JsonComplexParams.class.getDeclaredFields()) {
			ParamsName anno = field.getAnnotation(ParamsName.class);
			if (anno != null) {
				Object o = null;
				try {
					// If reading the field throws, o stays null and the key is omitted, the same
					// as for an unset field.
					o = field.get(params);
				} catch (Exception ex) {
				}
				// JSONObject.put with a null value removes the key; e.g. with only accessToken and
				// pageIndex 1 set, the object holds just those two keys.
				jObj.put(anno.name(), o);
			}
		}
		return jObj;
	}
}
