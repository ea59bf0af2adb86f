package com.hp.postil.provider;

import android.content.Context;
import android.content.ContextWrapper;

import com.hp.postil.activity.StaticFinal;

import java.io.File;

/**
 * A context whose databases live on the SD card, in hppostil/ beside the voice notes, so that
 * study records, bookmarks and notes outlive a reinstall. Without a mounted card the app's own
 * database folder is used.
 */
public class timeContext extends ContextWrapper {

	public timeContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		if (!StaticFinal.isExistspath()) {
			return super.getDatabasePath(name);
		}
		File dir = new File(StaticFinal.findpath() + File.separator + "hppostil");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}
}
