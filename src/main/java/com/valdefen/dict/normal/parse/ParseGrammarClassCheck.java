package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

/**
 * Tests word codes against 32 grammar classes whose start offsets are held in m_indexOffset.
 */
public class ParseGrammarClassCheck {

	//调试用开关
	private static final boolean DEBUG_SWITCH = false;
	
	private int m_offset = 0;   				// 下标分类词库偏移量
	private int m_MaxISN = 0;  					// 词语最大内码号码
	private int m_indexOffset[] = new int[32];  	// 各下标分类偏移量
	private int m_grammarNum = 0;  			// 具有特定语法的词语个数
	private int word[] = null;  			// 内码号组数数组
	
	/** 
	* 判断指定文法分类中是否具有该词语
	* @param word 词语的内码号
	* @param nGrammar 文法词类的序
	* @param pReadInterface 读取词典文件的接口类对象
	* @return true 词语存在该文法分类中
	* @return false 词语不具有该文法分类
	*/
	public boolean 	getWordGrammar(int word, int nGrammar, ParseReadInterface pReadInterface) {
		int nNum = 0;
		boolean bRet = false;	
		
		//文法种类在 0 - 32 之间
		if(nGrammar >= 32 || nGrammar < 0 )	{
			log("文法种类输入错误0 -- 32");
			return bRet;
		}
		
		//文法的内码号在 0 - MaxISN之间
		if(word < 0 || word > m_MaxISN)	{
			log("文法内码号输入错误0 -- " + m_MaxISN);
			return bRet;
		}

		//获取指定文法的词语个数
		nNum = Read4BToInt(m_indexOffset[nGrammar], pReadInterface);
		m_grammarNum = nNum;
		log(nGrammar + " 文法的头词个数:" + nNum);
		
		// A failed read yields -1, which this check rejects along with counts above m_MaxISN.
		if( nNum < 0 || nNum > m_MaxISN)	{
			log(nGrammar + " 的文法个数错误");
			return bRet;
		}
		
		//定位指定文法的首地址,按顺序逐个查找
		int nWordSIN = 0;
		int nOffset = m_indexOffset[nGrammar];
		// Entry i sits at the class offset plus 2 plus 4*i, so with offset 100, entry 3 is read at
		// 114.
		nOffset += 2;
		for(int i = 0; i < nNum; i++){
			nWordSIN = Read4BToInt(nOffset, pReadInterface);
			log(i + " 的内码号:" + nWordSIN);
			
			if(nWordSIN == word){
				bRet = true;
				break;
			} 
			
			//读取下一个数据
			nOffset += 4;			
		}
			
		return bRet;
	}
	
	/** 
	* 判断指定文法的词语个数和内码号
	* @param nGrammar 文法词类的序
	* @param pReadInterface 读取词典文件的接口类对象
	* @return word 返回指定文法的词语内码数组
	*/
	public int[] getGrammarStyleWord(int nGrammar, ParseReadInterface pReadInterface) {
		int temp[] = null;
		
		if(nGrammar >= 32 || nGrammar < 0 )	{
			log("文法种类输入错误0 -- 32");
			return temp;
		}
		
		temp = this.getGrammarWord(nGrammar, pReadInterface);
		return temp;	
	}
	
	/** 
	* 判断指定文法的词语个数和内码号
	* @param nGrammar 文法词类的序
	* @param pReadInterface 读取词典文件的接口类对象
	* @return word 返回指定文法的词语内码数组
	*/
	private int[] getGrammarWord(int nGrammar, ParseReadInterface pReadInterface) {
		int nNum = 0;
		
		if(nGrammar >= 32 || nGrammar < 0 )	{
			log("文法种类输入错误0 -- 32");
			return null;
		}
		
		//获取指定文法的词语个数
		nNum = Read4BToInt(m_indexOffset[nGrammar], pReadInterface);
		m_grammarNum = nNum;
		log(nGrammar + " 文法的头词个数:" + nNum);
		
		if(nNum < 0 || nNum > m_MaxISN)	{
			log(nGrammar + " 的文法个数错误");
			return null;
		}

		// The returned array is the field itself and is replaced on each call.
		word = new int[nNum];
		if(word == null) {
			log("申请文法头词内码号数组失败");
			return null;
		}
		//内码号偏移量
		int nOffset = m_indexOffset[nGrammar];
		nOffset += 2;
		for(int i = 0 ; i < nNum ; i++){
			 // A failed read stores -1 in that slot.
			 word[i] = Read4BToInt(nOffset, pReadInterface);
			 log(i + " 的内码号:" + word[i]);
			 nOffset += 4;
		}
		
		return word;

	}
	
	/** 
	* 读取4个字节，转成int 值
	* @param nStartPos 读取的起始位置
	* @param pReadInterface 读取数据的接口对象
	* @return 读取成功返回其代表的int值，失败返回-1
	*/
	private int Read4BToInt(int nStartPos, ParseReadInterface pReadInterface) {
		byte temp[] = null;
		//读取内码偏移量
		temp = pReadInterface.read4B(nStartPos);
		if(temp == null) {
			log("Read4BToInt 读取数据错误");
			return -1;
		}
		return DataChange.byteToInt(temp);
	}
	
	/** 
	* 检查文法类别索引数据的正确性
	* @param nStartPos:下标分类偏移量的起始位置
	* @param pReadInterface : 读取对象的接口类
	* @return true 表示文法索引偏移数据读取成功，false表示失败
	*/
	public boolean initGrammarClassCheck(int nStartPos, ParseReadInterface pReadInterface) {

		// 32 classes of 4 bytes each makes 128 bytes.
		int nLen = 32 * 4;
		boolean bRet = false;
		
		if( -1 == nStartPos ) {
			log("文法分类检索总的偏移错误");
		}
		//读取32个共128个字节
		byte temp[] = pReadInterface.readData(nStartPos, nLen);
		if(temp == null) {
			log("读取文法索引偏移错误");
		} else {
			// This returns true only when all 128 bytes came back.
			if(temp.length < nLen) {
				log("读取文法索引偏移个数错误");
			} else {
				for(int i = 0; i < 32; i++) {
					m_indexOffset[i] = DataChange.byteToInt(temp, i * 4, 4);
				}
				bRet = true;
			}
		}
		return bRet;
	}

	 /**
	  * 设置文法内码的最大值
	  * @param MaxSIN内码的最大值
	  */
	 public void setMaxISN(int MaxSIN) {
		 m_MaxISN = MaxSIN;
	 }
	 
	 /**
	  * 输出log信息
	  * @param log 要打印的信息
	  */
	 private void log(String log) {
			if(DEBUG_SWITCH && (log != null)) {
				System.out.println("ParseGrammarClassCheck-->" + log);
			}
	 }
}
