/*
 * Builds one HTML page from a recitation file in either English or Chinese and writes it to the
 * save directory. The constructor prepares the node tree through the parent class, and parse2Html
 * then reads the root node's title and, for every child, the text of the grandchild at the chosen
 * language index. A single reader serves all these reads and is released when the method ends,
 * whether it returns or throws. The adapter decides how the page, the title and each label are
 * rendered.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.lianxi.recitetext.databean.MbrDataNode;
import com.hp.lianxi.recitetext.utils.MbrDataException;
import com.hp.lianxi.recitetext.utils.MbrFileRead;
import com.hp.tuozhan.mbrparse.FileUtil;

import java.util.ArrayList;

public class ReciteMbr extends Mbr {
	
	/**
	 * Language indexes used as positions in each child's list of grandchildren: 0 for English, 1
	 * for Chinese.
	 */
	public static final int ENG_TEXT = 0;
	public static final int CHN_TEXT = 1;
	
	public ReciteMbr(String FilePath,long Offset,long Size) throws MbrDataException {
		super(FilePath,Offset,Size);
		
		initMbrDataNodeList(2);
	}
	
	/**
	 * Returns the path reported by FileUtil.saveHtmlFile, and throws when the index is out of
	 * range, the root or its children are missing, or no text was collected.
	 */
	public String parse2Html(int lanindex,MbrParseAdapter mbra) throws MbrDataException{
		int[] nodeindex = new int[1];
		if(lanindex > CHN_TEXT || lanindex < ENG_TEXT){
			throw new MbrDataException("lanindex is error: "+lanindex);
		}
		MbrDataNode mbrDataNode = getMbrDataNode(nodeindex);
		if(mbrDataNode == null){
			throw new MbrDataException("mbrDataNode is null");
		}
		// All reads pass the shared mbef, whose decrypt flag comes from this object, so mbf's own
		// flag does not affect them.
		MbrFile mbf = new MbrFile(filePath,dataOffset,dataSize);
		MbrFileRead mbef = new MbrFileRead(filePath,dataOffset,dataSize,isDecrypt);
		try {
		byte[] titleb = mbf.getData(mbef,mbrDataNode.getNodeTitleOffset(), mbrDataNode.getNodeTitleLen());
		String titlestr = parseTitle(mbef,titleb,mbra);
		String head = mbra.getHtmlHead();
		String foot = mbra.getHtmlFoot();
		StringBuilder html = new StringBuilder();
		html.append(head);
		html.append("\n<body>");
		html.append(titlestr);
		
		StringBuilder bodysb = new StringBuilder();
		ArrayList<MbrDataNode> mbrChildDataNodes = mbrDataNode.getMbrDataChildNode();
		if(mbrChildDataNodes == null){
			throw new MbrDataException("mbrChildDataNodes is null");
		}
		String bodystr = null;
		for(MbrDataNode mbrChildDataNode : mbrChildDataNodes){
			ArrayList<MbrDataNode> mbrChildChildDataNodes = mbrChildDataNode.getMbrDataChildNode();
			// Children with too few grandchildren for the chosen language are skipped, not treated
			// as errors.
			if(mbrChildChildDataNodes != null && mbrChildChildDataNodes.size() > lanindex){
				MbrDataNode mbrChildChildDataNode = mbrChildChildDataNodes.get(lanindex);
				if(mbrChildChildDataNode != null){
					byte[] bodyb = mbf.getData(mbef,mbrChildChildDataNode.getNodeTextOffset(), mbrChildChildDataNode.getNodeTextLen());
					if(bodyb != null){
						bodystr = parseBody(mbef,bodyb,mbra,false);
						if(bodystr != null){
							bodysb.append(bodystr);
							bodysb.append("<br>");
						}
					}
				}
			}
		}
		// An empty body means no child yielded text for this language, for example when every
		// child holds a single grandchild and index 1 was asked for.
		if(bodysb.length() == 0){
			throw new MbrDataException("bodyStr is null");
		}
		bodystr = bodysb.toString();
		bodystr = mbra.changeTag(bodystr, true);
		String start = mbra.textStart2Html(titlestr);
		if(start != null){
			html.append(start);
		}
		html.append(bodystr);
		String end = mbra.textEnd2Html();
		if(end != null){
			html.append(end);
		}
		html.append("\n</body>");
		html.append(foot);
		String htmlpath = saveDir + "index.html";
		htmlpath = FileUtil.saveHtmlFile(htmlpath, html.toString());
		return htmlpath;
		} finally {
			mbef.destroy();
		}
	}
}
