/*
 * Turns each server endpoint into one static call that either posts a form map through HttpUtil's
 * POST helper or builds a query string for its GET helper, always in UTF-8. The raw reply is
 * logged, then either handed back as text for the caller to parse or reduced to a boolean by
 * comparing it with fixed reply codes. Each call returns only after HttpUtil gives back the reply,
 * which is why FeedBackActivity calls submit from a worker thread.
 */
package com.le.word.net;

import com.le.word.util.Debug;

import java.util.HashMap;
import java.util.Map;

public class JsonGet {
	public static final String TAG = JsonGet.class.getSimpleName();

	/**
	 * Succeeds only when the reply body is exactly "1"; a null reply or any other text, including
	 * "0", gives false.
	 */
	public static boolean login(String user, String password) {
		String base_url = Constants.loginUrl;
		// sent as a form in the request body, so the password stays out of the URL
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", user);
		params.put("pwd", password);
		
		String jsonString = HttpUtil.sendPOSTRequestHttpClient(base_url, params);
		Debug.Log(TAG, "login respone jsonString = " + jsonString);
		if (null == jsonString) {
			return false;
		}
		if (jsonString.equals("1")) {
			return true;
		} else {
		    return false;
		}
	}
	
	public static boolean register(String user, String password) {
		String base_url = Constants.registerUrl;
		// sent as a form in the request body, so the password stays out of the URL
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", user);
		params.put("pwd", password);
		
		String jsonString = HttpUtil.sendPOSTRequestHttpClient(base_url, params);
		Debug.Log(TAG, "register respone jsonString = " + jsonString);
		if (null == jsonString) {
			return false;
		}
		// Here both "1" and "0" count as success, so register returns false only for null or any
		// other reply text.
		if (jsonString.equals("1") || jsonString.equals("0")) {
			return true;
		} else {
		    return false;
		}
	}
	
	/**
	 * Returns the raw reply, which may be null, without parsing it; the timestamp is appended as
	 * given, so it must already be safe to place in a query string.
	 */
	public static String update(String timestamp) {
		String base_url = Constants.updateUrl;
		StringBuilder path = new StringBuilder();
		path.append(base_url);
		path.append("timestamp=");
		path.append(timestamp);
		String jsonString = HttpUtil.doGet2(path.toString(), "utf-8");
		Debug.Log(TAG, "update respone jsonString = " + jsonString);
		return jsonString;
	}

	/**
	 * Builds, for example, isdown 1 and timestamp "123" into the news path followed by
	 * isdown=1&timestamp=123, then returns the unparsed reply.
	 */
	public static String getNewsList(int isdown, String timestamp) {
		String base_url = Constants.newsUrl;
		StringBuilder path = new StringBuilder();
		path.append(base_url);
		path.append("isdown=");
		path.append(isdown);
		path.append("&timestamp=");
		path.append(timestamp);
		
		String jsonString = HttpUtil.doGet2(path.toString(), "utf-8");
		Debug.Log(TAG, "getNewsList respone jsonString = " + jsonString);
		return jsonString;
	}
	
	public static String getAdList(int postion, String timestamp) {

		String base_url = Constants.adUrl;
		StringBuilder path = new StringBuilder();
		path.append(base_url);
		path.append("postion=");
		path.append(postion);
		path.append("&timestamp=");
		// Unlike getNewsList, the timestamp is wrapped in double quotes, so "123" is sent as
		// timestamp="123".
		path.append("\"" +  timestamp + "\"");

		String jsonString = HttpUtil.doGet2(path.toString(), "utf-8");
		Debug.Log(TAG, "getAdList respone jsonString = " + jsonString);
		return jsonString;
	}

	/**
	 * Does not log the reply, and any exception thrown by the POST is caught and turned into
	 * false, so the caller always gets a plain boolean; userName may be empty when nobody is
	 * logged in.
	 */
	public static boolean submit(String username, String mobile, String strmessage) {
        String base_url = Constants.feedBackUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("strmessage", strmessage);

        try {
            String jsonString = HttpUtil.sendPOSTRequestHttpClient(base_url, params);
            if (jsonString != null && jsonString.equals("1")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}
}
