/*
 * Reads the stored personal profile through the account client; callers here treat a null result
 * as no profile.
 */
package com.hp.classes.tongbu.activity;

import android.content.Context;

import com.hp.per_information.PerInfo;
import com.hp.per_information.db.AccountClient;

public class PerInfoUtils {
	public static PerInfo ReadPerInfo(Context context){
		return AccountClient.getAccountClent(context).ReadPerInfo();
	}
}
