package com.hp.learn.jhzxx;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for libhzzip behind ZipHZxx (a Robolectric shadow, listed in robolectric.properties).
 * It reads a stand-in character-study package: a ZIP file whose entries are the package's
 * sections, each named after the call that asks its offset, less "NdkGetHzxx" and
 * "StartOffset"/"Offset":
 * <pre>
 * HeadWord PhraseDict PY PHWord PStrList PAddrList PCiZuList PCiZuData StrDict Outline OlHWData
 * OlAddr OlInfo OlCoor HzStudy HzStepData BSADict BSADictInfo BSADictInfoAddr BiHua ZDVoc PDVoc
 * WBExrce WBSingleWord WBPhrase WBIntroduce
 * </pre>
 * The sections lie end to end, in ZIP order, as one data area, which NdkreadZipData reads (zeros
 * past its end). A section's offset is where it starts there (-1 when the package lacks it); the
 * sizes are those of WBSingleWord, WBPhrase and WBIntroduce; the counts PHWordNum and OlHWDataNum
 * are the numbers of 2-byte codes in PHWord and OlHWData. Inside a section the bytes are those
 * ReadData and HanZiInfo parse, with offsets counted from the section's start.
 */
@Implements(ZipHZxx.class)
public class ShadowZipHZxx {
	static byte[] data;
	static final Map<String, int[]> sections = new HashMap<String, int[]>();

	@Resetter
	public static void reset() {
		data = null;
		sections.clear();
	}

	static int at(String name) {
		int[] s = sections.get(name);
		return s == null ? -1 : s[0];
	}

	static int size(String name) {
		int[] s = sections.get(name);
		return s == null ? 0 : s[1];
	}

	/** 1 when the package is read, -1 when it can't be (not a ZIP, no sections). */
	@Implementation
	protected static int NdkopenHzxxZip(String filename) {
		reset();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(filename))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				byte[] b = in.readAllBytes();
				sections.put(e.getName(), new int[] { all.size(), b.length });
				all.write(b);
			}
		} catch (IOException e) {
			sections.clear();
		}
		if (sections.isEmpty()) return -1;
		data = all.toByteArray();
		return 1;
	}

	@Implementation
	protected static void NdkcloseHzxxZip() {
		reset();
	}

	/** null while no package is open or when the offset lies outside the data area. */
	@Implementation
	protected static byte[] NdkreadZipData(int len, int iOffSet) {
		if (data == null || len < 0 || iOffSet < 0 || iOffSet > data.length) return null;
		return Arrays.copyOfRange(data, iOffSet, iOffSet + len);
	}

	@Implementation protected static int NdkGetHzxxHeadWordStartOffset() { return at("HeadWord"); }
	@Implementation protected static int NdkGetHzxxPhraseDictStartOffset() { return at("PhraseDict"); }
	@Implementation protected static int NdkGetHzxxPHWordNum() { return size("PHWord") / 2; }
	@Implementation protected static int NdkGetHzxxPYOffset() { return at("PY"); }
	@Implementation protected static int NdkGetHzxxPHWordOffset() { return at("PHWord"); }
	@Implementation protected static int NdkGetHzxxPStrListOffset() { return at("PStrList"); }
	@Implementation protected static int NdkGetHzxxPAddrListOffset() { return at("PAddrList"); }
	@Implementation protected static int NdkGetHzxxPCiZuListOffset() { return at("PCiZuList"); }
	@Implementation protected static int NdkGetHzxxPCiZuDataOffset() { return at("PCiZuData"); }
	@Implementation protected static int NdkGetHzxxStrDictOffset() { return at("StrDict"); }
	@Implementation protected static int NdkGetHzxxOutlineStartOffset() { return at("Outline"); }
	@Implementation protected static int NdkGetHzxxOlHWDataOffset() { return at("OlHWData"); }
	@Implementation protected static int NdkGetHzxxOlHWDataNum() { return size("OlHWData") / 2; }
	@Implementation protected static int NdkGetHzxxOlAddrOffset() { return at("OlAddr"); }
	@Implementation protected static int NdkGetHzxxOlInfoOffset() { return at("OlInfo"); }
	@Implementation protected static int NdkGetHzxxOlCoorOffset() { return at("OlCoor"); }
	@Implementation protected static int NdkGetHzxxHzStudyStartOffset() { return at("HzStudy"); }
	@Implementation protected static int NdkGetHzxxHzStepDataOffset() { return at("HzStepData"); }
	@Implementation protected static int NdkGetHzxxBSADictOffset() { return at("BSADict"); }
	@Implementation protected static int NdkGetHzxxBSADictInfoOffset() { return at("BSADictInfo"); }
	@Implementation protected static int NdkGetHzxxBSADictInfoAddrOffset() { return at("BSADictInfoAddr"); }
	@Implementation protected static int NdkGetHzxxBiHuaStartOffset() { return at("BiHua"); }
	@Implementation protected static int NdkGetHzxxZDVocStartOffset() { return at("ZDVoc"); }
	@Implementation protected static int NdkGetHzxxPDVocStartOffset() { return at("PDVoc"); }
	@Implementation protected static int NdkGetHzxxWBExrceStartOffset() { return at("WBExrce"); }
	@Implementation protected static int NdkGetHzxxWBSingleWordOffset() { return at("WBSingleWord"); }
	@Implementation protected static int NdkGetHzxxWBSingleWordSize() { return size("WBSingleWord"); }
	@Implementation protected static int NdkGetHzxxWBPhraseOffset() { return at("WBPhrase"); }
	@Implementation protected static int NdkGetHzxxWBPraseSize() { return size("WBPhrase"); }
	@Implementation protected static int NdkGetHzxxWBIntroduceOffset() { return at("WBIntroduce"); }
	@Implementation protected static int NdkGetHzxxWBIntroduceeSize() { return size("WBIntroduce"); }
}
