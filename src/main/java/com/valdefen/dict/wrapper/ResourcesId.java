package com.valdefen.dict.wrapper;

import android.content.Context;

/**
 * Looks resource ids up by type ("layout", "id", "string"...) and name in the application's
 * package, so the dictionary code does not name R. Returns 0 when there is no such resource.
 */
public class ResourcesId {

	private Context mContext;

	private ResourcesId(Context context) {
		mContext = context;
	}

	public static ResourcesId getInstance(Context context) {
		return new ResourcesId(context);
	}

	public int getResourcesId(String type, String name) {
		return getResourcesId(mContext, type, name);
	}

	public static int getResourcesId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
