package com.hp.fudao.yuandi;

import android.webkit.WebView;

import com.hp.tuozhan.mbrparse.FileUtil;
import com.hp.tuozhan.mbrparse.ParseMbr;

import java.io.File;
import java.util.ArrayList;

public class FileAndTtileHtml{

	private WebView mWebView;
	/**
	 * Replaced by the constructor's list, which is held by reference, so later changes the caller
	 * makes to it show up on the next build.
	 */
	private ArrayList<String> swfmbrFieList = new ArrayList<String>();
	/**
	 * Relative path handed unchanged to FileUtil.saveHtmlFile on every build, so each build
	 * overwrites the same target.
	 */
	private String yuandiListHtml = ".xiezuoyuandi/yuandifilelist.html";
	private ParseMbr parsembr;
	
	public FileAndTtileHtml(ArrayList<String> filelist,WebView mWebView){
		this.mWebView = mWebView;
		swfmbrFieList = filelist;
	}
	
	public String loadFileAndTitleList(){
		StringBuffer sb = new StringBuffer();
		sb.append(StaticYuandiHtmlTag.HtmlHead());
			for(int i=0;i<swfmbrFieList.size();i++){
					String filepath = swfmbrFieList.get(i);
					if(isRightFileSuffix(filepath,".mbr")){
						// A fresh parser per `.mbr` file; the field only keeps the last one.
						parsembr = new ParseMbr(filepath);
						String[] titlestr = parsembr.getFirtNodeTitle();
						if ((titlestr != null) && (titlestr.length > 0))
						{
							for(int j=0;j<titlestr.length;j++){
								String title = titlestr[j];
								// The id is the title's index as text, e.g. "0", "1", which
								// YuanDiJSInterface.viewFileContent turns back into an int with
								// Integer.parseInt.
								sb.append(StaticYuandiHtmlTag.nodeTitleLable2Html(filepath,title,""+j));
							}
						}
					}else{
						sb.append(StaticYuandiHtmlTag.fileName2Html(filepath));
					}
			}
		sb.append(StaticYuandiHtmlTag.HtmlTrail());
		String resultHtml = FileUtil.saveHtmlFile(yuandiListHtml, sb.toString()); 
		// A null result means the page was not saved, so the same markup is shown without a file.
		if(resultHtml != null){
			mWebView.loadUrl("file://"+resultHtml);
		}else{
			mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
		}
		return resultHtml;
	}
	/**
	 * Compares the text from the name's last dot, ignoring case: "/a/b.MBR" gives ".MBR" and
	 * matches ".mbr"; "/a/b" has no dot and gives false; a null path gives false.
	 */
	public static boolean isRightFileSuffix(String filepath,String suffix){
		boolean result = false;
		if (filepath != null){
			File file = new File(filepath);
			String filename = file.getName();
			// Uses File.getName, so dots in directory names such as "/x.y/file" are not taken as
			// the extension.
			String extension=filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : null;

			if ((extension != null) &&  extension.equalsIgnoreCase(suffix)){
				result = true;
			}
		}
		return result;
	}
	
	
}
