package com.hp.wen.submit;

/**
 * A grade or a subject of the answer server (filled by Gson from its JSON). A subject's
 * FIRSTCODE is its grade's GUID_ID; ISFIRST is "1" for grades, "0" for subjects.
 */
public class Nianji {
	public String GUID_ID;
	public String NIANJINAME;
	public String FIRSTCODE;
	public String ISFIRST;
}
