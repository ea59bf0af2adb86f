/*
 * Reads spoken head-word entries from a table inside a source read through ParseReadInterface.
 * initSpeakHeadWordStruct must run first, since it stores the table offset and the 4-byte count
 * found there. getSpeekWordData then reads two neighbouring 4-byte offsets after the count and
 * returns the bytes between them, so the table holds one more offset than there are entries.
 */
package com.valdefen.dict.normal.parse;

/**
 * 功能:解析发音头词数据
 */
public class ParseSpeakHeadWord {
    private static final boolean DEBUG_SWITCH = false;
    private int m_Offset = 0; //总的偏移地址
    private int m_wordNum = 0; //发音头词总数

    /**
     * 初始化发音头词结构
     * @param speakWordOffset 发音头词数据区出现的地址
     * @return 是否初始化成功
     */
    public boolean initSpeakHeadWordStruct(int speakWordOffset,  ParseReadInterface prf){
        if(speakWordOffset == -1 || prf == null){
            log("输入偏移地址错误");
            return false;
         }
        m_Offset = speakWordOffset;

        m_wordNum = FileParseInterface.Read4BToInt(m_Offset, prf);
        // A count of zero or less fails here, but m_wordNum keeps that value, so every later index
        // is rejected.
        if(m_wordNum <= 0){
            log("头词个数错误");
            return false;
         }
        log("头词个数:" + m_wordNum);
        return true;
    }

    /**
    * 获得发音头词的个数
    * @return 发音头词的个数
    */
    public int getSpeakWordNum(){
        return m_wordNum;
    }

    /**
     * 获得会发音头词的内容
     * @param Index 发音头词的编号
     * @return 发音头词的语音数据
     */
    public byte[] getSpeekWordData(int Index, ParseReadInterface prf){
        byte[] bRet = null;

        if(Index < 0 || Index >= m_wordNum){
            log("输入参数错误");
            return null;
        }

        //计算发音头词的语音开始地址
        //4是指获取发音头词的整体个数
        //4指一个词的语音开始偏移和语音结束偏移两个字段
        log("总的偏移地址:0x" + Integer.toHexString(m_Offset));
        // Example: a table at 0x100 with Index 2 reads the start at 0x10C and the end at 0x110,
        // and the end must be greater than the start.
        int nOffset = m_Offset + 4;
        nOffset += Index * 4;
        int nbStart = FileParseInterface.Read4BToInt(nOffset, prf);
        if(nbStart <= 0){
            log("读取语音开始地址错误");
            return null;
        }
        log(Index + " 发音头词的开始偏移:0x" + Integer.toHexString(nbStart));

        nOffset += 4;
        int nbEnd = FileParseInterface.Read4BToInt(nOffset, prf);
        if(nbEnd <= 0){
            log("读取语音结束地址错误");
            return null;
        }
        log(Index + " 发音头词的结束偏移:0x" + Integer.toHexString(nbEnd));

        int nContentLen = nbEnd - nbStart;
        if(nContentLen <= 0){
            log("语音数据长度错误");
            return null;
        }
        log(Index + " 语音数据长度:" + nContentLen);
        bRet = prf.readData(nbStart, nContentLen);
        return bRet;
    }

    private void log(String log){
        if(DEBUG_SWITCH) {
            if (log != null) {
                System.out.println("ParseSpeakHeadWord-->"+log);
            }
        }
    }
}
