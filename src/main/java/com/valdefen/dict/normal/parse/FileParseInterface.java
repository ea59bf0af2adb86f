/*
 * Reads one dictionary file through a single shared reader and answers lookups on it by handing
 * each request to a parser for one section of the file. initDict must run first: it opens the
 * reader, parses the head information, and then builds a parser for each section whose offset in
 * that header is not INVALID_ADDR. Each getter checks its arguments and turns a sequence number
 * into an internal number through the index parser where needed. It then calls the section parser,
 * passing it the shared reader m_prf. Before a successful initDict, or after destroyDict, getters
 * return 0, -1, false or null instead of data.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;
import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.PictureStruct;

import java.util.List;

/**
 * 文件解析实现类
 * 实现与文件数据有关的各种数据获取方法
 * 功能说明参见ParseInterface文件
 */

public class FileParseInterface implements ParseInterface {

	private static final String TAG = "FileParseInterface";
	private static final boolean DEBUG_SWITCH = false;
	/**
	 * Sentinel used both for a section offset the header marks as absent and for a failed read in
	 * Read4BToInt and Read2BToInt.
	 */
	public static final int INVALID_ADDR = -1;

	/**
	 * Cached from the header during initDict and used as the exclusive upper bound for every
	 * sequence-number check below.
	 */
	private int m_iWordTotalNum = 0; // 词条总数
	/**
	 * Internal number of the last sequence entry, used as the inclusive upper bound for the
	 * internal-number checks in the grammar and pinyin getters; it stays 0 unless the index
	 * parses.
	 */
	private int m_MaxISN = 0; // 词典内码最大值
	private String dictPathName = null; // 当前词典存储位置

	/**
	 * Holds bit value 2 of the header flags, so it is either 0 or 2.
	 */
	private int m_dictCode=0;//词典编码

	/**
	 * The one reader shared by every section parser; each delegated call receives it as an
	 * argument.
	 */
	private ParseReadInterface m_prf = null; // 词典文件操作对象
	private ParseDictHeadInfo m_pdhi = null; // 头信息结构处理对象
	private ParseDictHeadWordData m_pdhwd = null; // 词典头词和解释数据处理对象
	private ParseDictIndex m_pdi = null; // 词典索引数据处理对象
	private ParseDictGrammar m_pdg = null; // 词典文法数据处理对象
	private ParseHeadWordPic m_phwp = null; // 头词携带图片、语音数据对象
	private ParseChiVoice m_pcv = null; // 词典中文发音以及文法
	private ParseGrammarClassCheck m_pgcc = null; // 文法分类检索对象
	private ParseDownloadDictExStruct m_pddes = null; // 下载词典扩充结构
	private ParseDictLayout m_pdl = null; // 词典排版数据对象
	private ParseSpeakHeadWord m_pshw = null;

	// 构造函数
	public FileParseInterface(String pName) {
		// Only the path is stored; nothing is read until initDict, and getDictFilePath returns
		// this value, not the path later given to initDict.
		dictPathName = pName;
		m_iWordTotalNum = 0;
		m_prf = null;
		m_pdhi = null;
		m_pdi = null;
	}
	@Override
	public int getDictCode() {
		return m_dictCode;
	}
	private void setDictCode(int code) {
		m_dictCode=code;
	}
	@Override
	public String getDictFilePath() {
		return dictPathName;
	}

	/**
	 * 初始化词典输入流，申请内存空间，建立必要的数据链表
	 * 
	 * @params 词典存放的名称
	 */

	@Override
	public boolean initDict(DictDataType dictDataType, String fdictpath,
			long offsetinrms, long rmssize) {

		// Stays false on every early return, so true is reported only when all steps that abort
		// have passed.
		boolean result = false;

		// A null or blank path is rejected; the trim check already covers the empty string.
		if ((fdictpath == null) || (fdictpath.trim().length() <= 0)
				|| fdictpath.equals(""))
			return result;
		// 初始化词典输读取器
		if (m_prf == null) {
			m_prf = DataFactory.createParseRead(dictDataType, fdictpath,
					offsetinrms, rmssize);
			if (m_prf == null)
				return result;
		}
		// 初始化词典头信息对象
		if (m_pdhi == null) {
			m_pdhi = new ParseDictHeadInfo();
			if (m_pdhi == null)
				return result;
		}
		// If head parsing fails, only the head object is dropped and the reader stays open.
		if (m_pdhi.initHeadFile(m_prf) == false) {
			m_pdhi = null;
			return result;
		}
		// 获取词典头词总数
		m_iWordTotalNum = m_pdhi.getDictLemmaNum();
		// 初始化头词和解释数据对象
		if (m_pdhi.getDictDataOffset() != INVALID_ADDR) {
			if (m_pdhwd == null) {
				m_pdhwd = new ParseDictHeadWordData();
				if (m_pdhwd == null)
					return result;
			}
			// Unlike the index, grammar, picture and pinyin sections, a failure here aborts the
			// whole initialisation.
			if (m_pdhwd.initDictDataOffsetV1_3(m_pdhi.getDictDataOffset(),
					m_prf) == false) {
				m_pdhwd = null;
				log("头词数据信息对象初始化失败");
				return result;
			}
			// Only bit value 2 of the flags is kept as the codepage; for example, flags 6 give 6 &
			// 2 = 2 and flags 5 give 0.
			setDictCode(m_pdhi.getDictFlags() & 2);
			m_pdhwd.setdictCodePage(m_pdhi.getDictFlags() & 2);
		}
		// 初始化内码索引信息对象
		if (m_pdhi.getiDictIndexOffset() != INVALID_ADDR) {
			if (m_pdi == null) {
				m_pdi = new ParseDictIndex();
				if (m_pdi == null)
					return result;
			}
			// A failed index does not abort; the dictionary stays usable, but every later SEQ2ISN
			// returns -1.
			if (m_pdi.initDictIndexOffset(m_pdhi.getiDictIndexOffset(),
					m_prf) == false) {
				m_pdi = null;
				log("词典索引数据对象初始化失败或本词典没有索引");
			} else {
				// With 10 entries this is the internal number of sequence 9; with 0 entries
				// SEQ2ISN(-1) returns -1, so every later internal-number range check fails.
				m_MaxISN = SEQ2ISN(m_iWordTotalNum - 1);
				log("头词总数:" + m_iWordTotalNum + "最大内码号" + m_MaxISN);
			}
		}
		// 初始化词条变形文法数据对象
		if (m_pdhi.getGrammarOffset() != INVALID_ADDR) {
			// Grammar parsing runs only when the object is first created, so a repeated initDict
			// keeps the earlier grammar object without re-reading it.
			if (m_pdg == null) {
				m_pdg = new ParseDictGrammar();
				if (m_pdg == null) {
					log("创建词典文法对象失败");
					return result;
				}
				log("------词典编码:"
						+ Integer.toBinaryString(m_pdhi.getDictFlags()));
				// The codepage must be set before initDictGrammar so the section is decoded with
				// it.
				int codePage = m_pdhi.getDictFlags() & 2;
				m_pdg.set_dictCodePage(codePage);
				if (m_pdg.initDictGrammar(m_pdhi.getGrammarOffset(), m_prf) == false) {
					log("词典文法对象初始化失败或本词典没有文法");
					m_pdg = null;
				}
			}
		}
		// 初始化头词图片/语音处理对象
		if (m_pdhi.getiDictPicOffset() != INVALID_ADDR) {
			if (m_phwp == null) {
				m_phwp = new ParseHeadWordPic();
				if (m_phwp == null) {
					return result;
				}
			}
			// Picture, voice, swf and avi lookups all depend on this object; if parsing fails it
			// is set to null and those getters return 0 or null.
			if (m_phwp.initParseHeadWordPic(m_pdhi.getiDictPicOffset(),
					m_prf) == false) {
				log("词典图片数据对象初始化失败或本词典没有图片数据");
				m_phwp = null;
			}
		}
		// 初始化中文发音和文法的扩充
		if (m_pdhi.getPinYinOffset() != INVALID_ADDR) {
			if (m_pcv == null) {
				m_pcv = new ParseChiVoice();
				if (m_pcv == null) {
					log("词典汉语发音和文法对象申请失败");
					return result;
				}
			}
			if (m_pcv.initChinaVoice(m_pdhi.getPinYinOffset(), m_prf) == false) {
				log("词典汉语发音和文法对象初始化失败或本词典没有汉语发音和文法的补充结构");
				m_pcv = null;
			} else {
				// The codepage is applied only after the pinyin section parsed successfully.
				m_pcv.setDictCodePage(m_pdhi.getDictFlags() & 2);
			}
		}
		// 初始化文法分类对象
		if (initGrammarClassCheck() == false) {
			return result;
		}
		// 初始化下载词典扩充结构对象
		if (initDownloadDictExStruct() == false) {
			return result;
		}
		// 初始化词典排版数据对象
		if (m_pdhi.getLayoutOffset() != INVALID_ADDR) {
			if (m_pdl == null) {
				m_pdl = new ParseDictLayout();
				if (m_pdl == null) {
					log("创建排版对象失败");
					return result;
				}
				// As with grammar, the layout is parsed only when the object is newly created.
				if (m_pdl.initDictLayout(m_pdhi.getLayoutOffset(), m_prf) == false) {
					log("词典排版对象初始化失败或本词典没有排版");
					m_pdl = null;
				}
			}
		}

		// 初始化发音头词扩充结构对象
		if(initSpeakHeadWord()==false){
			return result;
		}
		result = true;
		return result;
	}

	// 初始化文法分类对象
	private boolean initGrammarClassCheck() {
		// When the section is present but fails to parse, the field is set to null and the method
		// still returns true.
		if (m_pdhi.getGrammarClassOffset() != INVALID_ADDR) {
			if (m_pgcc == null) {
				m_pgcc = new ParseGrammarClassCheck();
				if (m_pgcc == null) {
					log("创建文法分类检索对象失败");
					return false;
				}
				if (!m_pgcc.initGrammarClassCheck(
						m_pdhi.getGrammarClassOffset(), m_prf)) {
					m_pgcc = null;
				}
			}
		}
		return true;
	}

	// 初始化下载词典扩充结构对象
	private boolean initDownloadDictExStruct() {
		// Unlike the grammar-class helper, parsing is retried on every call even when the object
		// already exists.
		if (m_pdhi.getDownloadOffset() != INVALID_ADDR) {
			if (m_pddes == null) {
				m_pddes = new ParseDownloadDictExStruct();
				if (m_pddes == null) {
					log("创建下载词典扩充结构对象失败");
					return false;
				}
			}
			if (!m_pddes.initDownloadDictExStruct(m_pdhi.getDownloadOffset(),
					m_prf)) {
				m_pddes = null;
			}
		}
		return true;
	}
	
	// 初始化发音头词扩充结构对象
	private boolean initSpeakHeadWord(){
		// Same pattern as the download section: parse on every call, set the field to null on
		// failure, and return true.
		if (m_pdhi.getSpeakWordOffset() != INVALID_ADDR) {
			if (m_pshw == null) {
				m_pshw = new ParseSpeakHeadWord();
				if (m_pshw == null) {
					log("发音头词扩充结构对象失败");
					return false;
				}
			}
			if (!m_pshw.initSpeakHeadWordStruct(m_pdhi.getSpeakWordOffset(),
					m_prf)) {
				m_pshw = null;
			}
		}
		return true;
	}
	

	/**
	 * 销毁词典，释放内存
	 */

	@Override
	public void destroyDict() {
		// The reader and all parser objects are released. Afterwards the count and codepage
		// getters return 0, and ISN/sequence conversions return -1.
		if (m_prf != null)
			m_prf.destroy();
		// Clearing the reader makes the next initDict open a new one with its own arguments.
		m_prf = null;
		m_pdhi = null;
		m_pdi = null;
		m_pdhwd = null;
		m_pdg = null;
		m_phwp = null;
		m_pcv = null;
		m_pgcc = null;
		m_pddes = null;
		m_pdl = null;
		m_pshw = null;
		m_iWordTotalNum = 0;
		m_MaxISN = 0;
		m_dictCode = 0;
	}

	/**
	 * 获取当前词典的词条总数
	 * 
	 * @return 词条总数
	 */

	@Override
	public int getWordTotalNum() {
		int returnParam = 0;
		if (m_pdhi == null) {
			log("词典头信息对象没有初始化");
		} else {
			// The count is read from the head object rather than the cached field, so this returns
			// 0 after destroyDict.
			returnParam = m_pdhi.getDictLemmaNum();
		}
		return returnParam;
	}

	/**
	 * 获取当前词典的头词语言
	 * 
	 * @return 头词语言参考头文件描述
	 */

	@Override
	public int getHeadWordLanguage() {
		int returnParam = 0;
		if (m_pdhi == null) {
			log("词典头信息对象没有初始化");
		} else {
			returnParam = m_pdhi.getdictHeadWordLanguage();
		}
		return returnParam;
	}

	/**
	 * 获取当前词典的头词内容，头词编号<词典的词条总数
	 * 
	 * @param iWordOrder
	 *            词典头词编号
	 * @return 头词字符内容
	 */
	@Override
	public byte[] getHeadWord(int iWordOrder) {

		byte[] returnParam = null;

		if (m_pdhwd == null) {
			log("头词解释对象没有初始化");
		} else {
			// The order must lie in [0, m_iWordTotalNum) before it is mapped to an internal
			// number; the head-word parser is addressed by internal number.
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)) {
				log("输入头词编号错误:" + iWordOrder);
			} else {
				// Without an index, SEQ2ISN gives -1, and that value is what reaches the head-word
				// parser.
				int iWordISSNo = SEQ2ISN(iWordOrder);
				log("输入头词编号:" + iWordOrder + "的内码号:" + iWordISSNo);
				returnParam = m_pdhwd.getHeadWord(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取当前词典的解释词语言
	 * 
	 * @return 解释语言参考头文件描述
	 */

	@Override
	public int getExplainLaguage() {
		int returnParam = 0;
		if (m_pdhi == null) {
			log("词典头信息对象没有初始化");
		} else {
			returnParam = m_pdhi.getDictExplainLanguage();
		}
		return returnParam;
	}

	/**
	 * 获取当前词典的解释内容，解释编号小于词典的词条总数
	 * 
	 * @param iWordOrder
	 *            解释编号
	 * @return 解释字符内容
	 */

	@Override
	public byte[] getExplain(int iWordOrder) {
		byte[] returnParam = null;
		if (m_pdhwd == null) {
			log("头词解释对象没有初始化");
		} else {
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)) {
				log("输入头词编号错误:" + iWordOrder);
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrder);
				log("输入头词编号:" + iWordOrder + "的内码号:" + iWordISSNo);
				returnParam = m_pdhwd.getExplain(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取当前词条的头词编码页信息
	 * 
	 * @return 编码页
	 */

	@Override
	public int getHeadWordCodepage() {
		int returnParam = 0;
		if (m_pdhi == null) {
			log("词典头信息对象没有初始化");
		} else {
			returnParam = m_pdhi.getdictHeadWordCodepage();
		}
		return returnParam;
	}

	/**
	 * 获取当前词条的解释编码页信息
	 */

	@Override
	public int getExplainCodepage() {
		int returnParam = 0;
		if (m_pdhi == null) {
			log("词典头信息对象没有初始化");
		} else {
			returnParam = m_pdhi.getDictExplainCodepage();
		}
		return returnParam;
	}

	/**
	 * 根据内码号获取相应的顺序号
	 * 
	 * @param iWordNo
	 *            内码号
	 * @return 顺序号
	 */

	@Override
	public int ISN2SEQ(int iWordNo) {
		int returnParam = -1;
		if (m_pdi == null) {
			log("索引对象没有初始化");
		} else {
			// Only the lower bound is checked here; the index parser receives any non-negative
			// number.
			if (iWordNo < 0) {
				log("内码号输入错误");
			} else {
				returnParam = m_pdi.ISN2SEQ(iWordNo, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 根据顺序号获取相应的内码号
	 * 
	 * @param iWordOrder
	 *            顺序号
	 * @return 内码号
	 */

	@Override
	public int SEQ2ISN(int iWordOrder) {
		int returnParam = -1;
		if (m_pdi == null) {
			log("索引对象没有初始化");
		} else {
			// For a 10-entry dictionary, valid orders are 0 to 9; 10 or -1 returns -1 without
			// touching the reader.
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)) {
				log("顺序号输入错误");
			} else {
				returnParam = m_pdi.SEQ2ISN(iWordOrder, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 根据内码号获取头词的字符串
	 * 
	 * @param iWordISSNo
	 *            内码号
	 * @return 头词字符串
	 */

	@Override
	public byte[] getIndexHeadWord(int iWordISSNo) {
		byte[] returnParam = null;
		if (m_pdi == null) {
			log("索引对象没有初始化");
		} else {
			if (iWordISSNo < 0) {
				log("内码号输入错误");
			} else {
				returnParam = m_pdi.getIndexHeadWord(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 根据索引对象号获取包含头词的个数
	 * 
	 * @param indexListNo
	 *            索引对象号
	 * @return 头词个数
	 */

	@Override
	public int getHeadNumByIndexList(int indexListNo) {
		int returnParam = -1;

		if (m_pdi == null) {
			log("索引对象没有初始化");
		} else {
			// No range check here; the index-list number is passed to the index parser unchanged.
			returnParam = m_pdi.getHeadNumByIndexList(indexListNo, m_prf);
		}
		return returnParam;
	}

	/**
	 * 根据索引对象获取头词的内码号
	 * 
	 * @param indexListNo
	 *            索引对象号
	 * @param iWordISSNo
	 *            在索引对象中的序号
	 * @return 对应的词典内码号
	 */

	@Override
	public int changeISSNNoToMainIndex(int indexListNo, int iWordISSNo) {
		int returnParam = -1;
		if (m_pdi == null) {
			log("索引对象没有初始化");
		} else {
			returnParam = m_pdi.changeISSNNoToMainIndex(indexListNo,
					iWordISSNo, m_prf);
		}
		return returnParam;
	}

	/**
	 * 加速输入字符串的组织结构
	 * 
	 * @param inputchar
	 */

	@Override
	public void getQuickenOneIndex(int inputchar) {
		if (m_pdi == null) {
			log("索引对象没有初始化");
		}
	}

	/**
	 * 获取头词IWordOrderf的图片个数
	 * 
	 * @param iWordOrderf
	 *            头词编号
	 * @return 头词图片个数
	 */

	@Override
	public int getWordPicNum(int iWordOrderf) {
		int returnParam = 0;
		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			// Picture, voice, swf and avi lookups take a sequence number, check it against the
			// entry count, and convert it to an internal number before the media parser is called.
			if ((iWordOrderf < 0) || (iWordOrderf >= m_iWordTotalNum)) {
				log(iWordOrderf + " 序号输入错误");
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrderf);
				returnParam = m_phwp.getWordPicNum(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取头词iwordNo的第iPicNum幅图片的大小和图片数据
	 * 
	 * @param iWordOrder
	 *            头词编号
	 * @param iPicNum
	 *            第iPicNum幅图片
	 * @return 图片或者语音数据(图片头信息和图片数据 ），字节类型
	 */

	@Override
	public PictureStruct getWordPicInfo(int iWordOrder, int iPicNum) {
		PictureStruct returnParam = null;

		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			// The picture number is only checked for being non-negative; its upper limit is left
			// to the media parser.
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)
					|| (iPicNum < 0)) {
				log(iWordOrder + " 序号输入错误或" + iPicNum + "输入错误");
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordPicInfo(iWordISSNo, iPicNum, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取头词WordNo的发音个数
	 * 
	 * @param iWordOrder
	 *            头词编号
	 * @return 发音个数
	 */

	@Override
	public int getWordVoiceNum(int iWordOrder) {
		int returnParam = 0;
		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)) {
				log(iWordOrder + " 序号输入错误");
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordVoiceNum(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取头词WordNo的第inVoiceNum个语音
	 * 
	 * @param iWordOrder
	 *            头词编号
	 * @param inVoiceNum
	 *            第inVoiceNum发音
	 * @return 图片或者语音数据(图片头信息和图片数据 ），字节类型
	 */

	@Override
	public PictureStruct getWordVoiceData(int iWordOrder, int inVoiceNum) {
		PictureStruct returnParam = null;

		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)
					|| (inVoiceNum < 0)) {
				log(iWordOrder + " 序号输入错误或" + inVoiceNum + " 输入错误");
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordVoiceData(iWordISSNo, inVoiceNum,
						m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 判断当前词典是否是复合词典
	 * 
	 * @return 是否为复合词典
	 */
	@Override
	public boolean isCompoundDict() {
		boolean returnParam = false;
		if (m_pdhi == null) {
			log("词典对象没有初始化");
		} else {
			// Bit value 4 marks a compound dictionary; flags 6 give 6 & 4 = 4, which is true, and
			// flags 2 give 0, which is false.
			int dictFlags = m_pdhi.getDictFlags();
			if ((dictFlags & 4) == 4) {
				returnParam = true;
			}
		}
		return returnParam;
	}

	/**
	 * 获取词条的文法
	 * 
	 * @param ISN
	 *            词典内码号
	 * @return 词条解析的文法结构列表
	 */
	@Override
	public List<WordGrammarInfo> getWordGrammar(int ISN) {
		List<WordGrammarInfo> returnParam = null;
		if (m_pdg == null) {
			log("文法对象没有初始化");
		} else {
			// Only the lower bound is checked, unlike getWordGrammarFlags. The pinyin object is
			// passed along and may be null when that section is absent.
			if (ISN < 0) {
				log("内码号输入错误");
			} else {
				returnParam = m_pdg.getWordGrammar(ISN, m_prf, m_pcv);
			}
		}
		return returnParam;
	}

	/**
	 * 获取词条的文法类型
	 * 
	 * @param ISN
	 *            词典内码号
	 * @return 文法类型标示
	 */
	@Override
	public byte[] getWordGrammarFlags(int ISN) {
		byte[] returnParam = null;

		if (m_pdg == null) {
			log("文法对象没有初始化");
		} else {
			// Valid internal numbers are 0 to m_MaxISN inclusive; if the index was missing,
			// m_MaxISN is 0 and only 0 passes.
			if ((ISN < 0) || (ISN > m_MaxISN)) {
				log("内码号输入错误");
			} else {
				returnParam = m_pdg.getWordGrammarFlags(ISN, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取词条的相关词语编号
	 * 
	 * @param ISN
	 *            词典内码号
	 * @return 编号列表
	 */

	@Override
	public int[] getWordGrammarXGWord(int ISN) {

		int[] returnParam = null;

		// The range is checked before the pinyin object, so an out-of-range number is rejected
		// even when pinyin data exists.
		if ((ISN < 0) || (ISN > m_MaxISN)) {
			log(ISN + " 内码号错误");
		} else {

			if (m_pcv == null) {
				log("汉语拼音数据对象没有初始化");
			} else {
				returnParam = m_pcv.getWordGrammarXGWord(ISN, m_prf);
			}
		}
		return returnParam;
	}

	/**
	 * 获取词条发音
	 * 
	 * @param ISN
	 *            内码号
	 * @return 发音字符串
	 */
	@Override
	public byte[] getWordPinYin(int ISN) {
		byte[] returnParam = null;

		if ((ISN < 0) || (ISN > m_MaxISN)) {
			log(ISN + " 内码号错误");
		} else {
			if (m_pcv == null) {
				log("汉语拼音数据对象没有初始化");
			} else {
				returnParam = m_pcv.getWordPinYin(ISN, m_prf);
			}
		}
		return returnParam;
	}
	/**
	 * 某一个词条是否符合文法类index
	 * 
	 * @param ISN
	 *            内码号
	 * @param grammarStyle
	 *            文法类index
	 * @return boolean returnParam
	 */
	@Override
	public boolean getWordGrammar(int ISN, int grammarStyle) {
		boolean returnParam = false;

		// Grammar classes are numbered 0 to 31, so 32 is rejected; the internal number itself is
		// not range-checked here.
		if ((grammarStyle < 0) || (grammarStyle >= 32)) {
			log("文法类型输入错误");
		} else {
			if (m_pgcc != null) {
				returnParam = m_pgcc.getWordGrammar(ISN, grammarStyle, m_prf);
			} else {
				log("文法分类检索对象没有初始化");
			}

		}
		return returnParam;
	}

	/**
	 * 某一个文法类包括哪些词条
	 * 
	 * @param grammarStyle
	 *            文法类index
	 * @return 内码号列表
	 */
	@Override
	public int[] getGrammarStyleWord(int grammarStyle) {
		int[] returnParam = null;

		// Same 0 to 31 class range as the per-entry check above; a rejected class or a missing
		// class object yields null.
		if ((grammarStyle < 0) || (grammarStyle >= 32)) {
			log("文法类型输入错误");
		} else {
			if (m_pgcc != null) {
				returnParam = m_pgcc.getGrammarStyleWord(grammarStyle, m_prf);
			} else {
				log("文法分类检索对象没有初始化");
			}
		}
		return returnParam;
	}

	/**
	 * 获取ICON手机资源个数
	 * 
	 * @return 资源个数
	 */
	@Override
	public int getICONNumber() {

		int Number = 0;
		// All download-section getters quietly return 0 or do nothing when that section is absent
		// or failed to parse.
		if (m_pddes != null) {
			Number = m_pddes.getICONNumber();
		}
		return Number;
	}

	/**
	 * 获取icon的信息
	 * 
	 * @param iconNumber
	 *            Icon编号
	 */
	@Override
	public void getICONInfo(int iconNumber) {
		if (m_pddes != null) {
			m_pddes.getICONInfo(iconNumber, m_prf);
		}
	}

	/**
	 * 获取版权资源个数
	 * 
	 * @return 资源个数
	 */
	@Override
	public int getCopyrightNumber() {
		int returnParam = 0;
		if (m_pddes != null) {
			returnParam = m_pddes.getCopyrightNumber();
		}
		return returnParam;
	}

	/**
	 * 获取版权资源信息
	 * 
	 * @param copyrightNumber
	 *            资源编号
	 */
	@Override
	public void getCoyprightInfo(int copyrightNumber) {
		if (m_pddes != null) {
			m_pddes.getCoyprightInfo(copyrightNumber, m_prf);
		}
	}

	/**
	 * 获取文法详解个数
	 * 
	 * @return 文法详解个数
	 */
	@Override
	public int getGrammarNumber() {
		int returnParam = 0;
		if (m_pddes != null) {
			returnParam = m_pddes.getGrammarNumber();
		}
		return returnParam;
	}

	/**
	 * 获取文法具体信息
	 * 
	 * @param grammarNumber
	 *            文法详解信息编号
	 */
	@Override
	public void getGrammarInfo(int grammarNumber) {
		if (m_pddes != null) {
			m_pddes.getGrammarInfo(grammarNumber, m_prf);
		}
	}

	// 获取词典的排版信息
	@Override
	public List<DictLayoutInfo> getDictLayoutInfo() {
		List<DictLayoutInfo> list = null;
		if(m_pdl==null){
			log("排版对象没有初始化或词典没有排版信息");
		}else{
			list= m_pdl.getDictLayoutInfo(m_prf);
		}
		return list;
	}
	
	/**
	 * Reads four bytes at the offset and converts them with DataChange.byteToInt; a null read
	 * returns INVALID_ADDR.
	 */
	public static int Read4BToInt(int offset, ParseReadInterface prf) {
		int returnNum = INVALID_ADDR;
		byte[] readTem = prf.read4B(offset);
		if (readTem == null) {
			log("Read4BToInt 读取数据错误");
		} else {
			returnNum = DataChange.byteToInt(readTem);
		}
		return returnNum;
	}

	/**
	 * Two-byte version of the read above, with the same INVALID_ADDR result when the read returns
	 * null.
	 */
	public static int Read2BToInt(int offset, ParseReadInterface prf) {
		int inum = INVALID_ADDR;
		byte[] readTem = prf.read2B(offset);
		if (readTem == null) {
			log("Read4BToInt 读取数据错误");
		} else {
			inum = DataChange.byteToInt(readTem);
		}
		return inum;
	}
	
	
	@Override
	public int getSpeakWordNum() {
		int returnParam=0;
		// Returns 0 when the spoken head-word section is absent or failed to parse.
		if(m_pshw!=null){
			returnParam=m_pshw.getSpeakWordNum();
		}
		return returnParam;
	}
	@Override
	public byte[] getSpeekWordData(int ISSNNo) {
		byte[] returnParam=null;
		if(m_pshw!=null){
			// The number is passed on as given, with no range check here, and null is returned
			// when the section is absent.
			returnParam=m_pshw.getSpeekWordData(ISSNNo,m_prf);
		}
		return returnParam;
	}
	
	/**
	 * The body is empty, so every message is dropped and failures are visible only through return
	 * values.
	 */
	private static void log(String s) {
	}

	@Override
	public Swf getWordOneSwf(int iWordOrder, int id) {
		Swf returnParam = null;

		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			// The item id is only checked for being non-negative; the media parser decides whether
			// it exists for the entry.
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)
					|| (id < 0)) {
				log(iWordOrder + " 序号输入错误或" + id + "输入错误");
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordOneSwf(iWordISSNo, id, m_prf);
			}
		}
		return returnParam;
	}

	@Override
	public int getWordSwfCount(int iWordOrder) {
		int returnParam = 0;
		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)) {
				log(iWordOrder + " 序号输入错误或" + "输入错误");
			} else {
				// The entry order is converted to an internal number before the media parser
				// counts its swf items.
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordSwfCount(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}

	@Override
	public Avi getWordOneAvi(int iWordOrder, int id) {
		Avi returnParam = null;

		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			// The same checks as for swf apply: the order must lie in [0, m_iWordTotalNum) and the
			// id must be non-negative.
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)
					|| (id < 0)) {
				log(iWordOrder + " 序号输入错误或" + id + "输入错误");
			} else {
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordOneAvi(iWordISSNo, id, m_prf);
			}
		}
		return returnParam;
	}

	@Override
	public int getWordAviCount(int iWordOrder) {
		int returnParam = 0;
		if (m_phwp == null) {
			log("图片/语音数据对象没有初始化");
		} else {
			if ((iWordOrder < 0) || (iWordOrder >= m_iWordTotalNum)) {
				log(iWordOrder + " 序号输入错误或" + "输入错误");
			} else {
				// The count comes from the media parser and is addressed by the converted internal
				// number; the result is 0 when the section is missing.
				int iWordISSNo = SEQ2ISN(iWordOrder);
				returnParam = m_phwp.getWordAviCount(iWordISSNo, m_prf);
			}
		}
		return returnParam;
	}
	
	
}
