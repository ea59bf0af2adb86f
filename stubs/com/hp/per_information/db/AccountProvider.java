package com.hp.per_information.db;

import com.hp.otherapp.TablesProvider;

/**
 * Stand-in for the personal-information app's account provider (authority
 * "com.hp.per_information.db.AccountProvider", another app, not on this machine): its table
 * "perinfo" holds the user signed in to that app, with the columns AccountClient reads.
 */
public class AccountProvider extends TablesProvider {
	public AccountProvider() {
		super("CREATE TABLE perinfo (userid INTEGER, loginname TEXT, password TEXT, city TEXT, province TEXT, grade TEXT,"
				+ " subject TEXT, email TEXT, telnum TEXT, image BLOB)");
	}
}
