/*
 * Reads one EGD data block stored at a given offset and size inside a file, exposing sentence
 * counts, sentence text and sentence voice data for two node layouts (0 and 1). The constructor
 * validates the header through EgdFile, keeps the decrypt flag it reports and stores the parsed
 * head in egdData. Later calls look up a node via getEgdNodeData, which loads node data lazily and
 * caches it in egdData's node list. Each read builds a fresh EgdFile from the same path, offset,
 * size and decrypt flag, so that flag must be settled in the constructor before any read.
 */
package com.hp.lianxi.wowennida.datacmd;

import com.hp.lianxi.wowennida.databean.EgdData;
import com.hp.lianxi.wowennida.databean.EgdDataNodeInfo;
import com.hp.lianxi.wowennida.databean.EgdHead;
import com.hp.lianxi.wowennida.databean.EgdNodeData;
import com.hp.lianxi.wowennida.datautils.EgdDataErrorException;
import com.hp.lianxi.wowennida.datautils.EgdFile;
import com.hp.provider.ConstPara;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 打包代理类
 */
public class Egd {
    private EgdData egdData = new EgdData();
    private String filePath = null;
    private long dataOffset = 0;          // EGD 在文件中的偏移
    private long dataSize = 0;            // EGD 大小;

    /**
     * Starts false for the header check, then takes the value EgdFile detected; every later
     * EgdFile is built with it so reads decrypt consistently.
     */
    protected boolean isDecrypt = false;
    
    public static final int DUYINGWENDAYINGWEN = 0; // 对英文对英文打包
    public static final int DUZHONGWENDAYINGWEN = 1; // 对中文对英文打包
    
    public Egd(String fpath, long offset, long fsize) throws EgdDataErrorException{
        // 需要先初始化文件路径和offset
        filePath = fpath; 
        dataOffset = offset;
        dataSize = fsize;
        // Built with isDecrypt still false; the head check itself determines whether the data is
        // encrypted.
        EgdFile checkfile = new EgdFile(filePath, dataOffset, dataSize, isDecrypt);
        if(!checkfile.checkEgdHead()){  // 检查文件是否加密  及是否是EGD文件  进行解密操作
            throw new EgdDataErrorException("File is Not a Egd File");
        }
        // Must be read after checkEgdHead so the detected state is captured before initEgdHead and
        // all later reads.
        isDecrypt = checkfile.isDecrypt();
        egdData.setEgdhead(checkfile.initEgdHead());
        // 只支持语音类型 1 和 3
        if(getVoiceDataType() != 1 &&
               getVoiceDataType() != 3){
            // Construction fails here, so an Egd instance that exists always has voice data type 1
            // or 3.
            throw new EgdDataErrorException("Voice type is error");
        }
    }
    
     
    
    /**
     * 获取 sentence  数量
     * dataType   DUYINGWENDAYINGWEN  对英文对应英文格式  
     *                  DUZHONGWENDAYINGWEN 对中文对应英文格式
     * 
     * @return
     * @throws EgdDataErrorException
     */
    public int getSenNum( int dataType) throws EgdDataErrorException{
        int senNum = 0;
        
        // Any other dataType, or a node the head does not cover, yields 0 rather than an
        // exception.
        if(DUYINGWENDAYINGWEN== dataType || DUZHONGWENDAYINGWEN == dataType){
            EgdNodeData node = this.getEgdNodeData(dataType);
            if(null != node){
                senNum = node.getEgdNodeHead().getSenNum();
            }
        }        
        return senNum;
    }
    
    
    
    /**
     * 获取语音数据类型
     * 
     * @return
     */
    public int getVoiceDataType(){
        EgdHead head = this.egdData.getEgdhead();
        return head.getVoiceDataType();
    }
    
    /**
     * 获取对应sentence的文本
     * 
     * @param dataType
     * @param senIndex
     * @return
     */
    public String getSenTextData(int dataType, int senIndex) throws EgdDataErrorException{
        String senStr = null;
        if(DUYINGWENDAYINGWEN== dataType || DUZHONGWENDAYINGWEN == dataType){
            // 从Node data中获取
            EgdNodeData node = this.getEgdNodeData(dataType);
            if(null == node){
                return null;
            }
            short codePage;
            String code = null;
            ArrayList<EgdDataNodeInfo> infolist = node.getEgdSenTextData().getSenTextDataInfo();
            // 检查下senIndex 不能>= infolist.size()
            if(senIndex >= infolist.size()){
                // Out-of-range indexes give null, the same result as a missing node or an unread
                // sentence.
                return null;
            }
            EgdFile file = new EgdFile(filePath, dataOffset, dataSize, isDecrypt);
            // 读出指定的 sentence
            byte[] data = file.readSenTextData(infolist.get(senIndex));
            if(null ==data){
                return null;
            }
            EgdHead egdhead = egdData.getEgdhead();
            codePage = (short) egdhead.getCodePage();
            // Code pages 1 to 4 all decode as UTF-16LE and differ only in the log line; 5 decodes
            // as GBK; any other value leaves senStr null. An UnsupportedEncodingException is
            // logged and also results in null.
            switch(codePage){
            case 0x0001: 
                try {
                    senStr = new String(data, "UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    ConstPara.logd("转换Unicode编码出错");
                    e.printStackTrace();
                }
                break;
            case 0x0002:
                ConstPara.logd("936中文码");
                try {
                    senStr = new String(data, "UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    ConstPara.logd("转换Unicode编码出错");
                    e.printStackTrace();
                }
                break;
            case 0x0003:
                ConstPara.logd("932日文码");
                try {
                    senStr = new String(data, "UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    ConstPara.logd("转换Unicode编码出错");
                    e.printStackTrace();
                }                
                break;
            case 0x0004:
                ConstPara.logd("949韩文码");
                try {
                    senStr = new String(data, "UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    ConstPara.logd("转换Unicode编码出错");
                    e.printStackTrace();
                }                
                break;
            case 0x0005:
                code = "gbk";
                try {
                    senStr = new String(data, code);
                } catch (UnsupportedEncodingException e) {
                    ConstPara.logd("转换gbk编码出错");
                    e.printStackTrace();
                }
                break;            
            }
        }
        
        
        return senStr;
    }
    
    /**
     * 获取对应sentence的 语音信息
     * 
     * @param dataType
     * @param senIndex
     * @return
     */
    public EgdDataNodeInfo getSenVoiceDataInfo(int dataType, int senIndex) throws EgdDataErrorException{
        if(DUYINGWENDAYINGWEN== dataType || DUZHONGWENDAYINGWEN == dataType){
            // 从Node data中获取
            EgdNodeData node = this.getEgdNodeData(dataType);
            if(null == node){
                return null;
            }
            // Voice info is only looked up here; the bytes are read separately by getVoiceData.
            ArrayList<EgdDataNodeInfo> infolist = node.getEgdSenVoiceData().getSenVoiceDataInfo();
            // 检查下senIndex 不能>= infolist.size()
            if(senIndex >= infolist.size()){
                return null;
            }
            return infolist.get(senIndex);
        }
        return null;    
    }
    
    /**
     * 获取对应sentence的语音数据
     * @param dataType
     * @param senIndex
     * @return
     * @throws EgdDataErrorException
     */
    public byte[] getVoiceData(int dataType, int senIndex) throws EgdDataErrorException{
        // Reuses the node and index checks of getSenVoiceDataInfo, so every case that returns null
        // there returns null here without touching the file.
        EgdDataNodeInfo info = this.getSenVoiceDataInfo(dataType, senIndex);
        if( null == info){
            return null;
        }else{
            EgdFile file = new EgdFile(filePath, dataOffset, dataSize, isDecrypt);
            return file.readSenVoiceData(info);
        }
    }
    
    /**
     * Returns the cached node for nodeId (0 or 1), loading from the file on first use; null for
     * other ids or when the head declares too few nodes, e.g. nodeNum 1 with nodeId 1 gives 1 < 2
     * and null.
     */
    private EgdNodeData getEgdNodeData(int nodeId) throws EgdDataErrorException{
        if(DUYINGWENDAYINGWEN== nodeId || DUZHONGWENDAYINGWEN == nodeId){
            EgdHead egdhead = egdData.getEgdhead();
            
            // Checked only when the JVM runs with assertions enabled; the node-count test on the
            // next line is the guard that always runs.
            assert(egdhead.getNodeNum() > 1);
            if(egdhead.getNodeNum() < nodeId+1){
                return null;
            }
            // 读取Node data
            ArrayList<EgdNodeData> nodelist = egdData.getEgdNodeDataList();
            ArrayList<Integer> nodeDataOffset = egdhead.getNodeDataOffset();
            EgdNodeData node = null;
            // When the cache is too short, every node at every offset in the head is read in one
            // pass and appended in offset order, so list index equals node id.
            if(nodeId >= nodelist.size()){
                // 一次读取所有 Node data
                EgdFile file = new EgdFile(filePath, dataOffset, dataSize, isDecrypt);
                for(int j=0; j < nodeDataOffset.size(); j++){
                    node = file.initEgdNodeData(nodeDataOffset.get(j).intValue());
                    nodelist.add(node);
                }
            }
            // Still too short if the head lists fewer offsets than its node count.
            if(nodeId >= nodelist.size()){
                return null;
            }
            node = nodelist.get(nodeId);
            // A null cached entry is reread from its own offset and inserted at nodeId.
            if(null == node){
                EgdFile file = new EgdFile(filePath, dataOffset, dataSize, isDecrypt);
                node = file.initEgdNodeData(nodeDataOffset.get(nodeId).intValue());
                nodelist.add(nodeId, node);                
            }
            return node;
        }else{
            return null;
        }
    }
}
