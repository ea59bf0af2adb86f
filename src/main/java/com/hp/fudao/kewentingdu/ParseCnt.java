/*
 * Drives page generation for one content file and its voice file. Each public method opens both
 * through NdkDataProvider, asks CntFactory for a builder, runs getHtml and then ends the session
 * with NdkEndCNTVCE. The file-producing methods save the page as "index" under a kind directory
 * and return the path from the save helper. getHtmlBody returns the markup without saving it.
 */
package com.hp.fudao.kewentingdu;

import com.hp.fudao.util.FileUtil;
import com.hp.provider.NdkDataProvider;

public class ParseCnt {
	
	private static String TAG = "ParseCnt";

	private String strCntPath;
	private String strVcePath;
	private String allContent;
	private String savedPath;
	private String htmlName;
	/**
	 * Set only by getHtmlFileKeWenTingDu and getHtmlFileKouYuXunLian; stays 0 until one of them
	 * runs.
	 */
	private int indexSum;

	public ParseCnt(String cntStr, String vceStr) {
		strCntPath = cntStr;
		strVcePath = vceStr;
	}

	public String getHtmlFileKeWenTingDu() {
		NdkDataProvider.NdkOpenCNT(strCntPath);
		NdkDataProvider.NdkOpenVCE(strVcePath);
		indexSum = NdkDataProvider.NDKGetCNTIndexSum();
		htmlName = "index";
		allContent = CntFactory.CreateGroupHtmlApi(StaticCntUtil.CNT_KEWENTINGDU).getHtml();
		savedPath = FileUtilCnt.saveHtmlFile(allContent, htmlName, StaticCntUtil.KEWENTINGDU_DIR);
		NdkDataProvider.NdkEndCNTVCE();
		return savedPath;
	}
	
	/**
	 * Reports the index count read by whichever of those two methods ran last.
	 */
	public int getHtmlIndexSum(){
		return indexSum;
	}

	public String getHtmlFileKouYuXunLian(){
		NdkDataProvider.NdkOpenCNT(strCntPath);
		NdkDataProvider.NdkOpenVCE(strVcePath);
		indexSum = NdkDataProvider.NDKGetCNTIndexSum();
		htmlName = "index";
		allContent = CntFactory.CreateGroupHtmlApi(StaticCntUtil.CNT_KOUYUXUNLIAN).getHtml();
		savedPath = FileUtilCnt.saveHtmlFile(allContent, htmlName, StaticCntUtil.KOUYUXUNLIAN_DIR);
		NdkDataProvider.NdkEndCNTVCE();
		return savedPath;
	}
	public String getHtmlFile(int kind){
		NdkDataProvider.NdkOpenCNT(strCntPath);
		NdkDataProvider.NdkOpenVCE(strVcePath);
		htmlName = "index";
		allContent = CntFactory.CreateGroupHtmlApi(StaticCntUtil.CNT_OTHER1).getHtml();
		// Saves through FileUtil.saveHtmlFile, not the FileUtilCnt method the other two use, into
		// OTHER1_DIR ("othertmp").
		savedPath = FileUtil.saveHtmlFile(allContent, htmlName, StaticCntUtil.OTHER1_DIR);
		NdkDataProvider.NdkEndCNTVCE();
		return savedPath;
	}
	public String getHtmlBody(int kind){
		NdkDataProvider.NdkOpenCNT(strCntPath);
		NdkDataProvider.NdkOpenVCE(strVcePath);
		// Kind 0 gives English spans from CntOther1HtmlImpl; any other value gives Chinese spans
		// from CntOther2HtmlImpl.
		if(kind == 0){
			allContent = CntFactory.CreateGroupHtmlApi(StaticCntUtil.CNT_OTHER1).getHtml();
		}else{
			allContent = CntFactory.CreateGroupHtmlApi(StaticCntUtil.CNT_OTHER2).getHtml();
		}
		NdkDataProvider.NdkEndCNTVCE();
		return allContent;
	}
}
