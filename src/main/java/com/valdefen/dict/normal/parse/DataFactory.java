/*
 * Builds a reader for dictionary data: FILE yields ParseReadFile and FILE_PART yields
 * ParseReadFilePart, each initialised with the path, offset 0, base address and length. It returns
 * null when initialisation fails or the type is neither, and it logs only the latter case.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.Log;

public class DataFactory {

	private static final String TAG = "DataFactory";

	private DataFactory() {
	}

	public static ParseReadInterface createParseRead(DictDataType dataType, String dataPath, long baseAddr, long length) {
		ParseReadInterface parseRead = null;
		if (dataType == DictDataType.FILE) {
			parseRead = new ParseReadFile();
			if (!parseRead.initInfo(dataPath, 0, baseAddr, length)) {
				parseRead = null;
			}
		} else if (dataType == DictDataType.FILE_PART) {
			parseRead = new ParseReadFilePart();
			if (!parseRead.initInfo(dataPath, 0, baseAddr, length)) {
				parseRead = null;
			}
		} else {
			Log.e(TAG, "dataType error: " + dataType);
		}
		return parseRead;
	}
}
