package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng feedback SDK (no feedback service here). It keeps the user's contact
 * info and replies in this app's preferences; no developer ever answers.
 */
public class FeedbackAgent {
	private static final String PREFS = "umeng_feedback";
	private final SharedPreferences mPrefs;

	public FeedbackAgent(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Null until setUserInfo has stored one. */
	public UserInfo getUserInfo() {
		String json = mPrefs.getString("user_contact", null);
		if (json == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		try {
			JSONObject obj = new JSONObject(json);
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				info.getContact().put(key, obj.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	public void setUserInfo(UserInfo info) {
		mPrefs.edit().putString("user_contact", new JSONObject(info.getContact()).toString()).commit();
	}

	public Conversation getDefaultConversation() {
		return new Conversation(mPrefs);
	}
}
