/*
 * Reads a learning-machine data package through a ZipHZxx reader. InitReadData must run first: it
 * copies every section base offset from the reader into an HzDataOffset. Later lookups add
 * relative offsets read from the package to those bases and fetch bytes with ReadZip. The lookups
 * cover stroke counts, the six stage code lists, phrase head words and spelling-keyed voice
 * tables. Voice data that is found goes to one fixed MP3 path through setAudioFile, so each new
 * result replaces the previous file. Multi-byte numbers are decoded little-endian, except the
 * stroke table keys.
 */
package com.hp.diandudatongbu.learnchinese;

import android.util.Log;

import com.hp.learn.jhzxx.ZipHZxx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * 解析汉字学习机数据包<br>
 * 
 * 用法：首先调用InitReadData
 *
 */
public class ReadData implements Serializable{
	
	/**
	 * Byte source for every read; it stays null until InitReadData receives a non-null reader.
	 */
	private ZipHZxx hzfile;
	/**
	 * Section base offsets that every lookup dereferences, so calling a lookup before InitReadData
	 * throws a NullPointerException.
	 */
	private HzDataOffset hzData;
	private boolean fileok = false;
	
	/**
	 * 函数功能：得到从汉字学习机读取压缩包类对象
	 * @return ZipHZxx 从汉字学习机读取压缩包类
	 */
	public ZipHZxx GetZipHZxx() {
		return hzfile;
	}
	
	/**
	 * 函数功能：得到从汉字学习机读取压缩包各类数据偏移量
	 * @return HzDataOffset 汉字机各类数据偏移量
	 */
	public HzDataOffset GetHzDataOffset() {
		return hzData;
	}
	
/**
 * 初阶化流程
 * @param hZip 从汉字学习机读取压缩包类对象
 * @return boolean: true 读取压缩包类对象正确
 */
	public boolean InitReadData(ZipHZxx hZip) {
		// A null reader returns false without touching hzfile, hzData or fileok, so an earlier
		// successful setup stays in use.
		if (hZip == null) {
			return false;
		}
		hzfile = hZip;
		// A fresh offset holder is built on every call, so callers that kept an earlier
		// GetHzDataOffset result still hold the old one.
		hzData = new HzDataOffset();
		
		hzData.setHzBiHuaVocOffset(hzfile.GetBiHuaStartOffset());
		
		hzData.setPDMp3VocDiv(hzfile.GetPDVocStartOffset());
		
		hzData.setZDMp3VocDiv(hzfile.GetZDVocStartOffset());
		
		hzData.setHzStepDatOffset(hzfile.GetHzStepDataOffset());
		
		hzData.setHzStudyDataOffset(hzfile.GetStudyStartOffset());
		
		hzData.setOutlineOffset(hzfile.GetOutlineStartOffset());
		
		hzData.setWuBiExerceOffset(hzfile.GetWBExrceStartOffset());//wubi_practice.bin
		hzData.setWuBiPraseBinSize(hzfile.GetWBPraseSize());//wubi_practice.bin
		hzData.setWuBiBin(hzfile.GetWBSingleWordOffset());//wubi_charative.bin
		hzData.setWuBiBinSize(hzfile.GetWBSingleWordSize());//wubi_charative.bin
		hzData.setWuBiIntroduce(hzfile.GetWBIntroduceOffset());//introduction.bin
		hzData.setWuBiIntroduceSize(hzfile.GetWBIntroduceeSize());//introduction.bin
	
		hzData.setStructDictOffset(hzfile.GetStrDictOffset());
		hzData.setPhrasedictOffset(hzfile.GetPhraseDictStartOffset());
		hzData.setPDHeadWordData(hzfile.GetPHWordOffset());
		hzData.setPDPinYinData(hzfile.GetPYOffset());
		hzData.setPhraseAllList(hzfile.GetPAllListOffset());
		hzData.setPhraseCiZuList(hzfile.GetPCiZuListOffset());
		hzData.setPHCiZuData(hzfile.GetHzxxPCiZuDataOffset());
		hzData.setPHStructList(hzfile.GetPstrListOffset());
		hzData.setPhraseHWordNum(hzfile.GetPHWordNum());
		
		hzData.setBSAndDictOffset(hzfile.GetBSADictOffset());//汉字笔顺拆分总的偏移量。
		hzData.setBScodeInfoOffset(hzfile.GetBSADictInfoAddrOffset());//拆分辞典地址表的偏移量
		hzData.setBSexpInfoOffset(hzfile.GetBSADictInfoOffset());//拆分辞典详情表的偏移量
		
		hzData.setOutlineAddr(hzfile.GetOLAddrOffset());
		hzData.setOutlineInfo(hzfile.GetOlInfoOffset());
		hzData.setOutlineCoord(hzfile.GetOlCoorOffset());
		hzData.setOutlineWordData(hzfile.GetOLHWDataOffset());
		hzData.setOutlineHWordNum(hzfile.GetOLHWDataNum());
		
		fileok = true;
		
		return fileok;
	}
	
	/**
	 * Becomes true after the first successful InitReadData and is never reset to false.
	 */
	public boolean readZipOK() {
		return fileok;
	}
	
	/**
	 * 字库中根据单个汉字GBK编码得到对应汉字笔画数
	 * @param key 字库汉字GBK编码
	 * @return byte: -1 读取笔画数失败 --111--!=-1 读取笔画数正 确
	 */
	public byte readBiHuaShu(int key) {
		// The section has a 2-byte entry count at +22 and a 4-byte table offset at +24. The table
		// holds 6-byte entries: a 2-byte code, then a 4-byte little-endian offset to the
		// stroke-count byte, all relative to the section start.
		int startoffset = hzData.getHzBiHuaVocOffset();
        int addr = startoffset + 22;
        int l = 0;
        int r = 0;
        int pos = -1;
        byte[] bt;
        int n;
        
        bt = hzfile.ReadZip(2, addr);
        // Count minus one gives the last index for this inclusive search, e.g. 3755 entries give r
        // = 3754; a count of 0 gives r = -1, so the loop is skipped and -1 is returned.
        r = (Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0])) - 1;
        addr += 2;
        
        bt = hzfile.ReadZip(4, addr);
        n = Const.unbyte(bt[0]) | Const.unbyte(bt[1]) << 8 | (Const.unbyte(bt[2]) | Const.unbyte(bt[3]) << 8) << 16;
        addr = startoffset + n;
        startoffset = addr;
        
        while (l <= r) {
            int mid = (l + r) >> 1;
            bt = hzfile.ReadZip(2, addr + mid * 6);
            // Stored keys are read high byte first, so a code passed as 0xB0A1 matches stored
            // bytes B0 A1.
            n = Const.unbyte(bt[0]) << 8 | Const.unbyte(bt[1]);
            if (n == key) {
                pos = mid;
                break;
            } else if (n > key) {
                r = mid - 1;
            } else {
                l = mid + 1;
            }
        }
        if (pos == -1) { //没有找到
            return -1;
        }

        // Skips the matched entry's 2-byte key to reach its offset field, e.g. pos 10 reads at
        // table start + 62.
        bt = hzfile.ReadZip(4, startoffset + pos * 6 + 2);
        addr = hzData.getHzBiHuaVocOffset() + (Const.unbyte(bt[3]) << 24 | Const.unbyte(bt[2]) << 16 | Const.unbyte(bt[1]) << 8 | Const.unbyte(bt[0]));
        bt = hzfile.ReadZip(1, addr);
        
        // The stored byte is returned signed, so values above 127 come back negative.
        return bt[0];
	}
	
	/**
	 * 字库中根据单个汉字GBK编码得到相应的语音数据
	 * @param ncur 字库中单个汉字GBK编码在表中记录号
	 * @return void
	 */
	public void readBiHuaVos(int ncur) {
		// At +28 the section holds an offset to a table of 4-byte cumulative end positions. Entry
		// ncur-1 (or 0 for record 0) gives where record ncur starts, and entry ncur gives where it
		// ends.
		int addr = hzData.getHzBiHuaVocOffset() + 28;
        byte[] tmp;
        int nAddr;
        int nextNAddr;
        tmp = hzfile.ReadZip(4, addr);
        nAddr = hzData.getHzBiHuaVocOffset() + (Const.unbyte(tmp[3]) << 24 | Const.unbyte(tmp[2]) << 16
                | Const.unbyte(tmp[1]) << 8 | Const.unbyte(tmp[0]));
        if (ncur > 0) {
            tmp = hzfile.ReadZip(4, nAddr + ((ncur - 1) << 2));
            nextNAddr = Const.unbyte(tmp[3]) << 24 | Const.unbyte(tmp[2]) << 16
                    | Const.unbyte(tmp[1]) << 8 | Const.unbyte(tmp[0]);
        } else {
        	nextNAddr = 0;
        }
        tmp = hzfile.ReadZip(4, nAddr + (ncur << 2));
        int curNaddr = Const.unbyte(tmp[3]) << 24 | Const.unbyte(tmp[2]) << 16 | Const.unbyte(tmp[1]) << 8 | Const.unbyte(tmp[0]);
        // For example, a previous end of 500 and a current end of 800 give 300 bytes, read from
        // table base + 4*ncur + 500; an end that is not above the start writes nothing.
        if (curNaddr > nextNAddr) {
            int size = curNaddr - nextNAddr;
            tmp = hzfile.ReadZip(size, nAddr + (ncur << 2) + nextNAddr);
            setAudioFile(tmp);
        }
	}
	
	/**
	 * 字库中根据单个汉字GBK编码得到相应的词组数据
	 * @param recno 字库中词组记录号
	 * @return byte[]: 读取的词组数据
	 */
	public byte[] ReadPhraseHeadWord( int recno )
	{
		// Head-word records are 2 bytes apart; 3 bytes are read and the third is zeroed, so the
		// result carries the terminator that HZRtriCmp and memcmp compare.
		int lCodeAddr = hzData.getPDHeadWordData() + recno * 2;
		byte[] out_buf = hzfile.ReadZip(3, lCodeAddr);
		out_buf[2] = 0;//biao shi jie wei
		
		return out_buf;
	}
	
	/***********************************************************************************
	 * 函数功能：计算六关汉字总数
	 **********************************************************************************/
	public int GetHzNum()
	{
		// Pointer slots for stages 1 to 6 sit 4 bytes apart from +26 of the stage section. Each
		// points, relative to the section, at a stage that begins with a 2-byte little-endian code
		// count.
		int addr = hzData.getHzStepDatOffset();
		
		int nCount = 0; 

		for (int j = 1; j <= 6; j++)
		{
			int nAddr = addr + 26 + 4 * (j - 1);

			byte[] bt = hzfile.ReadZip(4, nAddr);

			int stepaddr = addr + (Const.unbyte(bt[0]) | Const.unbyte(bt[1]) << 8 | (Const.unbyte(bt[2]) | Const.unbyte(bt[3]) << 8) << 16);
			bt = hzfile.ReadZip(2, stepaddr);

			int nTmp = (Const.unbyte(bt[1]) << 8) + Const.unbyte(bt[0]);
			// The result is the sum of the six counts, e.g. 100, 120, 150, 150, 200 and 280 give
			// 1000.
			nCount = nCount + nTmp; 
		}
		return nCount;
	}
	
	/**
	 * 字库中根据单个汉字GBK编码得到匹配的汉字索引表记录号
	 * 函数功能：在词组中找一个匹配的词组
	 * @param in_buf 字库中单个汉字GBK编码
	 * @return boolean: true 字库中找到匹配汉字  --111--false 字库中没有找到匹配汉字
	 */
	public boolean FindMatchHeadWord( byte[] in_buf )
	{
	    //参数检验
	    if( in_buf.equals("") )
	        return false;

	    // Only the first two bytes are used; they are copied into a 3-byte buffer whose last byte
	    // is 0 for the comparisons below.
	    if( in_buf.length < 2 )
	        return false;

	    byte[] buf=new byte[3]; 
	    byte[] tmpbuf=new byte[3];
	    Arrays.fill(buf, (byte) 0);
	    Arrays.fill(tmpbuf, (byte) 0);
	    
	    System.arraycopy(in_buf, 0, buf, 0, 2);
	    buf[2] = 0;

	    int n = 0 ;
		int nCount = 0;
		byte[] bt = null;
		byte[] psrcbuf;
		int stepaddr;
		
		int addr = hzData.getHzStepDatOffset();
		int nAddr;
		for (int j = 1; j <= 6; j++)
		{
		nAddr = addr + 26 + 4 * (j - 1);
		bt = hzfile.ReadZip(4, nAddr);
		// Each of the six stages is scanned in turn, starting after its 2-byte code count.
		stepaddr = addr + (Const.unbyte(bt[0]) | Const.unbyte(bt[1]) << 8 | (Const.unbyte(bt[2]) | Const.unbyte(bt[3]) << 8) << 16);
		nCount = Read2B(stepaddr);
		nAddr = stepaddr + 2;
		// Codes are 2 bytes each, so a stage with 40 codes ends 80 bytes after its count.
		int end = nAddr + nCount * 2;

		for( ;nAddr < end; )
		{
			// Reads 3 bytes and zeroes the third so it lines up with buf's terminator in the
			// full-length memcmp.
			psrcbuf = hzfile.ReadZip(3, nAddr);
			psrcbuf[2] = 0;//guan jian

			if( HZRtriCmp( buf,  psrcbuf ) == 0 )
			{
				return true;
			}
			nAddr += 2; //get next
		}
		}
				
		// The sorted phrase head-word list is searched only when no stage contains the code.
		n = FindMatchPraseHeadWord( buf );

	    return (n != -1);
	}

	/***********************************************************************************
	 * 函数功能：在词组中找一个匹配的词组
	 * in_buf:入口汉字值
	 * 出口实际汉字序号
	 **********************************************************************************/
	public int FindMatchPraseHeadWord( byte[] in_buf )
	{
	    int middlepos = 0;
	    int n = -1;
		int startpos = 0;
		// Half-open binary search over [0, head-word count): a negative comparison moves the end
		// to middlepos and a positive one moves the start past it; with 1000 head words the first
		// probe is record 500.
		int endpos = hzData.getPhraseHWordNum();
		byte[] psrcbuf;
		// This writes index 2, so the caller's array must be at least 3 bytes long.
		in_buf[2] = 0;//添加结尾标示。
	    
		if( !in_buf.equals( "" ) )
		{			
			for(;startpos < endpos; )
			{
			    middlepos = ( startpos + endpos ) / 2;

				psrcbuf = ReadPhraseHeadWord( middlepos );

				if( ( n = HZRtriCmp( in_buf, psrcbuf ) ) == 0 )
					return middlepos;
				else if( n < 0 )
					endpos = middlepos;
				else
					startpos = middlepos + 1 ;

			}// for
			return -1; // 找不到
		}// else not empty
		return n;
	}
	

	/**
	 * Compares s1 and s2 with memcmp and, as a side effect, stores a flag in byte 2 of each array.
	 * The flag is a byte in 0x0F..0x13 or equal to 0x17 found among the first two bytes outside a
	 * double-byte character (lead byte 0xA1 or above), or 0 when none is found. Both arrays need
	 * at least 3 bytes, and comparing an array again includes the flag written by the previous
	 * call.
	 */
	public int HZRtriCmp( byte[] s1, byte[] s2 )
	{
	    int  i = 0;
		byte  DELflag1 = 0;
		byte DELflag2 = 0;
		char[] ptr = new char[3];
		 
		byte H_DIGIT1 = 0x0f;
		byte H_DIGIT5 =	0x13;
		byte H_DIGIT6 =	0x17;
		 

	    // Bytes are widened to 0..255 so the 0xA1 test works on negative Java bytes.
	    ptr[0] = (char) (s1[0] < 0 ? s1[0] + 256 : s1[0]);
	    ptr[1] = (char) (s1[1] < 0 ? s1[1] + 256 : s1[1]);
	    for( i = 0 ; i < 2 && ptr[i] != 0 ; )
		{
	        if(ptr[i] >= 0xa1)
	        {
	        	// A lead byte of 0xA1 or more takes two positions, so a double-byte character at
	        	// index 0 ends the scan.
	        	i+=2;
	            continue;
	        }
	        if( (ptr[i] >= H_DIGIT1 && ptr[i] <= H_DIGIT5) || ptr[i] == H_DIGIT6 )
	        {
	        	DELflag1 = (byte) ptr[i];
	        	// Zeroing the local copy ends the scan at the next test, while the arrays passed
	        	// in are unchanged here; e.g. s1 = {0x10, 0x41, 0} yields flag 0x10.
	        	ptr[i] = 0;
	            continue;
	        }

	        i++;

		}	
		
	    ptr[0] = (char) (s2[0] < 0 ? s2[0] + 256 : s2[0]);
	    ptr[1] = (char) (s2[1] < 0 ? s2[1] + 256 : s2[1]);
	    for( i = 0 ; i < 2 && ptr[i] != 0 ; )
		{
	        if(ptr[i] >= 0xa1)
	        {
	            i+=2;
	            continue;
	        }
	        if( (ptr[i] >= H_DIGIT1 && ptr[i] <= H_DIGIT5) || ptr[i] == H_DIGIT6 )
	        {
	        	DELflag2 = (byte) ptr[i];
	        	ptr[i] = 0;
	            continue;
	        }

	        i++;

		}

		// The comparison runs on the caller's arrays, byte 2 included, before the flags are
		// written back.
		int nresult = memcmp( s1, s2 );

	    // 恢复标志
		s1[2] = DELflag1;
		s2[2] = DELflag2;
		return nresult;
	}
	
	/**
	 * 函数功能：比较字符串的大小
	 * @param in_buf 字库中单个汉字GBK编码
	 * @param psrcbuf 字库中单个汉字GBK编码
	 * @return int: 0 两字符串相同 --111--!= 0 输入字符大小
	 */
	public int memcmp(byte[] in_buf, byte[] psrcbuf)
	{
		// Only the common length is compared, so an array that is a prefix of the other counts as
		// equal. The sign follows the first argument, e.g. in_buf 0xB0 against psrcbuf 0xA0
		// returns 1.
		for ( int n = 0; n < in_buf.length && n < psrcbuf.length; n++ )
		{
			if ( psrcbuf[n] != in_buf[n] )
				return (Const.unbyte(psrcbuf[n]) < Const.unbyte(in_buf[n]) ? 1 : -1);
		}
		return 0;
	}
	
	/**
	 * 字库中根据单个汉字GBK编码得到的汉字语音地址保存到sd卡上 路径/mnt/sdcard 文件名 tmp.mp3
	 * @param  byte[] mp3语音内容
	 * @return void
	 */
	public void setAudioFile(byte[] buf){
		// Every voice lookup shares this one path, and an existing file is deleted first, so each
		// call replaces the previous audio.
		String mp3Name = "/mnt/sdcard/汉字学习/tmp.mp3";
		File mp3 = new File(mp3Name);
		if(mp3.exists()){
			mp3.delete();
		}
		try {
			FileOutputStream ops = new FileOutputStream(mp3Name);
			try {
				ops.write(buf,0,buf.length);
			} finally {
				// close runs in finally, so the stream is released even when write throws.
				ops.close();
			}
		} catch (FileNotFoundException e) {
			// Failures are only printed; callers get no sign that the file was not written.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据关数读每关的码
	 * @param gade 关数
	 * @return byte[]: null 读取切片汉字码 --111--!=null 读取切片汉字码
	 */
	public byte[] readStepData(int gade){
		// gade selects pointer slot 26 + 4*(gade-1), e.g. gade 3 reads at +34. The stage's code
		// count is doubled because each code is 2 bytes, and that many bytes after the count are
		// returned.
		int addr = hzData.getHzStepDatOffset();
		int gadeStartOffset = addr + 26 + 4*(gade-1) ;
		byte[] tmp = hzfile.ReadZip(4, gadeStartOffset);
		int CurStepAddr =Const.unbyte(tmp[0]) | Const.unbyte(tmp[1]) << 8 
				| (Const.unbyte(tmp[2]) | Const.unbyte(tmp[3]) << 8) << 16;
		addr+=CurStepAddr;
		tmp = hzfile.ReadZip(2, addr);
		int byteCount = (Const.unbyte(tmp[1]) << 8) + Const.unbyte(tmp[0]);
		addr+=2;
		byteCount = byteCount*2;
		return hzfile.ReadZip(byteCount, addr);
	}
	
	/*************************************************************************
	*
	*函数功能：朗读中文词语(和普通话结合)
	*入口参数：pBuffer，表示要朗读的数据
	*           bSpeak，表示是否读出声音
	* 返回值：  0  表示成功，-1   表示失败
	*
	*************************************************************************/
	public int HzStudySpeakCHNPDMP3Data( byte[] pBuffer, boolean bSpeak )
	{
	    String TAG = "DuYin";
		byte[] pBufferSrc = new byte[pBuffer.length + 2];
		int lAddr1,lAddr;
		int lOffset,lYuyinOffset,lSpellCount,lDataLength,lMp3Addr;
		Arrays.fill(pBufferSrc, (byte) 0);
		int n = 0, k = 0;
		int lSpellOffset,lYuYinLength;
		int lStart,lEnd,lMid=0;
		// pSpellBuffer aliases pBufferSrc, so the loop below fills pBufferSrc; pBuffer must
		// contain a 0 byte, and the two extra bytes keep the copy 0-terminated.
		byte[] pSpellBuffer=pBufferSrc;
		int result = 0;
		int bVoiceType;
		byte[] bt;
		
		// 预处理其中ü为g
		while( pBuffer[n] != 0 )
		{
	        if(pBuffer[n] == (byte) 0xa8 && pBuffer[n+1] == (byte) 0xc0)//ü）
	        {
	        	pSpellBuffer[k] = 'g';//ü
				k++;
				n+=2;
				continue;
	        }		

	        pSpellBuffer[k] = pBuffer[n];
	        k++;
	        n++;	
	    }

		// The section header at +22 holds the spelling table offset. That table starts with a
		// 2-byte count, then count 4-byte offsets to spelling entries (2-byte length plus text),
		// then count 4-byte offsets to voice records.
		lAddr1 = hzData.getPDMp3VocDiv() + 22;
		lSpellOffset = Read4B( lAddr1 );

		lAddr1 = lSpellOffset + hzData.getPDMp3VocDiv();
		lSpellCount = Read2B( lAddr1 );

		// 拼音串一般不会超过128   用做语音调节标记
		pSpellBuffer = new byte[128];
		Arrays.fill(pSpellBuffer, (byte) 0);

		//两重处理
		lSpellOffset += 2;
		lStart = 0;
		lEnd = lSpellCount;

		// Binary search over lowercased stored spellings; pBufferSrc is not lowercased, so the
		// input must already be lowercase to match.
		while( lStart < lEnd )
		{
			lMid = ( lStart + lEnd ) / 2;
			lAddr1 =lMid * 4 + lSpellOffset + hzData.getPDMp3VocDiv();
			lOffset = Read4B( lAddr1 );
			lAddr1 = lOffset + hzData.getPDMp3VocDiv();
			lDataLength = Read2B( lAddr1 );

			// An entry longer than the 128-byte buffer stops the search and keeps the result of
			// the last comparison; result starts at 0.
			if( lDataLength > 128 )
			{
				break;
			}

			// Cleared on each probe so bytes from a longer earlier entry cannot trail a shorter
			// one.
			Arrays.fill(pSpellBuffer, (byte) 0);
			lAddr1 = lOffset + 2 + hzData.getPDMp3VocDiv();
			bt = hzfile.ReadZip(lDataLength, lAddr1);
			for(int i=0;i<bt.length;i++){
				pSpellBuffer[i]=bt[i];
			}

			HzStudyChangeCharacter(pSpellBuffer);

			// memcmp covers min(input length + 2, 128) bytes, so the zero padding after the
			// spelling takes part in the match.
			result = memcmp( pBufferSrc, pSpellBuffer );
			if( result < 0 )	lEnd = lMid;
			else if( result > 0 )	lStart = lMid + 1;
			else	break;
		}
		// 汉字词组拼求出来后，再形成语音地址
		if( result != 0 )	// 没有声音
		{
			Log.i(TAG, "Pind Du data is not Found.");
			 return -1;
		}

		// Voice offsets follow the spelling offsets, so the matched slot is 2 + 4*count + 4*mid
		// past the table start; e.g. count 400 and mid 37 give +1750.
		lSpellOffset += (lSpellCount << 2);
		lSpellOffset += (lMid << 2);
		lAddr1 = lSpellOffset + hzData.getPDMp3VocDiv();
		lYuyinOffset = Read4B( lAddr1 );
		lAddr1 = lYuyinOffset + hzData.getPDMp3VocDiv();
		bVoiceType = Read2B(  lAddr1 );
		lAddr1 = lYuyinOffset + 2 + hzData.getPDMp3VocDiv();
		lYuYinLength = Read4B( lAddr1 );
		// A voice record holds a 2-byte type and a 4-byte length, with the data starting at +6.
		lAddr = lYuyinOffset + 6;


		// Only type 1 is written out; other types still return 0.
		if( bVoiceType == 1 )	//mp3 format
		{
			lMp3Addr = lAddr + hzData.getPDMp3VocDiv();
			if( bSpeak )//true 就读出声音
			{
				bt = hzfile.ReadZip(lYuYinLength, lMp3Addr);
				setAudioFile(bt);
			}
			else
			{
				Log.i(TAG, "PingDu is disable.");
			}
		}

		return 0;
	}
	
	/*************************************************************************
	*函数功能：将字符串的中的大写字符改为小写
	*
	*入口参数：pBuffer，表示要转换的数据
	*
	*************************************************************************/
	public void HzStudyChangeCharacter( byte[] pBuffer )
	{
		// Lowercases ASCII A-Z in place up to the first 0 byte, so the array must contain a 0.
		int i = 0;
		byte[] p = pBuffer;

		for( i = 0 ; p[i] != 0 ; i++)
		{
			if( p[i] >= 'A' && p[i] <= 'Z' )
				p[i] |= 0x20;
		}
	}
	
	/*************************************************************************
	*
	*函数功能：将一个Long型转换成一个Byte数组
	*入口参数：m，表示要转换的正整数
	*出口参数：array   包含转换后正整数的数组，且此数组不少于四个字节的存储空间
	*
	*************************************************************************/
	public void LongToByteArray(int m, byte[] array) {
	    // Little-endian: 0x12345678 becomes 78 56 34 12; the array needs at least 4 bytes.
	    array[0] = (byte)(m & 0xFF);
	    array[1] = (byte) ((m >> 8) & 0xFF);
	    array[2] = (byte) ((m >> 16) & 0xFF);
	    array[3] = (byte) ((m >> 24) & 0xFF);
	}
	
	/*************************************************************************
	*
	*函数功能：将16进制数据转换成正确的音频数据
	*
	*入口参数：lpBuf，表示要转换的数据
	*           nCount，表示要转换的数据长度
	*
	*************************************************************************/
	public void HzStudyRomMp3Decodevoicefile( byte[] lpBuf, int nCount )
	{
		int i = 0;
		int	m = 0;

		// Each of the first nCount bytes is replaced in place by the Const.g_Hzvoicedecode entry
		// at its unsigned value 0..255, so the table needs 256 entries.
		for (i = 0; i < nCount; i++)
		{
			if(lpBuf[i]<0){
				m = lpBuf[i] + 256;
			}else{
				m = lpBuf[i] ;
			}
			lpBuf[i] = (byte) Const.g_Hzvoicedecode[m];
		}
	}
	
	/*************************************************************************
	*
	*函数功能：查找地址和音频数据
	*
	*入口参数：hz_sound表示要转换的汉子数据
	*
	*************************************************************************/
	public boolean HzVoicePlay(  HzSoundInfo hz_sound, int soundNum )
	{
		// Returns false only for a null argument; a null soundBuf returns true without playing,
		// and neither lookup's result changes the return value.
		if( hz_sound == null )
			return false;
		//分类判断，按顺序读取语音
		if( hz_sound.soundBuf== null)	//不用语音文件
			return true;

		// The phrase voice section is tried first, and the single-character section only when that
		// returns -1; soundNum must be a valid soundBuf index.
		if( HzStudySpeakCHNPDMP3Data( hz_sound.soundBuf[soundNum], true ) == -1 )
				HzStudySpeakCHNZDMP3Data(  hz_sound.soundBuf[soundNum], true );

		return true;
	}
	// 默认读第一个汉字
	public boolean HzVoicePlay(  HzSoundInfo hz_sound )
	{
		// Same as the two-argument version with entry 0, except that the single-character section
		// is tried before the phrase section.
		if( hz_sound == null )
			return false;
		if( hz_sound.soundBuf != null)
		{
			//分类判断，按顺序读取语音
			if( HzStudySpeakCHNZDMP3Data( hz_sound.soundBuf[0], true ) == -1 )
				HzStudySpeakCHNPDMP3Data( hz_sound.soundBuf[0],true );
		}

		return true;
	}
	
	/*************************************************************************
	*
	*函数功能：朗读中文汉字(和普通话结合)
	*入口参数：pBuffer，表示要朗读的数据
	*           bSpeak，表示是否读出声音
	* 返回值：  0  表示成功，-1   表示失败
	*
	*************************************************************************/
	public int HzStudySpeakCHNZDMP3Data( byte[] pBuffer, boolean bSpeak)
	{
		String TAG = "ZDuYin";
		byte[] pBufferSrc = new byte[pBuffer.length + 2];
		Arrays.fill(pBufferSrc, (byte) 0);
		int n = 0, k = 0;
		int lSpellOffset,lSpellCount,lYuyinOffset,lDataLength,lMp3Addr;
		int lAddr,lYuYinLength,lAddr1,lOffset;
		int lStart,lEnd,lMid=0;
		byte[] pSpellBuffer=pBufferSrc;
		int nResult = 0;
		int bVoiceType;
		byte[] tmpbf;

	    // 预处理其中ü为g
	    while( pBuffer[n] != 0 )
		{
	        if(pBuffer[n] == (byte) 0xa8 && pBuffer[n+1] == (byte) 0xc0)//ü）
	        {
	        	pSpellBuffer[k] = 'g';//ü
				k++;
				n+=2;
				continue;
	        }

	        pSpellBuffer[k] = pBuffer[n];
	        k++;
	        n++;

		}

		// Same layout as the phrase section: the header offset at +22, a 2-byte count, count
		// spelling offsets, then count voice offsets.
		lAddr1 = hzData.getZDMp3VocDiv() + 22;
		tmpbf = hzfile.ReadZip(4, lAddr1);
		lSpellOffset = Const.unbyte(tmpbf[0]) | Const.unbyte(tmpbf[1]) << 8 | 
				(Const.unbyte(tmpbf[2]) | Const.unbyte(tmpbf[3]) << 8) << 16;
		lAddr1 = lSpellOffset + hzData.getZDMp3VocDiv();
		tmpbf = hzfile.ReadZip(2, lAddr1);
		lSpellCount = Const.unbyte(tmpbf[1]) << 8 | Const.unbyte(tmpbf[0]);

		// 拼音串一般不会超过128   用做语音调节标记
		pSpellBuffer = new byte[128];
		Arrays.fill(pSpellBuffer, (byte) 0);

		//两重处理
		lSpellOffset += 2;
		lStart = 0;
		lEnd = lSpellCount;
		while( lStart < lEnd )
		{
			lMid = ( lStart + lEnd ) / 2;

			lAddr1 =lMid * 4 + lSpellOffset + hzData.getZDMp3VocDiv();
			tmpbf = hzfile.ReadZip(4, lAddr1);
			lOffset = Const.unbyte(tmpbf[0]) | Const.unbyte(tmpbf[1]) << 8 | 
					(Const.unbyte(tmpbf[2]) | Const.unbyte(tmpbf[3]) << 8) << 16;
			
			lAddr1 = lOffset + hzData.getZDMp3VocDiv();
			tmpbf = hzfile.ReadZip(2, lAddr1);
			lDataLength = Const.unbyte(tmpbf[1]) << 8 | Const.unbyte(tmpbf[0]);
			
			if( lDataLength > 128 )
			{
				Log.i(TAG, "Zheng Du data is error.");
				break;
			}

			lAddr1 = lOffset + 2 + hzData.getZDMp3VocDiv();
			// The buffer is replaced by a fresh array of length + 1 ending in 0, so memcmp
			// compares min(input length + 2, length + 1) bytes; e.g. stored "zhong" plus its
			// terminator equals an input of "zhong" followed by zeros.
			pSpellBuffer = hzfile.ReadZip(lDataLength + 1, lAddr1);
			pSpellBuffer[lDataLength] = 0;
			
			HzStudyChangeCharacter(pSpellBuffer);
			
			nResult = memcmp( pBufferSrc, pSpellBuffer );
			if( nResult < 0 )
			{
				lEnd = lMid;
			}
			else
			{
				if( nResult > 0 )
				{
					lStart = lMid + 1;

				}
				else
				{
					break;//find
				}
			}
		}

		// 汉字词组拼求出来后，再形成语音地址
		if( nResult != 0 )
		{
			Log.i(TAG, "Zheng Du data is not found.");
			return -1;
		}

		// The voice slot for the match is 2 + 4*count + 4*mid past the spelling table start, as in
		// the phrase version.
		lSpellOffset += (lSpellCount << 2);
		lSpellOffset += (lMid << 2);
		lAddr1 = lSpellOffset + hzData.getZDMp3VocDiv();
		tmpbf = hzfile.ReadZip(4, lAddr1);
		lYuyinOffset = Const.unbyte(tmpbf[0]) | Const.unbyte(tmpbf[1]) << 8 | 
				(Const.unbyte(tmpbf[2]) | Const.unbyte(tmpbf[3]) << 8) << 16;
		
		lAddr1 = lYuyinOffset + hzData.getZDMp3VocDiv();
		tmpbf = hzfile.ReadZip(2, lAddr1);
		bVoiceType = Const.unbyte(tmpbf[1]) << 8 | Const.unbyte(tmpbf[0]);
		
		lAddr1 = lYuyinOffset + 2 + hzData.getZDMp3VocDiv();
		tmpbf = hzfile.ReadZip(4, lAddr1);
		lYuYinLength = Const.unbyte(tmpbf[0]) | Const.unbyte(tmpbf[1]) << 8 | 
				(Const.unbyte(tmpbf[2]) | Const.unbyte(tmpbf[3]) << 8) << 16;
		lAddr = lYuyinOffset + 6;

		// Only type 1 data is written, and only when bSpeak is true; a found entry of another type
		// still returns 0.
		if( bVoiceType == 1 )	//mp3 format
		{
			lMp3Addr = lAddr + hzData.getZDMp3VocDiv();
			if( bSpeak )
			{
				Log.i(TAG, "ZhengDu MP3 play");
				byte[] bt = hzfile.ReadZip(lYuYinLength, lMp3Addr);
				setAudioFile(bt);
			}
			else
			{
				Log.i(TAG, "ZhengDu MP3 is disable.");
			}
		}

		return 0;
	}
/*
 * 读4字节，转成int
 */
	public int Read4B(int addr) {
		// Little-endian; a null from ReadZip returns 0, which cannot be told apart from a stored
		// 0.
		int ret = 0;
		byte[] bt = hzfile.ReadZip(4, addr);
		if (bt != null)
			ret =Const.unbyte(bt[0]) | Const.unbyte(bt[1]) << 8 | (Const.unbyte(bt[2]) | Const.unbyte(bt[3]) << 8) << 16;
		return ret;
	}
/*
 * 读2字节，转成int
 */
	public int Read2B(int addr) {
		// Little-endian two bytes; unlike Read4B, this does not check the read for null.
		byte[] bt = hzfile.ReadZip(2, addr);
		return Const.unbyte(bt[1])<<8 | Const.unbyte(bt[0]);
	}
	
	/**
	 * Reads one byte through Const.unbyte, the same conversion the multi-byte readers use.
	 */
	public int Read1B(int addr) {
		byte[] bt = hzfile.ReadZip(1, addr);
		return Const.unbyte(bt[0]);
	}

}
