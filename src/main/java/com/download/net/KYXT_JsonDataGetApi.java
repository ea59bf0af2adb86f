/*
 * Wraps the HTTP helpers inherited from KYXT_WebDataGetApi so callers pass only a method path.
 * Each call joins a base address, "/" and that path, sends the request, and returns the reply as
 * text, a JSONObject or a JSONArray. Methods without a prefix use the address in Util, and the
 * kyxt-prefixed ones use Kyxt_Util, so the two sets reach different services with otherwise
 * matching calls.
 */
package com.download.net;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYXT_JsonDataGetApi extends KYXT_WebDataGetApi{
	/**
	 * Placed between the base address and the method path, so "status" becomes base + "/status".
	 */
	private static final String EXTENSION = "/";
 
	/**
	 * Returns null when getRequest yields "" (a non-200 status or a caught error). Any other text,
	 * including the "time out" marker, goes to the JSONObject parser, which throws JSONException
	 * if the text is not an object.
	 */
	public  JSONObject getObject(String metohd) throws JSONException, Exception {
		String resultString = getRequest(Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd);
		if (resultString != null&&!resultString.equals("")) {
			return new JSONObject(resultString);
		}
		return null;
	}
	
	public  JSONObject kyxt_getObject(String metohd) throws JSONException, Exception {
		String resultString = getRequest(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd);
		if (resultString != null&&!resultString.equals("")) {
			return new JSONObject(resultString);
		}
		return null;
	}
    /**
     * Sends the same request as getObject but returns the raw text, with "" mapped to null; the
     * "time out" marker is returned as is.
     */
    public  String getString(String metohd) throws JSONException, Exception {
    	String RString= getRequest(Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd);
    	if((RString==null)||RString.equals("")){
    		RString=null;
    	}
   		return RString;
	}
	
	public  String kyxt_getString(String metohd) throws JSONException, Exception {
    	String RString= getRequest(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd);
    	if((RString==null)||RString.equals("")){
    		RString=null;
    	}
   		return RString;
	}
	
	
	
	/**
	 * Parses the reply as a JSON array; an empty reply gives null, as in getObject.
	 */
	public  JSONArray getArray(String metohd) throws JSONException, Exception {
		String re =getRequest(Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd);
		if (re != null&&!re.equals("")) {
			return new JSONArray(re);
		}
		return null;
	}

	
	
	
	public  JSONArray kyxt_getArray(String metohd) throws JSONException, Exception {
		String re =getRequest(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd);
		if (re != null&&!re.equals("")) {
			return new JSONArray(re);
		}
		return null;
	}
	
	
	
	
	
	/**
	 * Unlike the one-argument getObject, returns unparsed text: the map becomes a query string,
	 * and null comes back on a non-200 status or a caught error.
	 */
	public String getObject(String metohd, Map<String, String> jsonMap) throws JSONException, Exception {
		return getRequestGet(Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd,jsonMap);
	}

	
	
	public String kyxt_getObject(String metohd, Map<String, String> jsonMap) throws JSONException, Exception {
		return getRequestGet(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+metohd,jsonMap);
	}

	
	public  String postAndGetObject(String metohd, Map<String, String> jsonMap) throws JSONException, Exception {
		return getRequestPost(Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, jsonMap);

	}
	
	public  String kyxt_postAndGetObject(String metohd, Map<String, String> jsonMap) throws JSONException, Exception {
		return getRequestPost(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, jsonMap);

	}
	
	public  String postAndGetObject(String metohd, JSONObject body) throws JSONException, Exception {
		
		return getRequestPost(Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, body);

	}
	
	public  String kyxt_postAndGetObject(String metohd, String body) throws JSONException, Exception {
		
		return kyxt_getRequestPost(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, body);

	}
	
	public  String kyxtExpand_postAndGetObject(String metohd, JSONObject body) throws JSONException, Exception {
		
		return kyxtExpand_getRequestPost(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, body);

	}
	

    /**
     * urlSuffix is appended to the URL, and no body is sent.
     */
    public  String kyxtGuid_postAndGetObject(String metohd, String urlSuffix) throws JSONException, Exception {
		
		return kyxtGuid_getRequestPost(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, urlSuffix);

	}
    
    public  String kyxtBarcode_postAndGetObject(String metohd, String body) throws JSONException, Exception {
		
		return kyxtBarcode_getRequestPost(Kyxt_Util.REQUEST_HTTP_ADDRESS+EXTENSION+ metohd, body);

	}
	

}
