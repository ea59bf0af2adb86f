/*
 * Picks a cover parser by file extension, with a case-sensitive match. Any unmatched path,
 * including ".DRM", falls through to FlashCoverParser, which returns null when the file's trailer
 * marker does not match.
 */
package com.hp.classes.tongbu.cover;

public class ParserFactory {

	public static CoverParser createCoverParser(String path) {
		CoverParser cp = null;
		if (path.endsWith(".xbk") || path.endsWith(".kbk"))
			cp = new XbkCoverParser(path);
		else if( path.endsWith(".drm") || path.endsWith(".tbf")){
			cp = new DrmCoverParser(path);
		}
		else
			cp = new FlashCoverParser(path);
		return cp;
	}
}
