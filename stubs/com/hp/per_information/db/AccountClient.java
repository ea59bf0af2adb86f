package com.hp.per_information.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hp.per_information.PerInfo;

/**
 * Stand-in for the personal-information app's account client (another app, not on this machine).
 * It reads the logged-in user from that app's content provider; with no such provider or no
 * user, ReadPerInfo returns null.
 */
public class AccountClient {
	public static final Uri CONTENT_URI = Uri.parse("content://com.hp.per_information.db.AccountProvider/perinfo");
	private final Context mContext;

	private AccountClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public static AccountClient getAccountClent(Context context) {
		return new AccountClient(context);
	}

	public PerInfo ReadPerInfo() {
		PerInfo info = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(CONTENT_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				info = new PerInfo();
				info.Setuserid(c.getInt(c.getColumnIndexOrThrow("userid")));
				info.SetloginName(c.getString(c.getColumnIndexOrThrow("loginname")));
				info.Setpassword(c.getString(c.getColumnIndexOrThrow("password")));
				info.Setcity(c.getString(c.getColumnIndexOrThrow("city")));
				info.Setprovince(c.getString(c.getColumnIndexOrThrow("province")));
				info.Setgrade(c.getString(c.getColumnIndexOrThrow("grade")));
				info.Setsubject(c.getString(c.getColumnIndexOrThrow("subject")));
				info.Setemail(c.getString(c.getColumnIndexOrThrow("email")));
				info.Settelnum(c.getString(c.getColumnIndexOrThrow("telnum")));
				info.Setimageb(c.getBlob(c.getColumnIndexOrThrow("image")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}
}
