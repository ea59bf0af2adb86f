/*
 * Walks an exam file's menu tree and turns the select themes it finds into display strings.
 * readExmFile must run first, after which getExamData opens the file, reads the extension offset
 * at 0x18 and follows tag records. Each menu lists children as sign/offset pairs, where sign 1
 * recurses into another tag and other nonzero signs go to readThemeData. All parse state,
 * including begin, the position relative to oriStartOffset, lives in fields of the one shared
 * instance.
 */
package com.hp.fudao.parser;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.LibSelectBean;
import com.hp.fudao.html.Exam2StrImpl;
import com.hp.fudao.util.ParserUtil;
import com.hp.fudao.util.StaticUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;

public class ParserExm {

	private static ParserExm parserExm;
	private RandomAccessFile random;
	private String oriFilePath;
	private long oriFileSize;
	private long oriStartOffset=0;
	private long extStaOff=0;
	private long begin=0;
	
	private ArrayList<String>examDataList=null;
	private ArrayList<BaseBean>nodeDatalist=null;
	private byte[] buf2 = new byte[2];
	private byte[] buf4 = new byte[4];
	/**
	 * Holds the tag offsets being expanded on the current recursion path; an offset already
	 * present is skipped, so a cycle of offsets cannot recurse endlessly.
	 */
	private final HashSet<Integer> pendingTagOffsets = new HashSet<Integer>();
	
	public synchronized static ParserExm getInstance(){
		if(parserExm==null)
			parserExm=new ParserExm();
		return parserExm;
	}
	
	public void readExmFile(String path,long size,long offset){
		this.oriFilePath=path;
		this.oriStartOffset=offset;
		this.oriFileSize=size;
		this.examDataList=new ArrayList<String>();
	}
	
	/**
	 * 主要执行读取文件数据逻辑
	 * */
	public ArrayList<String> getExamData(){
		File file=new File(oriFilePath);
		if(file.exists()){
			try{
				nodeDatalist=new ArrayList<BaseBean>();
				pendingTagOffsets.clear();
				random=new RandomAccessFile(file, "r");
				TagParserBuilderUnicode.ChaosDecryptCreateEx(oriFileSize,0);	
				//解析扩展数据偏移
				int exmDataOffSet = getExtDataStartOffset();
				// Offsets of 1 or less mean no extension data, leaving nodeDatalist empty.
				if(exmDataOffSet > 1){
					//读对应数据标记
					getTextData(exmDataOffSet);
				}
				// Reset only after a parse that threw nothing; readThemeData increments it for
				// each bean id.
				StaticUtil.themeNum=1;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				closeQuietly(random);
			}
			//转换为用于显示的字符串
			examDataList=Exam2StrImpl.getInstance().execute(nodeDatalist);
		}
		
		return examDataList;
	}
	
	/**
	 * 根据指定标记位置，读取扩展数据偏移
	 * */
	private int getExtDataStartOffset(){
		//Context对象0x18标记点处开始为扩展数据偏移
		begin=0x18;	
		// For example, with oriStartOffset 1000 the value is read at file position 1024 and
		// decrypted with position 0x18.
		return ParserUtil.bytesToInt(readData(buf4, begin, 4, begin+oriStartOffset));
	}
	
	/**
	 * 根据扩展数据开始标记指定位置，读取该位置记录的文本数据标记根据具体文本数据标记去
	 * 读取具体的文本数据及其具体内容，注：如果读到的偏移合法，则对应内容有效
	 * */
	private void getTextData(int extDataOffset){
		begin=extDataOffset;
		extStaOff=oriStartOffset+begin;
		int textoffset=ParserUtil.bytesToInt(readData(buf4, begin, 4, extStaOff));
		if(textoffset>0){
			try {
				getcurrentDataTag(textoffset);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据文本数据标记，不同的标记对应不同的数据，有些标记会组合出现，根据出现的组合
	 * 分别读对应的数据。0x0或者0x1开始为标记位置，紧接其后为标记
	 * */
	private void getcurrentDataTag(int tagOffset) throws IOException{
		if(!pendingTagOffsets.add(tagOffset)){
			return;
		}
		begin=tagOffset;
		// Tag 0 is a menu and tag 1 a submenu, and any other tag reads nothing more. begin moves
		// by 0xC because the 4-byte tag is followed by 8 skipped bytes.
		int tag=ParserUtil.bytesToInt(readData(buf4, begin, 4, begin+oriStartOffset));
		if(tag==0){
			begin+=0xC;
			//Thememenu parser
			random.skipBytes(8);
			random.read(buf2, 0, 2);
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2,begin,0);
			int size=ParserUtil.bytesToInt(buf2);
			
			begin+=2;
			byte[] menubuf=new byte[size];
			random.read(menubuf, 0, size);
			TagParserBuilderUnicode.ChaosDecryptEx(menubuf, size,begin,0);
	
			ParserUtil.byte2Utf16(menubuf, 0, size);
			//Theme parser
			begin=begin+size+4;
			random.skipBytes(4);
			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, begin,0);
			ParserUtil.bytesToInt(buf4);
			begin+=4;
			
			//Next mode
			random.read(buf2, 0, 2);
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin,0);
			int num=ParserUtil.bytesToInt(buf2);
			begin+=2;
			
			if(num>0){
				readNextMode(num);
			}
			
		}else if(tag==1){
			begin+=0xC;
			//Themesubmenu parser
			random.skipBytes(8);
			random.read(buf2, 0, 2);
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
			int size=ParserUtil.bytesToInt(buf2);
			
			begin+=2;
			byte[] menubuf=new byte[size];
			random.read(menubuf, 0, size);
			TagParserBuilderUnicode.ChaosDecryptEx(menubuf,size, begin, 0);
			ParserUtil.byte2Utf16(menubuf, 0, size);
			begin+=size;
			//Theme parser
			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4,begin,0);
				
			if(ParserUtil.bytesToInt(buf4)>0){
				buf4=ParserUtil.bytesReverseOrder(buf4);
			}
			begin+=4;
			//解析偏移
			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, begin,0);
			int text_offset=ParserUtil.bytesToInt(buf4);
			// readThemeData seeks away, so the pointer returns to just past this offset field.
			// With sign 4, readThemeData builds no bean.
			if(text_offset>0){
				readThemeData(text_offset,4);
				// 回到偏移字段之后继续读取
				random.seek(oriStartOffset+begin+4);
			}
			begin+=4;
			//Next mode
			random.read(buf2, 0, 2);
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin,0);
			int num=ParserUtil.bytesToInt(buf2);
			begin=begin+2;
			if(num>0){
				readNextMode(num);
			}
		}
		// Removed on exit so the same tag can be expanded again from another branch; an exception
		// skips this step, which is why getExamData clears the set.
		pendingTagOffsets.remove(tagOffset);
	}
	
	/**
	 * 解析同一层级数据各子项的标记和相应内容的偏移
	 * **/
	private void readNextMode(int num) throws IOException{
		// Reads num 2-byte signs and then num 4-byte offsets into arrays before any child is
		// visited, because each child call seeks elsewhere and changes begin.
		int[]modesign=new int[num];
		int[]modeoffset=new int[num];
		
		for(int i=0;i<num;i++){
			 random.read(buf2, 0, 2);
			 TagParserBuilderUnicode.ChaosDecryptEx(buf2,2, begin,0);
			modesign[i]=ParserUtil.bytesToInt(buf2);
			begin+=2;
		}
	
		for(int x=0;x<num;x++){
			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4,begin,0);
			modeoffset[x]=ParserUtil.bytesToInt(buf4);
			begin+=4;	
		}
	
		for(int m=0;m<num;m++){
			if(modesign[m]==1){
				getcurrentDataTag(modeoffset[m]);
			}else if(modesign[m]!=0){
				readThemeData(modeoffset[m],modesign[m]);
			}
		}
	
	}
	
	/**
	 * 解析主题相关数据传值
	 * modesign 为主题标记，根据其标记生成相应主题，注意这里在生成具体主题时，顺序是根据解析
	 * 到的节点或叶子的顺序来生成。
	 * modeoffset为题干偏移
	 * */
	private void readThemeData(int modeoffset, int modesign) throws IOException {
		// Only sign 2 builds a bean, which is added to nodeDatalist in walk order; other signs
		// only move the pointer.
		random.seek(oriStartOffset+modeoffset);
		LibSelectBean selectbean = null;
		
		switch (modesign) {
		case 0x2:
			selectbean = new LibSelectBean();
			selectbean.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
			SelectThemeParser selectParser = new SelectThemeParser(random,
					selectbean, modeoffset, oriStartOffset);
			selectParser.readData();
			nodeDatalist.add(selectbean);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the buffer passed in, usually the shared buf4, so it must be used before the next
	 * call. On IOException, it returns the buffer with whatever bytes it held.
	 */
	private byte[] readData(byte[] buf, long begin,int len,long oriOffset) {
		try {
			random.seek(oriOffset);
			random.read(buf, 0, len);
			TagParserBuilder.ChaosDecryptEx(buf,len, begin,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}
	
}
