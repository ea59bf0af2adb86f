/*
 * Picks a cover parser by file-name suffix, matched case-sensitively; any path not ending in .xbk,
 * .kbk, .drm or .tbf gets FlashCoverParser.
 */
package com.hp.study.sheft.cover;

public class ParserFactory {
	public static CoverParser createCoverParser(String path) {
		CoverParser cp = null;
		
		if (path.endsWith(".xbk") || path.endsWith(".kbk")) {
			cp = new XbkCoverParser(path);
		} else if (path.endsWith(".drm") || path.endsWith(".tbf")) {
			cp = new DrmCoverParser(path);
		} else {
			cp = new FlashCoverParser(path);
		}

		return cp;
	}
}
