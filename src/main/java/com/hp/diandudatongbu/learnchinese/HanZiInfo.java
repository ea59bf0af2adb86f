/*
 * Loads the dictionary entries for one GBK-coded Chinese character from a packed data file, read
 * through ZipHZxx.ReadZip(length, address) at section offsets from HzDataOffset, and stores the
 * results in public fields. readHanZiInfo drives the sequence: radical, phrases, strokes,
 * character, structure, meaning, Wubi codes, readings, sound strings, homophones, idioms, synonyms
 * and the mixed-info text. Most lookups binary-search a sorted table of 2-byte big-endian
 * character codes, then follow little-endian 4-byte offsets relative to a section base. The
 * study-data readers share one path: GetCurDataInfo, GetCurModeAddrInfo,
 * FindMatchHeadWordForSound, then a per-record offset. Call order matters: ChangePinYin2SoundInfo
 * uses the pinYin and pinYinShu left by GetHzYinInfo, and FilterEbrStr uses the jishu set by
 * GetYiHun.
 */
package com.hp.diandudatongbu.learnchinese;

import android.util.Log;

import com.hp.learn.jhzxx.ZipHZxx;
import com.hp.learn.jni.Jni;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HanZiInfo {
	/**
	 * Both stay null when the constructor gets a null ReadData. readBiHua, readBuShou, readCZinfo
	 * and readStudyData check hzData first; the other readers need a non-null ReadData.
	 */
	private ZipHZxx hzfile;
	private HzDataOffset hzData;

	public char buShou; // 部首
	public short biHuaShu; // 笔画数
	public short[] biHua; // 笔画
	public CiZuInfo[] ciZuInfo; // 词组及解释
	public int hanZiGBK;
	public String wuBi; // 五笔码
	public String[] pinYin;
	public short pinYinShu;
	public HzSoundInfo hz_sound;
	public byte curPYNum;
	public String curPinYin; // 当前汉字的拼音
	public String chengYu;
	public short chengYuShu;
	public String tongYi; // 同义
	public short tongYiShu;
	/**
	 * Marker positions that FilterEbrStr adds for each 0x40 flag, offset by jishu; readHanZiInfo
	 * clears the list before GetYiHun refills it.
	 */
	public List<Integer> yihunRed = new ArrayList<Integer>();
	public String yiHun;
	/**
	 * Length in characters of the lead-in text decoded in GetYiHun, added to every position
	 * FilterEbrStr records.
	 */
	private Integer jishu = 0;// 统计长度
	public short yiHunShu;
	public String tongYin; // 同音
	public short tongYinShu;
	public String ziYi;
	public char hanZi;
	public String jieGou;
	public int jieGouNum;

	public static final String DICT_CODE_GBK = "gbk";
	public static final String DICT_CODE_UNICODE = "UTF-16";

	private static final int PAGE_CHENGYU = 11;

	public HanZiInfo(ReadData readData) {
		if (readData != null) {
			this.hzfile = readData.GetZipHZxx();
			this.hzData = readData.GetHzDataOffset();
		}
	}

	/**
	 * The stroke section begins with a 2-byte little-endian entry count at HzbihuaVoc_Num_Offset,
	 * followed by a 4-byte offset to an index of 6-byte entries. Each entry is a 2-byte big-endian
	 * code and a 4-byte little-endian record offset. A record is one count byte followed by one
	 * byte per stroke. Both record offsets are relative to the section base.
	 */
	public void readBiHua(int key) {
		int addr;
		byte[] bt;
		short bhs;
		int bihuaaddr;
		int num;
		if (hzData != null) {
			addr = hzData.getHzBiHuaVocOffset() + Const.HzbihuaVoc_Num_Offset;
			bt = hzfile.ReadZip(2, addr);
			num = Const.unbyte(bt[0]) + (Const.unbyte(bt[1]) << 8);
			addr += 2;
			bt = hzfile.ReadZip(4, addr);

			// 那么得到笔画字库地址
			bihuaaddr = hzData.getHzBiHuaVocOffset()
					+ (Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16
							| Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]));
			// 使用二分查找
			int l = 0;
			int r = num - 1;
			int mid;
			// The loop ends with r on the last entry whose code is not greater than key. With
			// codes 100, 200, 300 and key 250 it stops at r = 1, so a missing key takes the entry
			// before it.
			while (l <= r) {
				// + binds tighter than >>, so this is (l + r) / 2.
				mid = l + r >> 1;
				// 読出mid
				bt = hzfile.ReadZip(2, bihuaaddr + mid * 6);
				if ((Const.unbyte(bt[0]) << 8 | Const.unbyte(bt[1])) > key) {
					r = mid - 1;
				} else {
					l = mid + 1;
				}

			}
			// The record offset sits 2 bytes into the 6-byte entry, after the code.
			bt = hzfile.ReadZip(4, bihuaaddr + r * 6 + 2);
			addr = hzData.getHzBiHuaVocOffset()
					+ (Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16
							| Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]));
			bt = hzfile.ReadZip(1, addr);
			bhs = (short) Const.unbyte(bt[0]);
			// The count byte sets the array length, and biHua is replaced rather than reused.
			bt = hzfile.ReadZip(bhs, addr + 1);
			biHuaShu = bhs;
			this.biHua = null;
			this.biHua = new short[bhs];
			for (int i = 0; i < bhs; i++) {
				this.biHua[i] = (short) Const.unbyte(bt[i]);
			}

		}
		return;
	}

	// 读取一行（到换行符为止），并用二维数组返回
	private int readinfo(int addr, byte[][] bts) {
		byte[] bt;
		int k = 0;
		int laddr = addr;
		bt = hzfile.ReadZip(1, addr);
		int i = addr + 1;
		while (bt[0] != 0xa) {
			bt = hzfile.ReadZip(1, i++);
			k++;// k为该行字节数
		}
		bt = hzfile.ReadZip(k, laddr);// 从行首读出整行
		bts[0] = bt;
		return k;
	}

	/**
	 * Binary search over r big-endian 2-byte codes stored at addr, using the half-open range [l,
	 * r). Returns the matching index, or -1 when key is absent or r is 0.
	 */
	public  int findChar(int addr, int r, int key) {
		byte[] bt;
		int l = 0;
		int mid;
		while (l < r) {
			mid = l + r >> 1;
			bt = hzfile.ReadZip(2, addr + (mid << 1));
			if(null == bt){
				continue;
			} 
			int num = (Const.unbyte(bt[0]) << 8) | (Const.unbyte(bt[1]));
			if (num == key) {
				return mid;
			} else if (num > key) {
				r = mid;
			} else {
				l = mid + 1;
			}
		}
		return -1;
	}

	/**
	 * The key's index in the outline word table selects a 4-byte little-endian offset at
	 * OutlineAddr + 4 * index, relative to OutlineInfo. The first two bytes there decode as one
	 * GBK character. If the key is not found, buShou keeps its previous value.
	 */
	public void readBuShou(int key) {
		int addr;
		byte[] bt;
		int ans, n;
		if (null == hzData) {
			return;
		} else {
			addr = hzData.getOutlineWordData();
			ans = -1;
			n = findChar(addr, hzData.getOutlineHWordNum(), key);
			if (n != -1) {
				ans = n;
			}

			if (ans != -1) {
				addr = hzData.getOutlineAddr();
				addr += (ans << 2);
				bt = hzfile.ReadZip(4, addr);
				addr = hzData.getOutlineInfo()
						+ (Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16
								| Const.unbyte(bt[1]) << 8 | Const
								.unbyte(bt[0]));

				bt = hzfile.ReadZip(2, addr);
				try {
					// Exactly two bytes are decoded, so only a double-byte GBK radical is read
					// here.
					this.buShou = new String(bt, 0, 2, DICT_CODE_GBK)
							.charAt(0);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Returns null without data and an empty array when the key is not in the phrase dictionary.
	 * The search reuses the outline head-word count as the table size.
	 */
	public CiZuInfo[] readCZinfo(int key) {
		if (null == hzData) {
			return null;
		}

		int addr = hzData.getPhrasedictOffset();
		int n = findChar(addr, hzData.getOutlineHWordNum(), key);
		if (n == -1) {
			return new CiZuInfo[0];
		}
		// Phrase-list entries are 8 bytes. The second 4 bytes hold the offset into the CiZu list;
		// GetPinYinSingleChiChara reads the first 4.
		addr = n * 8 + hzData.getPhraseAllList() + 4;
		byte[] bt = hzfile.ReadZip(4, addr);
		int laddr = Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16
				| Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]);

		// uds:zd3表的地址
		addr = hzData.getPhraseCiZuList() + laddr;
		// The CiZu list record is a 1-byte phrase count n followed by n 4-byte offsets. For a
		// record at L, the count is at L and the offsets are at L+1, L+5 and so on.
		bt = hzfile.ReadZip(1, addr);
		n = Const.unbyte(bt[0]); // n 词组数目
		CiZuInfo[] czbuf = new CiZuInfo[n];
		// Skips the count byte so that laddr points at the first offset.
		laddr += 1;
		int tmp = hzData.getPHCiZuData();
		addr = hzData.getPhraseCiZuList();
		// for n 词组
		for (int i = 0; i < n; i++) {
			// uds:转zd1表，得到词组对应的zd0的地址
			bt = hzfile.ReadZip(4, addr + laddr);
			laddr += 4;
			// uds:转zd0表，得到词组信息的地址dictaddr
			int dictaddr = tmp
					+ (Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16
							| Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]));
			// uds:读取词组的信息
			czbuf[i] = readOneCZ(dictaddr);
		}
		return czbuf;
	}

	// uds:读取一个词组
	private CiZuInfo readOneCZ(int addr) {
		byte[][] bts = new byte[1][];
		readinfo(addr, bts);
		List<byte[]> list = splitBytes(bts[0], 13);
		CiZuInfo cz = new CiZuInfo();
		try {
			String head = list.size() > 0 ? new String(list.get(0), DICT_CODE_GBK) : "";
			String pinyin = list.size() > 1 ? new String(list.get(1), DICT_CODE_GBK) : "";
			String liju = list.size() > 3 ? new String(list.get(3), DICT_CODE_GBK) : "";

			cz.head = head;
			cz.pinyin = pinyin;
			// substring(2) drops the first two decoded characters of the example field. A
			// one-character field throws, and the catch then leaves liju as "".
			cz.liju = ((liju == null) || (liju.equals(""))) ? "" : liju.substring(2);
		} catch (Exception e) {
			e.printStackTrace();

			cz.head = cz.head != null ? cz.head : "";
			cz.pinyin = cz.pinyin != null ? cz.pinyin : "";
			cz.liju = cz.liju != null ? cz.liju : "";
		}
		return cz;
	}

	/**
	 * A segment closes at each separator byte and also at the last index. copyOfRange excludes its
	 * end index, so {A, 13, B, C} gives {A} and {B}. An empty array gives an empty list.
	 */
	private List<byte[]> splitBytes(byte[] data, int b) {
		List<byte[]> list = new ArrayList<byte[]>();
		try {
			int start = 0;
			for (int i = 0; i < data.length; i++) {
				if (data[i] == b || i == (data.length - 1)) {
					byte[] bts = Arrays.copyOfRange(data, start, i);
					list.add(bts);
					start = i + 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same search as findChar, except that the codes start 2 bytes after addr, past the table's
	 * 2-byte count.
	 */
	public int findHeadWordForSoundr(int addr, int r, int key) {
		byte[] bt;
		int l = 0;
		int mid;
		while (l < r) {
			mid = l + r >> 1;
			bt = hzfile.ReadZip(2, (mid << 1) + addr + 2);
			int num = Const.unbyte(bt[0]) << 8 | Const.unbyte(bt[1]);

			if (num == key) {
				return mid;
			} else if (num > key) {
				r = mid;
			} else {
				l = mid + 1;
			}
		}

		return -1;
	}

	/**
	 * Only info type 2 returns bytes. Other types from 1 to 21 fall through to null, and so does a
	 * key that is not found. At study base + 28 there is one 4-byte offset per type, and type t
	 * uses slot t - 1.
	 */
	public byte[] readStudyData(int key, int info) {
		byte[] bt1 = null;
		if (null == hzData) {
			return null;
		} else {
			int addr = hzData.getHzStudyDataOffset() + 28;
			if (info > 0 && info < 22) {
				byte[] bt = null;
				bt1 = hzfile.ReadZip(4, (info - 1) * 4 + addr);
				int infoaddr = (Const.unbyte(bt1[3]) << 24
						| Const.unbyte(bt1[2]) << 16 | Const.unbyte(bt1[1])
						<< 8 | Const.unbyte(bt1[0]));
				// The section starts with a 4-byte part count. Skipping it reaches the 2-byte code
				// count and then the code table.
				addr = hzData.getHzStudyDataOffset() + infoaddr + 4;
				bt1 = hzfile.ReadZip(2, addr);
				int HzSum = (Const.unbyte(bt1[1]) << 8) + Const.unbyte(bt1[0]);
				int recno = findHeadWordForSoundr(addr, HzSum, key);
				if (-1 == recno) {
				} else {
					// Steps back to the section start so that the part count and the offsets after
					// the code table can be addressed from it.
					addr = addr - 4;
					int HzExpNum;
					switch (info) {
					case 1:
						break;
					case 2:
						int len = 0;

						bt1 = hzfile.ReadZip(4, addr);
						HzExpNum = Const.unbyte(bt1[3])<<24 | Const.unbyte(bt1[2])<<16
								| Const.unbyte(bt1[1])<<8 | Const.unbyte(bt1[0]);
						
						// Section start + 4 (part count) + 2 (code count) + 2 * HzSum codes gives
						// the base-offset field. With HzSum = 3 it sits at section + 12.
						bt1 = hzfile.ReadZip(4, (HzSum << 1) + addr + 2 + 4);
						int soundAddr = (Const.unbyte(bt1[3]) << 24
								| Const.unbyte(bt1[2]) << 16
								| Const.unbyte(bt1[1]) << 8 | Const
								.unbyte(bt1[0]));

						soundAddr += hzData.getHzStudyDataOffset();

						// Per-record offsets follow the base field, 4 bytes each, and are relative
						// to soundAddr.
						bt1 = hzfile.ReadZip(4, (HzSum << 1) + addr + 2 + 4
								+ recno * 4 + 4);
						int dataAddr = (Const.unbyte(bt1[3]) << 24
								| Const.unbyte(bt1[2]) << 16
								| Const.unbyte(bt1[1]) << 8 | Const
								.unbyte(bt1[0]));
						dataAddr += soundAddr;

						// The record begins with HzExpNum 2-byte little-endian lengths. Their sum
						// is the length of the text that follows them.
						for (int i = 0; i < HzExpNum; i++) {
							bt1 = hzfile.ReadZip(2, i * 2 + dataAddr);
							len += ((Const.unbyte(bt1[1]) << 8) + Const
									.unbyte(bt1[0]));

						}
						// Two extra bytes are read and zeroed so that the text ends in a
						// double-byte zero terminator.
						bt = hzfile.ReadZip(len + 2, HzExpNum * 2 + dataAddr);
						bt[len] = 0;
						bt[len + 1] = 0;
						return bt;
					default:
						break;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Collects at most the first four Wubi codes for the character and joins them, each code
	 * followed by the pair 0xA1 0xA1. For codes "ABCD" and "AB" the output is A B C D A1 A1 A B A1
	 * A1, 10 bytes = 2 * 2 + 6. Returns null when no code is found.
	 */
	public byte[] GetCurHanziWubiCode(byte[] hzheadword) {
		byte[][] wubuf = new byte[4][6];
		int count = 0;
		byte[] wubilen = new byte[4];
		byte[] wbMapCode = new byte[128];

		Arrays.fill(wubilen, (byte) 0);
		Arrays.fill(wbMapCode, (byte) 0);
		int CodeNum = NewHzToWbCode(hzheadword, wbMapCode);
		if (CodeNum == 0) {
			return null;
		}

		int i;
		for (i = 0; i < 4; i++) {
			Arrays.fill(wubuf[i], (byte) 0);
		}

		for (i = 0; i < CodeNum && i < 4; i++) // 记录五笔码数据。
		{
			// Each code takes 4 bytes in wbMapCode. Zero bytes are skipped, so shorter codes are
			// compacted.
			int sum = i * 4;
			int len = 0;
			for (int k1 = 0; k1 < 4; k1++) {
				if (wbMapCode[sum + k1] != 0) {
					wubuf[i][k1] = wbMapCode[sum + k1];
					len++;

				}
			}
			wubilen[i] = (byte) len;
			wubuf[i][4] = 0;
		}
		int sumlen = wubilen[0] + wubilen[1] + wubilen[2] + wubilen[3];
		// Sized from CodeNum, while only up to four codes are copied in. Extra codes beyond four
		// leave zero bytes at the end.
		byte[] bs = new byte[CodeNum * 2 + sumlen];
		for (i = 0; i < CodeNum && i < 4; i++) {
			int m = 0;
			while (m < wubilen[i]) {

				bs[count++] = wubuf[i][m++];
			}
			bs[count++] = (byte) 0xA1;
			bs[count++] = (byte) 0xA1;
		}

		return bs;

	}

	/**
	 * Uppercases ASCII letters in place and returns the same array. The scan stops at the first
	 * '0' digit byte or at the end of the array.
	 */
	private byte[] NewWuBiStrToupper(byte[] string) {
		int num = string.length;
		for (int i = 0; i < num && string[i] != '0'; i++) {
			if (string[i] >= 'a' && string[i] <= 'z') {
				string[i] -= 32;
			}
		}

		return string;
	}

	/**
	 * Linear scan over 6-byte entries: a 4-byte code, then a 2-byte GBK character. Each match is
	 * uppercased and stored at CodeNum * 4. With the 128-byte buffer from GetCurHanziWubiCode, at
	 * most 31 matches fit together with the zero written after the last one.
	 */
	private int NewHzToWbCode(byte[] hz, byte[] MapCode)// 根据传入的汉字,得到其五笔码,每个码占4字节
	{
		byte[] TmpHz = new byte[2];
		byte[] tmpBuf = new byte[4];
		MapCode[4] = 0;
		short CodeNum = 0;
		int size = hzData.getWuBiBinSize();
		int addr = hzData.getWuBiBin();

		// uds:在五笔字库中读取
		Arrays.fill(TmpHz, (byte) 0);
		Arrays.fill(tmpBuf, (byte) 0);
		int wTmp;
		for (int i = 0; i < size; i += 6) {

			// Only the first two bytes of hz are compared.
			TmpHz = hzfile.ReadZip(2, addr + i + 4);
			if (TmpHz[0] == hz[0] && TmpHz[1] == hz[1]) {

				wTmp = (CodeNum << 2);
				tmpBuf = hzfile.ReadZip(4, addr + i);
				tmpBuf = NewWuBiStrToupper(tmpBuf);
				for (int k = 0; k < 4; k++) {
					MapCode[wTmp + k] = tmpBuf[k];
				}
				CodeNum++;

			}

		}
		MapCode[(CodeNum << 2)] = 0;
		return CodeNum;
	}

	/**
	 * Head words are 2-byte codes at PDHeadWordData + 2 * recno. The third byte read is zeroed to
	 * give the 3-byte buffer that HZRtriCmp writes into.
	 */
	public byte[] ReadPhraseHeadWord(int recno) {
		int lCodeAddr = hzData.getPDHeadWordData() + (recno << 1);
		byte[] out_buf = hzfile.ReadZip(3, lCodeAddr);
		out_buf[2] = 0;
		return out_buf;
	}

	// 汉字串比较
	public int HZRtriCmp(byte[] s1, byte[] s2) {
		int i = 0;
		byte chs1 = 0;
		byte chs2 = 0;
		char[] ptr = new char[3];
		final byte H_DIGIT1 = 0x0f;
		final byte H_DIGIT5 = 0x13;
		final byte H_DIGIT6 = 0x17;
		// 将0xff造成的负数型提升为int型赋给ptr[0],ptr[1]
		ptr[0] = (char) (s1[0] < 0 ? s1[0] + 256 : s1[0]);
		ptr[1] = (char) (s1[1] < 0 ? s1[1] + 256 : s1[1]);

		while (i < 2 && ptr[i] != '\0') {
			if (ptr[i] >= 0xa1) { // a1,a0,b0,a9
				i += 2;
			} else {
				if ((ptr[i] >= H_DIGIT1 && ptr[i] <= H_DIGIT5) || ptr[i] == H_DIGIT6) {
					chs1 = (byte) ptr[i];
					ptr[i] = 0;
				} else {
					i++;
				}
			}
		}
		// i carries over from the first scan. When s1 starts with a double-byte character, i is
		// already 2 and this scan does not run, so chs2 stays 0.
		ptr[0] = (char) (s2[0] < 0 ? s2[0] + 256 : s2[0]);
		ptr[1] = (char) (s2[1] < 0 ? s2[1] + 256 : s2[1]);
		while (i < 2 && ptr[i] != '\0') {
			if (ptr[i] >= 0xa1) {
				i += 2;
			} else {
				if ((ptr[i] >= H_DIGIT1 && ptr[i] <= H_DIGIT5) || ptr[i] == H_DIGIT6) {
					chs2 = (byte) ptr[i];
					ptr[i] = 0;
				} else {
					i++;
				}
			}
		}
		int nresult = memcmp(s1, s2);

		s1[2] = chs1;
		s2[2] = chs2;
		return nresult;
	}

	// 用于两个字节数组的比较
	public int memcmp(byte[] in_buf, byte[] psrcbuf) {
		for (int n = 0; n < in_buf.length; n++) {
			if (psrcbuf[n] != in_buf[n]) {
				return (Const.unbyte(psrcbuf[n]) < Const.unbyte(in_buf[n])) ? 1
						: -1;
			}

		}
		return 0;
	}

	/**
	 * Binary search over the phrase head words. Zeroing in_buf[2] keeps a leftover byte from
	 * affecting the comparison, and end is exclusive, equal to the head-word count.
	 */
	public int FindMatchPraseHeadWord(byte[] in_buf) {
		int end;
		int start;
		in_buf[2] = 0;
		start = 0;
		end = hzData.getPhraseHWordNum() - 1 + 1;
		if (in_buf.equals("")) {
			return -1;
		}
		while (start < end) {

			int recno = (start + end) / 2;
			byte[] psrcbuf = ReadPhraseHeadWord(recno);

			int result = HZRtriCmp(in_buf, psrcbuf);
			if (result == 0) {
				return recno;
			} else if (result < 0) {
				end = recno;
			} else {
				start = recno + 1;
			}
		}
		return -1;

	}

	/**
	 * key is a GBK code with the lead byte in bits 8 to 15. Every step writes its own fields, and
	 * the method returns true regardless of which lookups found data.
	 */
	public boolean readHanZiInfo(int key) {
		hanZiGBK = key;
		readBuShou(key);
		ciZuInfo = readCZinfo(hanZiGBK);
		readBiHua(hanZiGBK);
		byte[] buf = new byte[2];
		try {
			buf[0] = (byte) (key >> 8);
			buf[1] = (byte) (key & 0xff);

			hanZi = (new String(buf, DICT_CODE_GBK)).charAt(0);
			Log.e("----", hanZi+"");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		jieGou = findStructDict(hanZiGBK);
		try {
			byte[] gbkbytes = readStudyData(hanZiGBK, 2);
			if (gbkbytes != null && gbkbytes.length > 0) {
				byte[] unibytes = Jni.gbkArrayToUnicodeArray(gbkbytes);
				ziYi = new String(unibytes, 0, unibytes.length, DICT_CODE_UNICODE);
			} else {
				ziYi = "";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This 3-byte buffer is shared by every later lookup. Each search resets buf[2] to 0
		// before comparing, because HZRtriCmp leaves a marker byte there.
		buf = new byte[3];
		buf[0] = (byte) (key >> 8);
		buf[1] = (byte) (key & 0xff);
		buf[2] = 0;
		try {
			byte[] wubiByte = GetCurHanziWubiCode(buf);
			if (wubiByte != null && wubiByte.length > 0) {
				wuBi = new String(wubiByte, DICT_CODE_GBK);
			} else {
				// Fallback text used when no Wubi code is found.
				wuBi = "\ufffd\ufffd";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		hz_sound = new HzSoundInfo();
		// When no readings are found, both fields are cleared so that ChangePinYin2SoundInfo
		// builds zero entries.
		if (!GetHzYinInfo(buf, Const.HZ_DUOYINZI) || pinYin == null) {
			pinYinShu = 0;
			pinYin = null;
		}
		curPinYin = pinYin != null ? pinYin[0] : null;
		curPYNum = 0;
		// GetSoundInfo fills hz_sound.soundBuf from the data file. ChangePinYin2SoundInfo then
		// resets soundNum to pinYinShu and rewrites each entry from pinYin.
		GetSoundInfo(buf, hz_sound, Const.HZ_SOUNDINFO);
		ChangePinYin2SoundInfo(hz_sound);
		tongYinShu = 0;
		tongYin = null;
		GetTongYin(buf, Const.HZ_TONGYINZI);
		chengYuShu = 0;
		chengYu = null;
		tongYiShu = 0;
		tongYi = null;

		// Idioms are joined by newlines and synonyms by slashes.
		chengYu = GetChengYuTongYi(buf, Const.HZ_CHENGYU, "\n");
		tongYi = GetChengYuTongYi(buf, Const.HZ_TONGYIZI, "/");
		yiHunShu = 0;

		yiHun = null;
		yihunRed.clear();
		GetYiHun(buf, Const.HZ_MISCIBLEINFO);
		return true;

	}

	/**
	 * str must encode to exactly 2 GBK bytes, one double-byte character, or null is returned. The
	 * lookups here can replace the instance's pinYin and pinYinShu.
	 */
	public HzSoundInfo GethzPYSound(String str) {
		byte[] tmp = null;
		HzSoundInfo hzSound;
		try {
			tmp = str.getBytes(DICT_CODE_GBK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (tmp.length != 2) {
			
			hzSound = null;
		} else {
			byte[] buf = new byte[3];
			Arrays.fill(buf, (byte) 0);
			buf[0] = tmp[0];
			buf[1] = tmp[1];
			hzSound = new HzSoundInfo();
			GetHzYinInfo(buf, Const.HZ_DUOYINZI);
			GetSoundInfo(buf, hzSound, Const.HZ_SOUNDINFO);
			ChangePinYin2SoundInfo(hzSound);// 将拼音字符串数字化例如：a2
		}
		return hzSound;

	}

	/**
	 * Turns each reading into ASCII letters plus one tone digit. A GBK pair starting 0xA8 is
	 * looked up in PINYINTABLE.Code and replaced by the first byte of the matching Str entry, and
	 * 0xA8 0xC0 becomes 'g'. The Num entry of the match supplies the final digit, or '0' when no
	 * pair matched. The result is zero-terminated.
	 */
	public void ChangePinYin2SoundInfo(HzSoundInfo hz_sound) {
		int j = 0;
		final int CODE_NUM = 0x1a;
		PINYINTABLE PinYinTable = new PINYINTABLE();
		hz_sound.soundNum = pinYinShu;
		// Each reading must fit in MAX_SOUND_LEN bytes including a trailing zero; soundBuf needs
		// room for the letters, the tone digit and a zero.
		byte[][] pinyinBuf = new byte[hz_sound.soundNum][HzSoundInfo.MAX_SOUND_LEN];
		for (int k1 = 0; k1 < hz_sound.soundNum; k1++) {
			Arrays.fill(pinyinBuf[k1], (byte) 0);
		}
		for (int k = 0; k < pinYinShu; k++) {

			try {
				byte[] tmpBs = pinYin[k].getBytes(DICT_CODE_GBK);
				for (int mm = 0; mm < tmpBs.length; mm++) {
					pinyinBuf[k][mm] = tmpBs[mm];
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < hz_sound.soundNum; i++) {
			boolean mark = false;
			byte[] soundStr = hz_sound.soundBuf[i];
			byte[] pinYinStr = pinyinBuf[i];
			int m = 0;
			int n = 0;
			// Rows are zero-filled, so each reading ends at its first zero byte when shorter than
			// the row.
			while (pinYinStr[m] != 0) {
				if (pinYinStr[m] == (byte) 0xa8) // 带声调的拼音字母
				{
					if (pinYinStr[m + 1] != (byte) 0xc0) {
						for (j = 0; j < CODE_NUM; j++) {
							// Compares table entry j against the reading starting at byte m.
							if (0 == this.memcmpn(PinYinTable.Code[j],
									pinYinStr, m)) {
								mark = true;
								soundStr[n] = PinYinTable.Str[j][0];
								break;
							}
						}
					} else {
						soundStr[n] = 0x67; // g
					}

					// One two-byte pair produces one output letter.
					m += 2;
					n += 1;
				} else {
					soundStr[n] = pinYinStr[m];
					m += 1;
					n += 1;
				}
			}

			if (mark == true)
				soundStr[n] = PinYinTable.Num[j][0];
			else
				soundStr[n] = 0x30;
			n += 1;
			soundStr[n] = 0x00;
		}

	}

	/**
	 * Signed byte comparison of in_buf against psrcbuf starting at index. Returns 0 only when all
	 * in_buf.length bytes match.
	 */
	public int memcmpn(byte[] in_buf, byte[] psrcbuf, int index) {
		for (int n = 0; n < in_buf.length; n++) {
			if (psrcbuf[index + n] != in_buf[n]) {
				return (psrcbuf[index + n] < in_buf[n]) ? 1 : -1;
			}

		}
		return 0;
	}

	/**
	 * The study-data header at base + 16 holds CodeType, Info_Low and Info_High. Then one 4-byte
	 * offset per set type bit follows from base + 28, in the same order as the types
	 * GetCurTypeData lists.
	 */
	public void GetCurDataInfo(HzStudyDataInfo pHz_info) {
		int addr = hzData.getHzStudyDataOffset() + 8 + 8;
		pHz_info.CodeType = Read4B(addr); // CodeType =1 代表unicode 编码 2
											// 代表gb2312
		pHz_info.Info_Low = Read4B(addr + 4);
		pHz_info.Info_High = Read4B(addr + 4 + 4);
		pHz_info.typeSum = GetCurTypeData(pHz_info.Info_High,
				pHz_info.Info_Low, pHz_info.Hz_InfoType);
		for (int i = 0; i < pHz_info.typeSum; i++) {
			pHz_info.Hz_InfoAddr[i] = Read4B(addr + 4 + 8 + i * 4);
		}

	}

	/**
	 * Offsets are stored by position among the set type bits, so the mode is first mapped to its
	 * position. Returns false, with addr untouched, when the type bit is clear.
	 */
	public boolean GetCurModeAddrInfo(HzStudyDataInfo pHz_info, int mode,
			int[] addr) {
		boolean flag = false;
		for (int i = 0; i < pHz_info.typeSum; i++) {
			if (mode == pHz_info.Hz_InfoType[i]) {
				addr[0] = pHz_info.Hz_InfoAddr[i] + hzData.getHzStudyDataOffset();
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Codes follow the section's 2-byte count and are copied high byte first, as stored. The zero
	 * third byte matches the layout HZRtriCmp expects.
	 */
	public void ReadSoundHeadWord(int addr, int recno, byte[] buf) {
		int tmpAddr = (recno << 1) + addr + 2;
		buf[0] = (byte) Read1B(tmpAddr);
		buf[1] = (byte) Read1B(tmpAddr + 1);
		buf[2] = 0;
	}

	/**
	 * Binary search over HzSum codes. recno[0] is the matched index when true and only the last
	 * probe when false.
	 */
	public boolean FindMatchHeadWordForSound(int addr, byte[] in_buf,
			int[] recno, int HzSum) {
		byte[] psrcbuf = new byte[3];
		boolean found = false;
		in_buf[2] = 0;
		int start = 0;
		int end = HzSum;
		while (start < end) {
			recno[0] = (start + end) / 2;

			ReadSoundHeadWord(addr, recno[0], psrcbuf);
			int result = HZRtriCmp(in_buf, psrcbuf);
			if (result == 0) {
				found = true;
				break;
			} else {
				if (result < 0) {
					end = recno[0];
				} else {
					start = recno[0] + 1;
				}
			}
		}
		return found;
	}

	/**
	 * A type section holds a 2-byte code count, the codes, a 4-byte data base relative to the
	 * study base, and then one 4-byte record offset per code relative to that base. With HzSum = 3
	 * and recno 1, the base is at Addr + 8 and the record offset at Addr + 16.
	 */
	public boolean GetSoundInfo(byte[] headword, HzSoundInfo phz_sound,
			int mode) {
		boolean flag = false;
		HzStudyDataInfo Hz_info = new HzStudyDataInfo();
		int[] recno = new int[1];
		int[] Addr = new int[1];
		Hz_info.CodeType = 0;
		Hz_info.typeSum = 0;
		for (int j = 0; j < Hz_info.Hz_InfoAddr.length; j++) {
			Hz_info.Hz_InfoAddr[j] = 0;
			Hz_info.Hz_InfoType[j] = 0;
		}
		Hz_info.Info_High = 0;
		Hz_info.Info_Low = 0;
		GetCurDataInfo(Hz_info);
		flag = GetCurModeAddrInfo(Hz_info, mode, Addr);
		if (!flag) {
			return flag;
		}

		int HzSum = Read2B(Addr[0]);
		flag = FindMatchHeadWordForSound(Addr[0], headword, recno, HzSum);
		if (!flag) {
			return flag;
		}

		int soundAddr = Read4B(Addr[0] + (HzSum << 1) + 2);
		soundAddr += hzData.getHzStudyDataOffset();
		int dataAddr = Read4B(Addr[0] + (HzSum << 1) + 2 + (recno[0] << 2) + 4)
				+ soundAddr;
		// Each record starts with a 2-byte string count, and GetSoundData reads the strings after
		// it.
		phz_sound.soundNum = Read2B(dataAddr);
		GetSoundData(dataAddr, phz_sound, Hz_info.CodeType);
		flag = true;
		return flag;

	}


	// 根据信息位取得有效的类型值
	public int GetCurTypeData(int info_high, int info_low, int[] array) { // array 存放结果
		int typeSum = 0, tmpinfo;
		int Compvalue = 1; // Compvalue 声明为1后面每循环一次再左移一次(相当于乘以2)
		tmpinfo = info_low;
		for (int i = 0; i < Const.HZ_TOTALTYPEINFO; i++) {
			if ((tmpinfo & Compvalue) != 0) {
				array[typeSum] = i; // array存放有效的类型值
				typeSum++; // 类型数目
			}
			Compvalue = Compvalue << 1; // 把其二进制中的1左移动
		
			
			if (i >= 32)// 左移超过32位没有意义。
			{
				Compvalue = 1;
				tmpinfo = info_high;// 使用高位信息
			}
		}
		return typeSum;
	}

	/**
	 * Reads soundNum zero-terminated strings, one after another, starting after the 2-byte count.
	 * With codepage 1 each terminator is two bytes. Each string must be shorter than
	 * MAX_SOUND_LEN, and soundBuf[i].length bytes are copied.
	 */
	public void GetSoundData(int dataAddr, HzSoundInfo phz_sound, int codepage) {
		int readnum = 0;
		int addr = dataAddr + 2;
		byte[] buf = new byte[HzSoundInfo.MAX_SOUND_LEN];

		for (int i = 0; i < phz_sound.soundNum; i++) {
			for (int k = 0; k < HzSoundInfo.MAX_SOUND_LEN; k++) {
				buf[k] = 0;
			}
			for (int j = 0;; j++) {
				buf[j] = (byte) Read1B(addr + readnum);
				if (buf[j] == 0) {
					if (codepage == 1) {
						buf[j] = (byte) Read1B(addr + readnum + 1);
						readnum += 2;
					} else {
						readnum += 1;
					}
					for (int k = 0; k < phz_sound.soundBuf[i].length; k++) {
						phz_sound.soundBuf[i][k] = buf[k];
					}
					break;
				}
				readnum++;
			}
		}
	}

	/**
	 * Steps through the bytes one character at a time: in GBK a byte below 0x80 advances 1 and any
	 * other byte advances 2. Other codepages always advance 2. isFront tests the byte at i,
	 * otherwise the byte at i + 1. For GBK {0x41, 0xB0, 0xA1, 0xFF, 0x40} and 0xFF, i goes 0, 1, 3
	 * and returns 3.
	 */
	public int findByteInArray(byte[] bytsrc, int srcStart, int srcEnd,
			byte bfind, boolean isFront, String codepage) {

		int i = srcStart;
		for (; i < srcEnd;) {
			if (i + 1 < srcEnd) {
				if ((isFront && (bytsrc[i] == bfind))
						|| (!isFront && (bytsrc[i + 1] == bfind))) {
					return i;
				}
			} else {
				// Returns -1 once fewer than two bytes remain.
				return -1;
			}
			int wl = bytsrc[i] & 0x00FF;
			if (codepage.equals(DICT_CODE_GBK)) {
				if (wl < 0x80) {
					i += 1;
				} else {
					i += 2;
				}
			} else {
				i += 2;
			}
		}
		return -1;
	}

	/**
	 * Copies [start, end), appends one zero byte for the native converter, and decodes the UTF-16
	 * result. Returns null if decoding throws.
	 */
	public String GetRangeStr(byte[] arrayIn, int start, int end) {// 从数组索引start到end
		String tmp = null;
		
		byte[] raw = Arrays.copyOfRange(arrayIn, start, end);
		
		try {
			byte[] barray = new byte[raw.length + 1];
			Arrays.fill(barray, (byte) 0);
			System.arraycopy(raw, 0, barray, 0, raw.length);
			byte[] resultExplain = Jni.gbkArrayToUnicodeArray(barray);
			tmp = new String(resultExplain, 0, resultExplain.length,DICT_CODE_UNICODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Removes two-byte markers and joins the text between them. In GBK a marker is 0xFF followed
	 * by a flag byte; in other codepages it is a flag byte followed by 0xF8. Newlines then become
	 * <br>, except right after </p>.
	 */
	public String FilterEbrStr(byte[] arrayIn, String codepage) {// codepage=gbk
		int offset = 0;
		int offsetStart = 0;
		StringBuffer strBuf = new StringBuffer();
		boolean isStartByteFront;
		byte startByte;
		if (codepage.equals(DICT_CODE_GBK)) {
			startByte = (byte) 0xff;
			isStartByteFront = true;
		} else {
			startByte = (byte) 0xf8;
			isStartByteFront = false;
		}
		while (offset < arrayIn.length) {
			// 查找标记字节的位置
			offset = findByteInArray(arrayIn, offset, arrayIn.length,
					startByte, isStartByteFront, codepage);
			if (offset < 0) {
				String tmp = GetRangeStr(arrayIn, offsetStart, arrayIn.length);
				
				strBuf.append(tmp);
				break;
			}
			int iFalg;
			if (!isStartByteFront) {
				// The flag is the byte paired with the marker byte.
				iFalg = arrayIn[offset] & 0x00FF;
			} else {
				iFalg = arrayIn[offset + 1] & 0x00FF;
			}
			if (offsetStart < offset && (offsetStart >= 0)) {//start小于offset时，将文本内容添加到strBuf，读出0xff之前的数据
				String tmp = GetRangeStr(arrayIn, offsetStart, offset);
				strBuf.append(tmp);
			}
			// All three flags skip the 2-byte marker. Only 0x40 also records a position: the byte
			// index just past the marker plus jishu.
			if (iFalg == 0x40) {
				offset += 2;
				 yihunRed.add(offset+1+jishu-1);

			} else if (iFalg == 0x41) {
				offset += 2;
			} else {
				offset += 2;
			}
			offsetStart = offset;

		}
		return strBuf.toString().replaceAll("\n", "<br>").replaceAll("</p><br>", "</p>");
	}
	
	/**
	 * The record holds a 2-byte count of double-byte lead-in characters, that many characters, and
	 * a 4-byte offset relative to the study base. At that offset is a 4-byte length, followed by
	 * that many bytes of marked-up text that FilterEbrStr cleans.
	 */
	public boolean GetYiHun(byte[] headword, int mode)// 根据传入的汉字和大字头查询方式
	{
		boolean flag = false;
		HzStudyDataInfo Hz_info = new HzStudyDataInfo();
		int[] recno = new int[1];
		int[] Addr = new int[1];
		Hz_info.CodeType = 0;
		Hz_info.typeSum = 0;
		for (int j = 0; j < Hz_info.Hz_InfoAddr.length; j++) {
			Hz_info.Hz_InfoAddr[j] = 0;
			Hz_info.Hz_InfoType[j] = 0;
		}
		Hz_info.Info_High = 0;
		Hz_info.Info_Low = 0;
		GetCurDataInfo(Hz_info);
		flag = GetCurModeAddrInfo(Hz_info, mode, Addr);
		if (!flag) {
			return flag;
		}
		int HzSum = Read2B(Addr[0]);
		flag = FindMatchHeadWordForSound(Addr[0], headword, recno, HzSum);
		if (!flag) {
			return flag;
		}
		int soundAddr = Read4B(Addr[0] + (HzSum << 1) + 2);
		soundAddr += hzData.getHzStudyDataOffset();
		int dataAddr = Read4B(Addr[0] + (HzSum << 1) + 2 + (recno[0] << 2) + 4)
				+ soundAddr;
		yiHunShu = (short) Read2B(dataAddr);
		StringBuffer strBuf = new StringBuffer();
		String str = null;
		byte[] bt = hzfile.ReadZip(yiHunShu * 2, dataAddr + 2);
		// 对引导词部分进行解码
		try {
			str = new String(bt, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		strBuf.append(str);
		strBuf.append("\n");
		dataAddr=Read4B(dataAddr+2+yiHunShu*2);
		int len = Read4B(hzData.getHzStudyDataOffset() + dataAddr);
		bt=hzfile.ReadZip(len, hzData.getHzStudyDataOffset() + dataAddr+4);
		// jishu must be set before FilterEbrStr runs, because it is added to every recorded 0x40
		// position.
		jishu = str.length();
		str = FilterEbrStr(bt, "gbk");
		strBuf.append(str);
		strBuf.append("\n");
		yiHun = new String(strBuf);
		return flag;
	}


	/**
	 * Unlike the other readers, the record offset here comes straight after the code table and is
	 * relative to the study base. The record is a 2-byte count followed by count + 1 4-byte
	 * offsets. With offsets o0, o1, o2 it yields strings [o0, o1) and [o1, o2), each followed by a
	 * newline.
	 */
	public boolean GetTongYin(byte[] headword, int mode)// 根据传入的汉字和大字头查询方式
	{
		boolean flag = false;
		HzStudyDataInfo Hz_info = new HzStudyDataInfo();
		int[] recno = new int[1];
		int[] Addr = new int[1];
		Hz_info.CodeType = 0;
		Hz_info.typeSum = 0;
		for (int j = 0; j < Hz_info.Hz_InfoAddr.length; j++)
		{
			Hz_info.Hz_InfoAddr[j] = 0;
			Hz_info.Hz_InfoType[j] = 0;
		}
		Hz_info.Info_High = 0;
		Hz_info.Info_Low = 0;
		GetCurDataInfo(Hz_info);
		flag = GetCurModeAddrInfo(Hz_info, mode, Addr);
		if (!flag) {
			return flag;
		}
		int HzSum = Read2B(Addr[0]);
		flag = FindMatchHeadWordForSound(Addr[0], headword, recno, HzSum);
		if (!flag) {
			return flag;
		}
		int dataAddr = Read4B(Addr[0] + (HzSum << 1) + 2 + (recno[0] << 2));
		dataAddr += hzData.getHzStudyDataOffset();
		tongYinShu = (short) Read2B(dataAddr);
		dataAddr += 2;
		int AddrBegin;
		int AddrEnd;
		int dataSize;
		StringBuffer strBuf = new StringBuffer();
		String str = null;
		for (int i = 0; i < tongYinShu; i++) {
			AddrBegin = Read4B(dataAddr);
			AddrEnd = Read4B(dataAddr + 4);
			dataSize = AddrEnd - AddrBegin;
			byte[] bt = hzfile.ReadZip(dataSize,hzData.getHzStudyDataOffset()+AddrBegin);

			try {
				str = new String(bt, "gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			strBuf.append(str);
			strBuf.append("\n");
			dataAddr += 4;

		}
		tongYin = new String(strBuf);
		Log.e("---", tongYin +",," + headword.toString());
		return flag;
	}
    
	/**
	 * Returns null when the type or the character is absent. Otherwise it joins strNum
	 * zero-terminated GBK strings with separator and stores the count in chengYuShu or tongYiShu,
	 * chosen by mode.
	 */
	public String GetChengYuTongYi(byte[] headword, int mode, String separator)// 根据传入的汉字和大字头查询方式
	{
		boolean flag = false;
		HzStudyDataInfo Hz_info = new HzStudyDataInfo();
		int[] recno = new int[1];
		int[] Addr = new int[1];
		Hz_info.CodeType = 0;
		Hz_info.typeSum = 0;
		for (int j = 0; j < Hz_info.Hz_InfoAddr.length; j++) {
			Hz_info.Hz_InfoAddr[j] = 0;
			Hz_info.Hz_InfoType[j] = 0;
		}
		Hz_info.Info_High = 0;
		Hz_info.Info_Low = 0;
		GetCurDataInfo(Hz_info);
		flag = GetCurModeAddrInfo(Hz_info, mode, Addr);
		if (!flag) {
			return null;
		}
		int HzSum = Read2B(Addr[0]);
		flag = FindMatchHeadWordForSound(Addr[0], headword, recno, HzSum);
		if (!flag) {
			return null;
		}
		int soundAddr = Read4B(Addr[0] + (HzSum << 1) + 2);
		soundAddr += hzData.getHzStudyDataOffset();
		int dataAddr = Read4B(Addr[0] + (HzSum << 1) + 2 + (recno[0] << 2) + 4)
				+ soundAddr;
		short strNum = (short) Read2B(dataAddr);
		// Idioms (HZ_CHENGYU) are capped at MAX_CHENGYU_MAX entries. A trailing newline is added
		// for HZ_TONGYIZI always, and for HZ_CHENGYU only when there are at most PAGE_CHENGYU
		// entries.
		if (mode == Const.HZ_CHENGYU) {
			if (strNum > Const.MAX_CHENGYU_MAX) { // 成语最多取100条

				strNum = Const.MAX_CHENGYU_MAX;
			}
			chengYuShu = strNum;
		} else {
			tongYiShu = strNum;
		}
		dataAddr += 2;
		int readnum = 0;
		int len;
		// Each string must fit in 256 bytes.
		byte[] buf = new byte[256];
		StringBuffer strBuf = new StringBuffer();
		String str = null;
		for (int i = 0; i < strNum; i++) {
			Arrays.fill(buf, (byte) 0);
			for (int j = 0, k = 0;; j++, k++) {
				buf[k] = (byte) Read1B(dataAddr + readnum);
				if (buf[k] == 0) {
					// With CodeType 1 the second terminator byte is read, and k++ counts it into
					// len. For "AB\0\0", tmpStr is 3 bytes.
					if (Hz_info.CodeType == 1) {
						buf[k] = (byte) Read1B(dataAddr + readnum + 1);
						k++; // AA ..zz\0\0
						readnum += 2;
					} else {
						readnum++;
					}
					len = k;
					byte[] tmpStr = new byte[len];
					for (int m = 0; m < len; m++) {
						tmpStr[m] = buf[m];
					}
					try {
						str = new String(tmpStr, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					strBuf.append(str);
					if (i != strNum - 1) {
						strBuf.append(separator);
					}
					break;
				}
				readnum++;
			}
		}
		if (mode == Const.HZ_TONGYIZI
				|| ((mode == Const.HZ_CHENGYU) && (chengYuShu <= PAGE_CHENGYU))) {
			strBuf.append("\n");
		}
		return new String(strBuf);
	}

	/**
	 * Checks the single-character reading table first. If the character is not there, it falls
	 * back to the phrase head words and produces one reading. Returns false when neither holds the
	 * character or the type is absent.
	 */
	public boolean GetHzYinInfo(byte[] headword, int mode)// 根据传入的汉字和大字头查询方式
	{
		boolean flag = false;
		HzStudyDataInfo Hz_info = new HzStudyDataInfo();
		int[] recno = new int[1];
		int[] Addr = new int[1];
		Hz_info.CodeType = 0;
		Hz_info.typeSum = 0;
		for (int j = 0; j < Hz_info.Hz_InfoAddr.length; j++) {
			Hz_info.Hz_InfoAddr[j] = 0;
			Hz_info.Hz_InfoType[j] = 0;
		}
		Hz_info.Info_High = 0;
		Hz_info.Info_Low = 0;
		GetCurDataInfo(Hz_info);
		flag = GetCurModeAddrInfo(Hz_info, mode, Addr);
		if (!flag) {
			return flag;
		}

		int HzSum = Read2B(Addr[0]);
		flag = FindMatchHeadWordForSound(Addr[0], headword, recno, HzSum);
		this.pinYin = null;
		if (!flag) // flag为false,说明在单字拼音里没找到,再按词组查拼音
		{
			int n = FindMatchPraseHeadWord(headword);
			if (n >= 0) {
				this.pinYinShu = 1;
				this.pinYin = new String[1];
				this.pinYin[0] = GetPinYinSingleChiChara(n);
			} else {
				return flag;
			}

		} else {
			int soundAddr = Read4B(Addr[0] + (HzSum << 1) + 2);
			soundAddr += hzData.getHzStudyDataOffset();
			int dataAddr = Read4B(Addr[0] + (HzSum << 1) + 2 + (recno[0] << 2)
					+ 4)
					+ soundAddr;
			pinYinShu = (short) Read2B(dataAddr);
			// More than MAX_SOUND_NUM readings is rejected before any strings are read, so pinYin
			// stays null.
			if (pinYinShu > HzSoundInfo.MAX_SOUND_NUM) {
				return false;
			}

			GetPinYinData(dataAddr, Hz_info.CodeType);
			flag = true;
		}
		return flag;
	}

	/**
	 * Reads pinYinShu zero-terminated readings after the 2-byte count. Each must be shorter than
	 * 15 bytes, including the second terminator byte kept when codepage is 1.
	 */
	public void GetPinYinData(int dataAddr, int codepage) {
		int readnum = 0;
		int addr = dataAddr + 2;
		byte[] buf = new byte[15];
		this.pinYin = null;
		this.pinYin = new String[this.pinYinShu];
		for (int i = 0; i < pinYinShu; i++) {
			Arrays.fill(buf, (byte) 0);
			for (int j = 0, k = 0;; j++, k++) {
				buf[k] = (byte) Read1B(addr + readnum);
				if (buf[k] == 0) {
					if (codepage == 1) {
						buf[k] = (byte) Read1B(addr + readnum + 1);
						k++; // AA ..zz\0\0
						readnum += 2;
					} else {
						readnum++;
					}

					int len = k;
					byte[] tmpStr = new byte[len];
					for (int m = 0; m < len; m++) {
						tmpStr[m] = buf[m];
					}
					try {
						pinYin[i] = new String(tmpStr, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
				readnum++;
			}
		}
	}

	// 取得词组本身的拼音
	public String GetPinYinSingleChiChara(int lrecno) {
		int n = 0;
		byte[] tempbuf = new byte[1];
		String pinyin = null;
		byte[] pinyinbuf = new byte[15];
		Arrays.fill(pinyinbuf, (byte) 0);
		Arrays.fill(tempbuf, (byte) 0);
		int Addr = hzData.getPhraseAllList() + (lrecno << 3);
		int pinyinaddr = Read4B(Addr);
		while (tempbuf[0] != 0x0d) {
			Addr = hzData.getPDPinYinData() + pinyinaddr;
			tempbuf[0] = hzfile.ReadZip(1, Addr)[0];
			pinyinbuf[n] = tempbuf[0];
			if (n == 14) {
				break;
			}
			n++;
			pinyinaddr++;
		}
		byte[] tmpbuf = new byte[n - 1];
		Arrays.fill(tmpbuf, (byte) 0);
		for (int k = 0; k < (n - 1); k++) {
			tmpbuf[k] = pinyinbuf[k];
		}
		try {
			pinyin = new String(tmpbuf, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return pinyin;
	}

	public String findStructDict(int key) {
		int k = -1;
		int ans = -1;
		// Structure tables are tried in order k = 0 to 6 until one contains the key; a key in none
		// of them gets the last name. Each table is a 2-byte little-endian count followed by
		// big-endian codes.
		while (ans == -1 && k < 6) {
			k++;
			// The section header holds one 4-byte little-endian table offset per k, relative to
			// the section base.
			int addr = hzData.getStructDictOffset() + (k << 2);
			byte[] bt = hzfile.ReadZip(4, addr);
			addr = hzData.getStructDictOffset()
					+ (Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16
							| Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]));
			bt = hzfile.ReadZip(2, addr);
			int n = Const.unbyte(bt[0]) + (Const.unbyte(bt[1]) << 8);
			ans = findChar(addr + 2, n, key);
		}
		// 由找到的结构表序号k得到结构名称

		jieGouNum = k;
		return k == 0 ? "\ufffd\ufffd\ufffd\ufffd"
				: k == 1 ? "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
				: k == 2 ? "\ufffd\ufffd\ufffd\ufffd"
				: k == 3 ? "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
				: k == 4 ? "半包围"
				: k == 5 ? "全包围" : "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	}

	/**
	 * Little-endian: bytes 01 02 03 04 give 0x04030201.
	 */
	private int Read4B(int addr) {
		int ret;
		byte[] bt = hzfile.ReadZip(4, addr);
		ret = Const.unbyte(bt[0]) | Const.unbyte(bt[1]) << 8
				| (Const.unbyte(bt[2]) | Const.unbyte(bt[3]) << 8) << 16;
		return ret;
	}

	/**
	 * Little-endian and unsigned: bytes 34 12 give 0x1234.
	 */
	private int Read2B(int addr) {
		int ret;
		byte[] bt = hzfile.ReadZip(2, addr);
		ret = Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]);
		return ret;
	}

	/**
	 * Returns the byte as unsigned, 0 to 255.
	 */
	private int Read1B(int addr) {
		int ret;
		byte[] bt = hzfile.ReadZip(1, addr);
		ret = Const.unbyte(bt[0]);
		return ret;
	}

}
