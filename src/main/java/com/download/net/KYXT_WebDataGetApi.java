/*
 * Sends HTTP GET and POST requests with the Apache client and returns the response body as a
 * string. Each request method builds its HttpGet or HttpPost through a private static factory,
 * which turns spaces in the URL into %20 and sets JSON Accept and Content-Type headers. The
 * request then runs on a client created for that call. A body comes back only on status 200. Other
 * statuses and caught errors give null, or "" in getRequest, and a connect timeout gives the
 * string "time out" in the methods that catch it. The class holds no client or request between
 * calls.
 */
package com.download.net;

import android.net.Uri;
import android.util.Log;

import com.download.until.DownloadUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class KYXT_WebDataGetApi {
	private static final String TAG = "KYXT_WebDataGetApi";
	/**
	 * Only this status yields a body; any other code, 201 or 204 included, leaves the result null
	 * (or "" in getRequest).
	 */
	private static final int STATUS_OK_CODE = 200;
	private static final String ENCODE = "UTF-8";
	private static final String USER_AGENT = "Mozilla/4.5";
	/**
	 * Seconds. After each request, connections idle for at least this long are closed.
	 */
	private static final int MAX_IDLE = 30;
	/**
	 * Milliseconds (60 s), used by getHttpClient for both the connect and socket timeouts;
	 * getRequest sets 10 s instead.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = (60 * 1000);

	/**
	 * Sends jsonMap as a flat JSON object. Returns the body on 200 and null on any other status or
	 * caught error. It returns "time out" only for a ConnectTimeoutException; a read timeout is
	 * not one, so it falls to the general branch and gives null.
	 */
	protected String getRequestPost(String url, Map<String, String> jsonMap) {
		Log.d(TAG, "do the HTTP POST Request,url=" + url);
		HttpPost post = getHttpPost(url, jsonMap);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// ConnectTimeoutException is caught before Exception, so only it produces the marker
			// text.
			return "time out";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success and failure alike: abort releases the request's connection, then
			// connections idle for MAX_IDLE seconds are closed.
			post.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}

	/**
	 * GET counterpart of getRequestPost(String, Map). The map becomes a query string rather than a
	 * body, and the results are the same: the body on 200, null otherwise, and "time out" on a
	 * connect timeout.
	 */
	protected String getRequestGet(String url, Map<String, String> jsonMap) {
		Log.d(TAG, "do the HTTP GET Request,url=" + url);
		HttpGet get = getHttpGet(url, jsonMap);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return "time out";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			get.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}

	/**
	 * Like the map version, but the body is the given object's text. There is no
	 * ConnectTimeoutException branch, so a connect timeout also returns null.
	 */
	protected String getRequestPost(String url, JSONObject body) {
		Log.d(TAG, "do the HTTP POST Request,url=" + url);
		HttpPost post = getHttpPost(url, body);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			post.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}
	
	/**
	 * Posts the string unchanged as the body; the log line joins url and body with no separator.
	 */
	protected String kyxt_getRequestPost(String url, String body) {
		Log.d(TAG, "do the HTTP POST Request,url=" + url+body);
		HttpPost post = kyxt_getHttpPost(url, body);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			post.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}
	
	/**
	 * The factory puts the JSON text into the URL as well as the body; results follow
	 * getRequestPost(String, JSONObject).
	 */
	protected String kyxtExpand_getRequestPost(String url, JSONObject body) {
		Log.d(TAG, "do the HTTP POST Request,url=" + url);
		HttpPost post = kyxtExpand_getHttpPost(url, body);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			post.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}
	
	
	/**
	 * Posts with no body; only the URL, extended by urlSuffix, carries data.
	 */
	protected String kyxtGuid_getRequestPost(String url, String urlSuffix) {
		Log.d(TAG, "do the HTTP POST Request,url=" + url);
		HttpPost post = kyxtGuid_getHttpPost(url, urlSuffix);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			post.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}
	
	/**
	 * Posts the given text unchanged as the body; results match kyxt_getRequestPost.
	 */
	protected String kyxtBarcode_getRequestPost(String url, String body) {
		Log.d(TAG, "do the HTTP POST Request,url=" + url);
		HttpPost post = kyxtBarcode_getHttpPost(url, body);
		HttpClient client = getHttpClient();
		String result = null;
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == STATUS_OK_CODE) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			post.abort();
			client.getConnectionManager().closeIdleConnections(MAX_IDLE,
					TimeUnit.SECONDS);
		}
		return result;
	}
	
	/**
	 * Builds a POST whose body is body.toString() encoded as UTF-8; with a null body the request
	 * carries headers only.
	 */
	private static HttpPost getHttpPost(String url, JSONObject body) {
		url = url.replaceAll(" ", "%20");
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		post.setHeader("User-Agent", USER_AGENT);
		if (body != null) {

			try {
				StringEntity entity = new StringEntity(body.toString(), ENCODE);
				Log.i(TAG, body.toString());
				post.setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				Log.i("UnsupportedEncodingException", e1.getMessage() + "\n"
						+ e1.getCause());
			}

		}

		return post;
	}
	
	/**
	 * Same as getHttpPost(String, JSONObject) except the body is already text, so toString()
	 * returns it unchanged.
	 */
	private static HttpPost kyxt_getHttpPost(String url, String body) {
		url = url.replaceAll(" ", "%20");
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		post.setHeader("User-Agent", USER_AGENT);
		if (body != null) {

			try {
				StringEntity entity = new StringEntity(body.toString(), ENCODE);
				Log.i(TAG, body.toString());
				post.setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				Log.i("UnsupportedEncodingException", e1.getMessage() + "\n"
						+ e1.getCause());
			}

		}

		return post;
	}

	/**
	 * For url ".../m" and body {"a":1}, the request URL becomes ".../m%7B%22a%22%3A1%7D". A null
	 * body makes String.valueOf return "null", so "null" is appended and no entity is set.
	 */
	private static HttpPost kyxtExpand_getHttpPost(String url, JSONObject body) {
		url = url.replaceAll(" ", "%20");
		// The JSON text is percent-encoded, appended to the url and also sent as the body.
		HttpPost post = new HttpPost(url + Uri.encode(String.valueOf(body)));
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		post.setHeader("User-Agent", USER_AGENT);
		if (body != null) {

			try {
				StringEntity entity = new StringEntity(body.toString(), ENCODE);
				Log.i(TAG, body.toString());
				post.setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				Log.i("UnsupportedEncodingException", e1.getMessage() + "\n"
						+ e1.getCause());
			}

		}

		return post;
	}
	
	/**
	 * Spaces are replaced in url before urlSuffix is joined, so the suffix is added exactly as
	 * given.
	 */
	private static HttpPost kyxtGuid_getHttpPost(String url, String urlSuffix){
		
		url = url.replaceAll(" ", "%20");
		HttpPost post = new HttpPost(url+urlSuffix);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		post.setHeader("User-Agent", USER_AGENT);

		
		return post;
		
	}
	
	/**
	 * Like kyxt_getHttpPost; the body text is sent and logged exactly as given.
	 */
	private static HttpPost kyxtBarcode_getHttpPost(String url, String body) {
		url = url.replaceAll(" ", "%20");
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		post.setHeader("User-Agent", USER_AGENT);
		if (body != null) {

			try {
				StringEntity entity = new StringEntity(body, ENCODE);
				Log.i(TAG, body);
				post.setEntity(entity);
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				Log.i("UnsupportedEncodingException", e1.getMessage() + "\n"
						+ e1.getCause());
			}

		}
		return post;
	}
 
	/**
	 * Writes each map entry as a string member of one JSON object, so {a=1, b=x} becomes
	 * {"a":"1","b":"x"} in the map's iteration order. On JSONException the error is only logged
	 * and no entity is set, so the post is still sent, without a body.
	 */
	private static HttpPost getHttpPost(String url, Map<String, String> jsonMap) {
		url = url.replaceAll(" ", "%20");
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		post.setHeader("User-Agent", USER_AGENT);
		if (jsonMap != null) {
			// Holds only the one JSON string built below.
			StringBuffer jsonStringBuffer = new StringBuffer();

			JSONStringer json;
			try {

				json = new JSONStringer();
				json.object();
				for (String key : jsonMap.keySet()) {
					json.key(key).value(jsonMap.get(key));
				}
				json.endObject();
				String jsonString = json.toString();
				Log.i(TAG, jsonString);
				jsonStringBuffer.append(jsonString);
				StringEntity entity = new StringEntity(
						jsonStringBuffer.toString(), ENCODE);
				Log.i(TAG, jsonStringBuffer.toString());
				post.setEntity(entity);
			} catch (JSONException e) {

				Log.i("JSONStringer",
						e.getMessage() + "\n" + e.getCause());
			} catch (java.nio.charset.UnsupportedCharsetException e1) {
				Log.i("UnsupportedEncodingException", e1.getMessage() + "\n"
						+ e1.getCause());
			}

		}
		return post;
	}

	/**
	 * Appends the entries as a query string. With url "u" and map {a="1", b=null}, sb goes from
	 * "u?" to "u?a=1&", and the last character is then cut to give "u?a=1".
	 */
	private static HttpGet getHttpGet(String url, Map<String, String> map) {
		StringBuilder sb = new StringBuilder(url);
		if (map != null) {

			sb.append("?");
			for (Map.Entry<String, String> entity : map.entrySet()) {
				String theKey = entity.getKey();
				String theValue = entity.getValue();
				if ((theKey != null) && (theValue != null)) {
					// Entries with a null key or value are left out. Keys and values are
					// percent-encoded, so "&", "=" and "#" in a value stay inside it.
					sb.append(Uri.encode(theKey)).append("=").append(Uri.encode(theValue)).append("&");
				}
			}
			// Drops the trailing "&". When no entry was added it drops the "?" instead, so an
			// empty map, or one with only null keys or values, leaves the url unchanged.
			sb.deleteCharAt(sb.length() - 1);

		}

		url = sb.toString();
		// Spaces left in the url itself become %20.
		url = url.replaceAll(" ", "%20");
		DownloadUtil.log_e(TAG, " get HttpGetMethod url = " + url);

		HttpGet get = new HttpGet(url);
		get.setHeader("Accept", "application/json");
		get.setHeader("Content-Type", "application/json");
		get.setHeader("User-Agent", USER_AGENT);
		return get;
	}

	/**
	 * Creates a new client for every call, with SOCKET_OPERATION_TIMEOUT as both the connect and
	 * the socket timeout.
	 */
	private HttpClient getHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		final HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams
				.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		return httpClient;
	}

	/**
	 * Uses a new client with empty parameters; the overload below sets its 10 s timeouts.
	 */
	protected String getRequest(String url) {
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		return getRequest(url, httpClient);
	}

	/**
	 * Unlike the other request methods, returns "" rather than null on a non-200 status or a
	 * caught error, and reads the body through retrieveInputStream. It returns "time out" on a
	 * connect timeout. The caller's client has its timeouts overwritten, and afterwards its
	 * connections idle for 10 s are closed.
	 */
	protected String getRequest(String requestUrl, DefaultHttpClient client) {
		String jsonData = "";
		HttpGet getMethod = new HttpGet(requestUrl);
		Log.d(TAG, "do the HTTP GET Request,url=" + requestUrl);
		try {
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					10000);
			HttpResponse httpResponse = client.execute(getMethod);
			int stateCode = httpResponse.getStatusLine().getStatusCode();

			if (stateCode == STATUS_OK_CODE) {
				HttpEntity entity = httpResponse.getEntity();
				jsonData = retrieveInputStream(entity);
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return "time out";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getMethod.abort();
			client.getConnectionManager().closeIdleConnections(10,
					TimeUnit.SECONDS);

		}
		return jsonData;
	}

	/**
	 * Reads the entity as UTF-8 text in chunks sized from its content length. An unknown length
	 * (-1) or zero becomes 10000. A length of 1 reads one char per call. Otherwise each read takes
	 * at most length - 1 chars, so a length of 2 reads 1 char at a time and 10000 reads up to
	 * 9999. The loops end when read reports end of stream.
	 */
	protected String retrieveInputStream(HttpEntity entity)
			throws IllegalStateException, IOException {
		int length = (int) entity.getContentLength();
		if (length <= 0) {
			length = 10000;
		}

		final InputStreamReader reader = new InputStreamReader(
				entity.getContent(), HTTP.UTF_8);

		if (length == 1) {
			int read = -1;
			StringBuffer buffer = new StringBuffer(length);
			char[] tmp = new char[length];
			while ((read = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, read);
			}
			return buffer.toString();
		} else {
			final char[] tmp = new char[length];
			final StringBuffer buffer = new StringBuffer(length);
			int count;
			while ((count = reader.read(tmp, 0, length - 1)) > 0) {
				buffer.append(tmp, 0, count);
			}
			return buffer.toString();
		}

	}

}
