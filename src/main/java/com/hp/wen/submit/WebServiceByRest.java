/*
 * Wraps calls to a remote service in static helpers that return lists, flags, counts, strings or
 * parsed objects. Each network helper creates one shared JsonDataGetApi on first use and builds
 * the service path from a method name plus percent-encoded user values. It then reads the reply
 * with Gson or org.json. Exceptions are printed and replaced by an empty or partial list, false,
 * 0, an empty string or null.
 */
package com.hp.wen.submit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceByRest {
	/**
	 * Shared by every network helper below and created by whichever runs first.
	 */
	static JsonDataGetApi api=null;
	static JSONArray objArray;
	private static String TAG = "WebServiceByRest";
	/** A value as one URL path segment (UTF-8 percent-encoding). */
	private static String pathPart(String s) throws UnsupportedEncodingException {
		// URLEncoder does form encoding, turning a space into +, which a path segment would read
		// as a literal plus, so the + becomes %20. For a b+c the encoder gives a+b%2Bc, and this
		// returns a%20b%2Bc.
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}

	/**
	 * Only model's runtime class is used: Gson builds a fresh instance from res, and model's own
	 * values are dropped. model must be non-null or getClass throws.
	 */
	public static<T> T getObject(String res,T model){
		 Gson gson = new GsonBuilder().create();
		 return (T)gson.fromJson(res, model.getClass());
	}
	
	/**
	 *获取年级数据
	 */
	public static ArrayList<Nianji> getNianJi() {
		// Starts empty, so a null array yields an empty list. An exception part-way through the
		// loop still returns the items already added.
		ArrayList<Nianji> nianjiList = new ArrayList<Nianji>();
		if(api==null){
			api=new JsonDataGetApi();
		}
		 Gson gson = new GsonBuilder().create();
		 try {
			JSONArray obj = api.getArray("TCH_NIANJI_FindNIANJI");
			if(obj!=null){
				JSONArray jarr=new JSONArray(obj.toString());
				for (int i = 0; i < jarr.length(); i++) {
					Nianji nj=new Nianji();
					// Each element is read as a string and parsed by getObject, replacing the
					// Nianji made just above. Unlike getNianji, this method sets no ISFIRST.
					nj = getObject(jarr.getString(i),new Nianji());
					nianjiList.add(nj);
				}
				return nianjiList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nianjiList;
    }
	 
	/**
	 *获取学科
	 */
	public static ArrayList<Nianji> getxuekeList(){
		ArrayList<Nianji> subjectList = new ArrayList<Nianji>();
		if(api==null){
			api=new JsonDataGetApi();
		}
		 Gson gson = new GsonBuilder().create();
		 try {
			JSONArray obj = api.getArray("TCH_NIANJI_FindXUEKE");
			if(obj!=null){
				JSONArray jarr=new JSONArray(obj.toString());
				for (int i = 0; i < jarr.length(); i++) {
					Nianji nj=new Nianji();
					nj = getObject(jarr.getString(i),new Nianji());
					subjectList.add(nj);
				}
				return subjectList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subjectList;
    }
	
	/**
	 *获取省
	 */
	public static ArrayList<Area> getSheng() {
		ArrayList<Area> provList = new ArrayList<Area>();
		if(api==null){
			api=new JsonDataGetApi();
		}
		 Gson gson = new GsonBuilder().create();
		 try {
			JSONArray obj = api.getArray("TCH_NIANJI_FindSheng");
			if(obj!=null){
				JSONArray jarr=new JSONArray(obj.toString());
				for (int i = 0; i < jarr.length(); i++) {
					Area are=new Area();
					are = getObject(jarr.getString(i),new Area());
					// Provinces get ISFIRST "1" and getCity gives cities "0". getNianji and
					// getSubject use the same pair for grades and subjects, so the flag shows
					// which list an item came from.
					are.ISFIRST="1";
					provList.add(are);
				}
				return provList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return provList;
    }
	 
	/**
	 *获取市
	 */
	public static ArrayList<Area> getCity() {
		ArrayList<Area> cityList = new ArrayList<Area>();
		if (api == null) {
			api = new JsonDataGetApi();
		}
		 Gson gson = new GsonBuilder().create();
		try {
			JSONArray obj = api.getArray("TCH_USER_FindCity");
			if (obj != null) {
				JSONArray jarr = new JSONArray(obj.toString());
				for (int i = 0; i < jarr.length(); i++) {
					Area are = new Area();
					are = getObject(jarr.getString(i), new Area());
					are.ISFIRST = "0";
					cityList.add(are);
				}
				return cityList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}
	 
	/**
	 *获取年级
	 */
	public static ArrayList<Nianji> getNianji() {
		ArrayList<Nianji> nianjiList = new ArrayList<Nianji>();
		if(api==null){
			api=new JsonDataGetApi();
		}
		 Gson gson = new GsonBuilder().create();
		 try {
			JSONArray obj = api.getArray("TCH_NIANJI_FindNIANJI");
			if(obj!=null){
				JSONArray jarr=new JSONArray(obj.toString());
				for (int i = 0; i < jarr.length(); i++) {
					Nianji nj=new Nianji();
					nj = getObject(jarr.getString(i),new Nianji());
					nj.ISFIRST="1";
					nianjiList.add(nj);
				}
				return nianjiList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nianjiList;
	}
	/**
	 * 获取学科
	 * @return
	 */
	public static ArrayList<Nianji> getSubject() {
		ArrayList<Nianji> subjectList = new ArrayList<Nianji>();
		if(api==null){
			api=new JsonDataGetApi();
		}
		 Gson gson = new GsonBuilder().create();
		 try {
			JSONArray obj = api.getArray("TCH_NIANJI_FindXUEKE");
			if(obj!=null){
				JSONArray jarr=new JSONArray(obj.toString());
				for (int i = 0; i < jarr.length(); i++) {
					Nianji nj=new Nianji();
					nj = getObject(jarr.getString(i),new Nianji());
					nj.ISFIRST="0";
					subjectList.add(nj);
				}
				return subjectList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subjectList;
	}
	/**
	 * 当前用户问题总数
	 * 
	 * @return 问题总数
	 */
	public static int getQuestionCountByUser(String TiWenRen) {
		int Count = 0;
		if (api == null) {
			api = new JsonDataGetApi();
		}
		try {
			// The reply should be a plain integer, so "7" yields 7. A non-numeric reply throws
			// NumberFormatException, which the broad catch absorbs, leaving 0, the same as a user
			// with no questions.
			String obj = api.getObject("MOBI_WENTI_FindListCountByUser/"
					+ pathPart(TiWenRen), "");
			String IntObj = obj.toString();
			if (obj != null) {
				Count = Integer.parseInt(IntObj);
				return Count;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Count;
	}

	public static String UpLoadFile(String buffer, String strType) {
		String ReturnStr = "";
		if (api == null) {
			api = new JsonDataGetApi();
		}
		Gson gson = new GsonBuilder().create();
		try {
			// gson.toJson sends buffer as a quoted, escaped JSON string, while strType goes into
			// the path unencoded.
			String obj = api.getObject("UpLoadFilePad/" + strType,
					gson.toJson(buffer));
			if (obj != null) {
				// Removes every double quote and every backslash, so a quoted reply x\/y becomes
				// x/y. The four-backslash regex matches a single backslash.
				ReturnStr = obj.toString().replaceAll("\"", "")
						.replaceAll("\\\\", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ReturnStr;
	}

	/**
	 * 提交问题（提交文字和语音）
	 * 
	 * @param wenti
	 *            问题存放类
	 * @return
	 */
	public static boolean AddQuestionToServer(Wenti wenti) {
		boolean flag = false;
		if (api == null) {
			api = new JsonDataGetApi();
		}
		Gson gson = new GsonBuilder().create();
		try {
			Object obj = null;
			// Success needs a reply that is exactly true; a quoted "true" or any other text leaves
			// false.
			obj = api.getObject("TCH_WENTI_ADD", gson.toJson(wenti));
			if (obj != null) {
				String s = (String) obj;
				if ("true".equals(s)) {
					flag = true;
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 取消收藏问题
	 * 
	 * @param user
	 *            取消收藏人
	 * @param QusId
	 *            问题主键
	 * @return
	 */
	public static boolean CancelCollectToServer(String user, String QusId) {
		boolean flag = false;
		if (api == null) {
			api = new JsonDataGetApi();
		}
		Gson gson = new GsonBuilder().create();
		try {
			Object obj = null;
			// Only the user part is percent-encoded, and QusId goes in as is. Any non-null,
			// non-empty reply counts as success.
			obj = api.getObject("TCH_COLLECT_Del2/" + pathPart(user) + "/" + QusId, "");
			if (obj != null && !"".equals(obj)) {
				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 提交诊断问题
	 * 
	 * @param zhenDuan
	 *            问题对象
	 * @return
	 */
	public static boolean AddQuestionToZhenDuanServer(QuestionPic zhenDuan) {
		boolean flag = false;
		if (api == null) {
			api = new JsonDataGetApi();
		}
		Gson gson = new GsonBuilder().create();
		try {
			Object obj = null;
			// The reply must be a JSON object whose integer ReturnCode is 1. A missing key or a
			// non-object reply throws JSONException and leaves false.
			obj = api.getKyxtObject("", gson.toJson(zhenDuan));
			if (obj != null) {
				JSONObject jsonObject = new JSONObject(obj.toString());
				int jsonValue = jsonObject.getInt("ReturnCode");
				if (jsonValue == 1) {
					flag = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 尝试登陆
	 * 
	 * @param userName
	 *            用户名
	 * @param userPwd
	 *            密码
	 * @return
	 */
	public static Object attmptLoginServer(String userName,
			String userPwd) {
		if (api == null) {
			api = new JsonDataGetApi();
		}

		User user = new User();

		try {
			String obj = api.getObject("TCH_STU_FindEntity/" + pathPart(userName) + "/"
					+ pathPart(userPwd), "");
			if (obj != null) {
				// Removes every backslash, then drops the first and last characters to shed the
				// surrounding quotes, so a quoted 1002 becomes 1002. A reply shorter than two
				// characters makes substring throw, which is caught and yields an empty string.
				String resopnseStr = obj.toString().replace("\\", "");
				resopnseStr = resopnseStr.substring(1,
						resopnseStr.length() - 1);
				// Codes 1001, 1002 and 1009 return as Integer, an account as a User parsed by
				// field name, and a null reply or any failure as an empty String, so callers must
				// test the runtime type.
				if (resopnseStr.equals("1001")) {
					return 1001;
				}
				if (resopnseStr.equals("1002")) {
					return 1002;
				}
				if (resopnseStr.equals("1009")) {
					return 1009;
				}
				user = getObject(resopnseStr, new User());
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * 判断当天是否提交问题
	 * 
	 * @param UserName
	 *            用户名
	 * @param appInfo
	 * @return
	 */
	public static String FindCurrenDayIsSubByFlat2(String UserName,String appInfo) {
		if (api == null) {
			api = new JsonDataGetApi();
		}
		try {
			String obj = api.getObject("TCH_WENTI_FindCurrenDayIsSubByFlat2/" + pathPart(UserName)
					+ "/" + appInfo, "");
			if (obj != null) {
				String s = obj.toString();
				// A bare 1001 becomes an empty string, and any other reply is returned unchanged.
				// UserName is encoded but appInfo is not.
				if(s.equals("1001")){
				   return "";
				}
				else{
				   return s;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 获取机器码
	 * @return
	 */
	public static String GetSerivalno(){
		 String serialnum=null;
		    try {
		            // SystemProperties is reached by reflection, so where it is unavailable the
		            // exception is printed and null is returned. An unset ro.serialno gives the
		            // literal "unknow", and because get is static the receiver passed to invoke is
		            // ignored.
		            Class<?> c =Class.forName("android.os.SystemProperties");
		            Method get =c.getMethod("get", String.class, String.class);
		            serialnum = (String)get.invoke(c, "ro.serialno", "unknow");  
		    } catch (Exception e) {  
		    			e.printStackTrace();
		    }
		    return serialnum;
	}
	/**
	 * 
	 * @param url
	 * @param method
	 * @param json
	 * @param appKey
	 * @return JSON字符串
	 */
	public static String getBookInfoByBarcode(String url,String method,String json,String appKey){
		String result=null;
		if(api==null){
			api=new JsonDataGetApi();
		}
		try {
			// Arguments pass through unchanged, and the reply is returned as is, or null if the
			// call throws.
			result=api.getPostObject(url,method, json,appKey);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
