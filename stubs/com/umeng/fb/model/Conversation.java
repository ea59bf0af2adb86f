/*
 * Replies persist in the "replies" preference as a JSON array that sync rewrites in full. The
 * constructor reloads it, so replies added but never synced are lost with the object.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng feedback SDK's conversation. sync "sends" the replies added since the
 * last sync by storing them in the preferences; no developer reply ever comes back.
 */
public class Conversation {
	private final SharedPreferences mPrefs;
	private final List<Reply> mReplies = new ArrayList<Reply>();
	private final List<Reply> mUnsent = new ArrayList<Reply>();

	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	public Conversation(SharedPreferences prefs) {
		mPrefs = prefs;
		try {
			JSONArray arr = new JSONArray(mPrefs.getString("replies", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				mReplies.add(new Reply(obj.getString("content"), new Date(obj.getLong("datetime"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Reply> getReplyList() {
		return mReplies;
	}

	public void addUserReply(String content) {
		Reply reply = new Reply(content, new Date());
		mReplies.add(reply);
		mUnsent.add(reply);
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>(mUnsent);
		mUnsent.clear();
		JSONArray arr = new JSONArray();
		try {
			for (Reply r : mReplies) {
				arr.put(new JSONObject().put("content", r.getContent()).put("datetime", r.getDatetime().getTime()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPrefs.edit().putString("replies", arr.toString()).commit();
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		}
	}
}
