package com.hp.wen.submit;

import com.download.net.KYXT_JsonDataGetApi;
import com.download.net.KYXT_WebDataGetApi;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The answer server's JSON client: each call goes to the base address + "/" + method, over the
 * HTTP helpers of KYXT_WebDataGetApi. Failures give null.
 */
public class JsonDataGetApi extends KYXT_WebDataGetApi {
	public static String REQUEST_HTTP_ADDRESS = "http://answer-service.example/Service.svc";
	private static final String EXTENSION = "/";

	public JSONArray getArray(String metohd) throws JSONException, Exception {
		String re = getRequest(REQUEST_HTTP_ADDRESS + EXTENSION + metohd);
		if (re != null && !re.equals("")) {
			return new JSONArray(re);
		}
		return null;
	}

	/**
	 * A GET when json is empty (the arguments are then in the method path), otherwise a POST of
	 * json. Returns the raw reply.
	 */
	public String getObject(String metohd, String json) throws JSONException, Exception {
		String url = REQUEST_HTTP_ADDRESS + EXTENSION + metohd;
		if (json == null || json.length() == 0) {
			String re = getRequest(url);
			return "".equals(re) ? null : re;
		}
		return kyxt_getRequestPost(url, json);
	}

	/** POSTs json to the study server, as KYXT_JsonDataGetApi does. */
	public String getKyxtObject(String metohd, String json) throws JSONException, Exception {
		return new KYXT_JsonDataGetApi().kyxt_postAndGetObject(metohd, json);
	}

	/** POSTs json to url + "/" + method, the app key in the query. */
	public String getPostObject(String url, String metohd, String json, String appKey)
			throws JSONException, Exception {
		return kyxt_getRequestPost(url + EXTENSION + metohd + "?appKey=" + appKey, json);
	}
}
