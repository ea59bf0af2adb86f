package com.hp.classes.tongbu.cover;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libtbsjni behind JniMethod (Robolectric shadow, listed in robolectric.properties).
 * The cover parsers' native calls: the book reader finds no cover until the stand-in book format
 * exists, so a book shows the cover of its addition block or its subject's default cover; the
 * Chaos decryption leaves plain data as it is.
 */
@Implements(JniMethod.class)
public class ShadowJniMethod {
	@Implementation
	protected static void ChaosDecryptCreateEx(long fileSize, int typeId) {
	}

	@Implementation
	protected static void ChaosDecryptEx(byte input[], long len, long bias, int typeId) {
	}

	/** 0 when the book file can be read, -1 otherwise. */
	@Implementation
	protected static int OEMDianduBookOpen(String path) {
		return (path != null && new File(path).canRead()) ? 0 : -1;
	}

	@Implementation
	protected static void OEMDianduBookClose() {
	}

	/** No cover: no stand-in book format holds one yet. */
	@Implementation
	protected static byte[] GetOEMBookCover() {
		return null;
	}
}
