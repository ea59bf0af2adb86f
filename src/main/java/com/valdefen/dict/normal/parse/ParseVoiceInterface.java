/*
 * Parses a voice file. initDictVoice opens it as a FILE reader from DataFactory and reads a fixed
 * header, and only after that do getVoiceData and getVoiceWord work, each finding its data through
 * offset tables named in the header. The header is an 8-byte flag that must be VOICEV00 or
 * VOICEV01, one byte each for speech type and voice type, then 4-byte values for voice count,
 * head-word index offset and voice data offset, at bytes 0, 8, 9, 10, 14 and 18. destroyDictVoice
 * releases the reader.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;
import com.valdefen.dict.global.DictDataType;

/**
 * 功能: 外部调用接口
 */
public class ParseVoiceInterface {
    private static final boolean DEBUG_SWITCH = false;

    private static final String VOICEV_FLAGS_00  = "VOICEV00";
    private static final String VOICEV_FLAGS_01  = "VOICEV01";

    private ParseReadInterface m_prf = null;

    private String m_HeadFlags = null;  //文件标志 [8]
    private int m_version = 0; //版本信息  [4]00两种版本
    private int m_voiceCodePage = 0; //[2]80--unicode
    private int m_voiceLanguage = 0; //[2]语言表示  D000--英语 D001--法语
    private int m_SpeekType = 0;  //[1]0--英式发音，1--美式发音
    private int m_VoiceType = 0; //[1]语音的类别(4B)0 --729；1 --mp3；2 --wav；3 --mrc
    //保留 [2]
    private int m_VoiceTotals = 0; //语音个数 [4]
    private int m_HeadWordDataOffset = 0; //二级索引偏移 [4]
    private int m_VoiceDataOffset = 0;//语音数据偏移 [4]


    /**
     * An existing reader is kept, so a second call rereads the header from the first file whatever
     * path is given. The header fields are set one by one, so a failure partway leaves the earlier
     * fields updated.
     */
    public boolean initDictVoice(String strVoice){
        if(strVoice.equals("")){
            System.out.println("-->input filePath = null");
            return false;
        }

        //初始化语音文件
        if(m_prf == null){
            m_prf = DataFactory.createParseRead(DictDataType.FILE, strVoice, 0, 0);
            if(m_prf == null){
                log("初始化语音文件失败");
                return false;
            }
        }

        //解析头标志数据
        int nStartAddr = 0;
        byte[] btmp = m_prf.read8B(nStartAddr);
        if(btmp == null){
            return false;
        }
        m_HeadFlags = new String(btmp);
        if(m_HeadFlags == null){
            return false;
        }
        if(!m_HeadFlags.equals(VOICEV_FLAGS_00) && !m_HeadFlags.equals(VOICEV_FLAGS_01)){
            log("文件标志错误:"+m_HeadFlags);
            return  false;
        }
        log("头部标志:" + m_HeadFlags);


        nStartAddr += 8;
        btmp = m_prf.read1B(nStartAddr);
        if(btmp == null){
            return false;
        }
        m_SpeekType = (char)btmp[0];
        log("发音类型 0-- 英式发音，1-- 美式发音:" + m_SpeekType);


        nStartAddr++;
        btmp = m_prf.read1B(nStartAddr);
        if(btmp == null){
            return false;
        }
        m_VoiceType = (char)btmp[0];
        log("语音的类别(4B)0--729，1--MP3，2--WAV，3--MRC:" + m_VoiceType);

        nStartAddr++;
        btmp = m_prf.read4B(nStartAddr);
        if(btmp == null){
            return false;
        }
        m_VoiceTotals = DataChange.byteToInt(btmp);
        log("头词总数:" + m_VoiceTotals);

        nStartAddr += 4;
        btmp = m_prf.read4B(nStartAddr);
        if(btmp == null){
            return false;
        }
        m_HeadWordDataOffset = DataChange.byteToInt(btmp);
        log("头词数据地址块偏移:" + Integer.toHexString(m_HeadWordDataOffset));


        nStartAddr += 4;
        btmp = m_prf.read4B(nStartAddr);
        if(btmp == null){
            return false;
        }
        m_VoiceDataOffset = DataChange.byteToInt(btmp);
        log("语音数据地址块偏移:" + Integer.toHexString(m_VoiceDataOffset));

        return true;
    }

    public void destroyDictVoice() {
        //destroy
        if (m_prf != null){
            m_prf.destroy();
            m_prf = null;
        }
    }

    public int getVoiceTotal(){
        return m_VoiceTotals;
    }


    /**获得第iVoiceOrder个词语音数据
     * @param iVoiceOrder
     * @return
     */
    public byte[] getVoiceData(int iVoiceOrder){
        // Each voice has an 8-byte entry at m_VoiceDataOffset, made of a 4-byte start and a 4-byte
        // end, and the bytes between them are returned. Example: order 3 reads the start at
        // m_VoiceDataOffset + 24 and the end at m_VoiceDataOffset + 28.
        byte[] bfDataStruct = null;
        if(m_prf == null){
            log("语音没有初始化");
            return null;
        }
        if(iVoiceOrder < 0 || iVoiceOrder >= m_VoiceTotals){
            log(iVoiceOrder + " 序号输入错误");
            return null;
        }

        //计算序号iVoiceOrder 语音数据开始地址
        int nOffset = m_VoiceDataOffset + iVoiceOrder*8;
        byte[] btmp = m_prf.read4B(nOffset);
        if(btmp == null){
            return null;
        }

        int nbStart = DataChange.byteToInt(btmp);
        log(iVoiceOrder + "语音数据开始偏移:" + Integer.toHexString(nbStart));

        nOffset += 4;
        btmp = m_prf.read4B(nOffset);
        if(btmp == null){
            return null;
        }
        int nbEnd = DataChange.byteToInt(btmp);
        log(iVoiceOrder + "语音数据结束偏移:" + Integer.toHexString(nbEnd));

        // The size is not checked here; the readers shown return null for a negative length.
        int nSize = nbEnd - nbStart;
        log(iVoiceOrder + "语音数据长度:" + nSize);

        bfDataStruct = m_prf.readData(nbStart, nSize);
        return bfDataStruct;
    }

    /**　获得第iWordOrder个头词
     * @param iWordOrder 头词的编号
     * @return
     */
    public byte[] getVoiceWord(int iWordOrder){
        byte[] bSpeakWordStruct  = null;
        if(iWordOrder < 0 || m_prf == null){
            if(m_prf == null) {
                log("语音没有初始化");
            } else {
                log(iWordOrder + " 序号输入错误");
            }
            return null;
        }

        // Head words sit in blocks of 32. The index at m_HeadWordDataOffset holds one 4-byte
        // offset per block, and each block starts with 32 one-byte lengths followed by the entries
        // back to back. Example: order 70 is block 2, slot 6, so the block offset is read at
        // m_HeadWordDataOffset + 8, and the entry starts 32 bytes plus lengths 0 to 5 past that
        // block offset.
        int blockIndex = iWordOrder / 32;
        int indexInBlock = iWordOrder % 32;
        log(iWordOrder+"属于:" + blockIndex + "块的第：" + indexInBlock);

        //计算头词所在块的地址
        int nOffset = m_HeadWordDataOffset + blockIndex*4;
        byte[] btmp = m_prf.read4B(nOffset);
        if(btmp == null){
            return null;
        }
        int nbStart = DataChange.byteToInt(btmp);
        log(iWordOrder+ "头词所在块的偏移:" + Integer.toHexString(nbStart));

        nOffset = nbStart;
        btmp = m_prf.read32B(nOffset);
        // The block's 32-byte length table must come back whole before a slot is indexed into it.
        if(btmp == null || btmp.length < 32){
            return null;
        }

        int nSize = btmp[indexInBlock];
        log("头词长度:" + nSize);

        nOffset += 32;
        // Adds the lengths of the slots before indexInBlock to reach this entry.
        for(int i = 0; i < btmp.length; i++){
            if(i >= indexInBlock){
                break;
            }
            nOffset += btmp[i];
        }

        // The entry's first byte is read and then passed over; the stored length counts that byte,
        // which is why only nSize - 1 bytes are read after it.
        btmp = m_prf.read1B(nOffset);
        if(btmp == null){
            return null;
        }

        nOffset++;
        bSpeakWordStruct = m_prf.readData(nOffset, nSize-1);
        return bSpeakWordStruct;
    }


    private  void log(String log){
        if(DEBUG_SWITCH) {
            if(log != null) {
                System.out.println("ParseVoiceInterface-->"+log);
            }
        }
     }

}
