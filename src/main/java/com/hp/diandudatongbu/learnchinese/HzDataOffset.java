/*
 * Holds the start offsets of sections in the study data: the character index, memorisation steps,
 * study info, phrase dictionary, WuBi practice, outline and audio divisions, plus a few sizes and
 * counts. Every value is a plain int with a getter and a setter and no checks; only
 * getPhrasePYTlbOffset derives a value. It implements Serializable, so it is written out with any
 * serialized object that holds it.
 */
package com.hp.diandudatongbu.learnchinese;

import java.io.Serializable;

public class HzDataOffset implements Serializable{

	// 汉字索引地址
	private int HzBiHuaVocOffset; //汉字部首笔划索引
	private int HzStepDat_Offset; //汉字记忆步骤
	private int HzStudyData_Offset; //汉字学习基本信息

	// 1 词语库偏移地址
	private int Outline_Offset;     // 词语库
	private int Phrasedict_Offset;  // 词汇词典
	private int WuBiExerce_Offset;  // 五笔练习
	private int StructDict_Offset;  // 结构词典
	private int PhraseAllList;      // 索引列表
	private int PhraseCiZuList;     // 组词造句列表
	private int OutlineInfo;        // 词语作者出处信息
	private int OutlineCoord;       // 大纲用途层次信息
	private int OutlineWord_Data;	// 大纲条目加拼音部分

	private int  ZDMp3VocDiv;    //注音词典pdm
	private int  PDMp3VocDiv;    //拼读词典pdm

	/*2  五笔学习信息*/
	private int WuBiPraseBinSize;
	private int WuBiBin;            // 基本练习汇总
	private int WuBiBinSize;        // 基本练习内容
	private int WuBiIntroduce;      // 五笔介绍
	private int WuBiIntroduceSize;

	/*3  词汇词典区信息*/
	private int PhraseStructList;    // 词组结构
	private int PhraseDictHWordData; // 词组词典词头数据
	private int PhrasePinYinData;    // 词语拼音数据
	private int PhraseCiZuData;      // 词组词典分类词组

	private int BSexpInfoOffset;    // 构词会义起始地址
	private int BScodeInfoOffset;   // 构词会义信息地址
	/**
	 * Stored and returned as given, with no derived value.
	 */
	private int BSAndDictOffset;

	/**
	 * Has no setter; getPhrasePYTlbOffset overwrites it on every call.
	 */
	private int PhrasePYTlbOffset;

	/**
	 * A count, not an offset.
	 */
	private int PhraseHWordNum;

	/**
	 * A count of outline head words, kept next to the outline address.
	 */
	private int OutlineHWordNum;
	private int OutlineAddr;

	/**
	 * Computed as PhraseStructList minus Phrasedict_Offset; for example 0x5000 - 0x4000 gives
	 * 0x1000, a distance measured from the start of the phrase dictionary. Both setters must run
	 * before this call, or the result is built from zeros.
	 */
	public int getPhrasePYTlbOffset() {
		PhrasePYTlbOffset=getPHStructList()-getPhrasedictOffset();
		return PhrasePYTlbOffset;
	}

	public int getPhraseHWordNum() {
		return PhraseHWordNum;
	}

	public void setPhraseHWordNum(int num) {
		this.PhraseHWordNum = num;
	}

	public int getHzBiHuaVocOffset() {
		return HzBiHuaVocOffset;
	}

	public void setHzBiHuaVocOffset(int hzBiHuaVocOffset) {
		HzBiHuaVocOffset = hzBiHuaVocOffset;
	}

	public int getHzStepDatOffset(){
		return HzStepDat_Offset;
	}
	public void setHzStepDatOffset(int offset){
		HzStepDat_Offset = offset;
	}

	public int getHzStudyDataOffset(){
		return HzStudyData_Offset;
	}
	public void setHzStudyDataOffset(int offset){
		HzStudyData_Offset = offset;
	}

	public int getOutlineOffset(){
		return Outline_Offset;
	}
	public void setOutlineOffset(int offset){
		Outline_Offset = offset;
	}
	public int getPhrasedictOffset(){
		return Phrasedict_Offset;
	}
	public void setPhrasedictOffset(int offset){
		Phrasedict_Offset = offset;
	}

	public int getWuBiExerceOffset(){
		return WuBiExerce_Offset;
	}
	public void setWuBiExerceOffset(int offset){
		WuBiExerce_Offset = offset;
	}

	public int getStructDictOffset(){
		return StructDict_Offset;
	}
	public void setStructDictOffset(int offset){
		StructDict_Offset = offset;
	}

	public int getPhraseAllList(){
		return PhraseAllList;
	}
	public void setPhraseAllList(int offset){
		PhraseAllList = offset;
	}
	public int getPhraseCiZuList(){
		return PhraseCiZuList;
	}
	public void setPhraseCiZuList(int offset){
		PhraseCiZuList = offset;
	}
	public int getOutlineInfo(){
		return OutlineInfo;
	}
	public void setOutlineInfo(int offset){
		OutlineInfo = offset;
	}
	public int getOutlineCoord(){
		return OutlineCoord;
	}
	public void setOutlineCoord(int offset){
		OutlineCoord = offset;
	}
	public int getOutlineWordData(){
		return OutlineWord_Data;
	}
	public void setOutlineWordData(int offset){
		OutlineWord_Data = offset;
	}
	public int getZDMp3VocDiv(){
		return ZDMp3VocDiv;
	}
	public void setZDMp3VocDiv(int offset){
		ZDMp3VocDiv = offset;
	}
	public int getPDMp3VocDiv(){
		return PDMp3VocDiv;
	}
	public void setPDMp3VocDiv(int offset){
		PDMp3VocDiv = offset;
	}
	public int getWuBiPraseBinSize(){
		return WuBiPraseBinSize;
	}
	public void setWuBiPraseBinSize(int offset){
		WuBiPraseBinSize = offset;
	}
	public int getWuBiBin(){
		return WuBiBin;
	}
	public void setWuBiBin(int offset){
		WuBiBin = offset;
	}
	public int getWuBiBinSize(){
		return WuBiBinSize;
	}
	public void setWuBiBinSize(int offset){
		WuBiBinSize = offset;
	}
	public int getWuBiIntroduce(){
		return WuBiIntroduce;
	}
	public void setWuBiIntroduce(int offset){
		WuBiIntroduce = offset;
	}
	public int getWuBiIntroduceSize(){
		return WuBiIntroduceSize;
	}
	public void setWuBiIntroduceSize(int offset){
		WuBiIntroduceSize = offset;
	}
	/**
	 * The accessor names differ from the field: PH/PD accessors map to PhraseStructList,
	 * PhraseDictHWordData, PhrasePinYinData and PhraseCiZuData.
	 */
	public int getPHStructList(){
		return PhraseStructList;
	}
	public void setPHStructList(int offset){
		PhraseStructList = offset;
	}
	/**
	 * Backed by PhraseDictHWordData.
	 */
	public int getPDHeadWordData(){
		return PhraseDictHWordData;
	}
	public void setPDHeadWordData(int offset){
		PhraseDictHWordData = offset;
	}
	/**
	 * Backed by PhrasePinYinData.
	 */
	public int getPDPinYinData(){
		return PhrasePinYinData;
	}
	public void setPDPinYinData(int offset){
		PhrasePinYinData = offset;
	}
	/**
	 * Backed by PhraseCiZuData.
	 */
	public int getPHCiZuData(){
		return PhraseCiZuData;
	}
	public void setPHCiZuData(int offset){
		PhraseCiZuData = offset;
	}

	public int getBSexpInfoOffset() {
		return BSexpInfoOffset;
	}

	public void setBSexpInfoOffset(int bSexpInfoOffset) {
		BSexpInfoOffset = bSexpInfoOffset;
	}

	public int getBScodeInfoOffset() {
		return BScodeInfoOffset;
	}

	public void setBScodeInfoOffset(int bScodeInfoOffset) {
		BScodeInfoOffset = bScodeInfoOffset;
	}

	public int getBSAndDictOffset() {
		return BSAndDictOffset;
	}

	public void setBSAndDictOffset(int bSAndDictOffset) {
		BSAndDictOffset = bSAndDictOffset;
	}

	public int getOutlineHWordNum() {
		return OutlineHWordNum;
	}

	public void setOutlineHWordNum(int outlineHWordNum) {
		OutlineHWordNum = outlineHWordNum;
	}

	public int getOutlineAddr() {
		return OutlineAddr;
	}

	public void setOutlineAddr(int outlineAddr) {
		OutlineAddr = outlineAddr;
	}
}
