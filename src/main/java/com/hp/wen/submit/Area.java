package com.hp.wen.submit;

/**
 * A province or city of the answer server (filled by Gson from its JSON). ISFIRST is "1" for
 * provinces, "0" for cities.
 */
public class Area {
	public String GUID_ID;
	public String ARENAME;
	public String ISFIRST;
}
