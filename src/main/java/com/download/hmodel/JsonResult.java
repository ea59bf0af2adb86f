/*
 * Parses the ReturnCode and ReturnInfo status pair of a server reply into an object and logs it.
 * createFromJson walks the ParamsName-annotated fields by reflection, reads each one's key from
 * the JSONObject, converts the value through DownloadUtil.toFieldInt and sets it. It then calls
 * dump, so every parse writes one log entry.
 */
package com.download.hmodel;

import com.download.model.Constants;
import com.download.until.DownloadUtil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
	
	@ParamsName(name=Constants.JSON_RETURN_CODE)  private int returnCode;
	
	@ParamsName(name=Constants.JSON_RETURN_INFO) private String returnInfo;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(String returnInfo) {
		this.returnInfo = returnInfo;
	}
	

	
	/**
	 * create result from json
	 */
	public static final JsonResult createFromJson(JSONObject jRes)
			throws IllegalArgumentException, IllegalAccessException,
			JSONException {

		Field[] fields = JsonResult.class.getDeclaredFields();
		JsonResult result = new JsonResult();
		for (Field field : fields) {
			if (field.isAnnotationPresent(ParamsName.class)) {
				ParamsName params = field.getAnnotation(ParamsName.class);
				String tag = params.name();
				// Missing keys and JSON null are skipped, so a reply without ReturnCode leaves
				// returnCode at 0 and one without ReturnInfo leaves returnInfo null.
				if (jRes.has(tag) && jRes.isNull(tag) == false) {
					Object value = jRes.get(tag);
					// returnCode takes an Integer or a numeric string; any other value is skipped
					// and leaves it at 0.
					value = DownloadUtil.toFieldInt(field, value);
					if (value != null)
						field.set(result, value);
				}
			}
		}

		result.dump();
		return result;
	}
	
	public void dump(){
		StringBuilder sb = new StringBuilder();
		sb.append(" JsonResult dump ").append(" \n returnCode = " + returnCode)
				.append(" \n returnInfo = " + returnInfo);
		DownloadUtil.log_i("JsonResult", sb.toString());
	}
	
	

}
