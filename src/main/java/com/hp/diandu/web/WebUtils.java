package com.hp.diandu.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.hp.diandu.web.bean.HpBookBean;
import com.hp.diandu.web.bean.OutLineFileBean;
import com.hp.fudao.util.FileUtil;
import com.hp.wen.submit.WebServiceByRest;

import java.io.File;
import java.net.URL;

/**
 * The book server: finds books by name or barcode and fetches a book's outline package (its info,
 * catalog and exercises).
 */
public class WebUtils {
	public static final String BOOK_HTTP_ADDRESS = "http://book-service.example:8080/BookService.svc";
	public static final String FILE_HTTP_ADDRESS = "http://book-service.example:8080/";
	private static final String APP_KEY = "diandudatongbu";

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** Books whose name holds the keyword: {"HP_BookL":[{"BookName":..,"Barcode":..},..]}, or null. */
	public static String getBookInfoByKeyword(String keyword) {
		HpBookBean bean = new HpBookBean();
		bean.KeyWord = keyword;
		return findBooks(bean);
	}

	/** Books of the barcode, in the same form as getBookInfoByKeyword. */
	public static String getBookInfo(String barcode) {
		HpBookBean bean = new HpBookBean();
		bean.Barcode = barcode;
		return findBooks(bean);
	}

	private static String findBooks(HpBookBean bean) {
		bean.pageIndex = 1;
		bean.pageSize = 20;
		return WebServiceByRest.getBookInfoByBarcode(BOOK_HTTP_ADDRESS, "GetBookList",
				new Gson().toJson(bean), APP_KEY);
	}

	/**
	 * In the background: fetches the outline package of the barcode's book into the outline
	 * folder and unpacks it (OutLineUtils), which records the book, its catalog, subject and
	 * grade for the book file open now (filepath).
	 */
	public static void downloadBookInfo(Context context, final String filepath,
			final String barcode) {
		if (filepath == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HpBookBean bean = new HpBookBean();
					bean.Barcode = barcode;
					String json = WebServiceByRest.getBookInfoByBarcode(BOOK_HTTP_ADDRESS,
							"GetOutLineFile", new Gson().toJson(bean), APP_KEY);
					OutLineFileBean file = new Gson().fromJson(json, OutLineFileBean.class);
					if (file == null || file.FileRelativeUrl == null) {
						return;
					}
					File zip = new File(OutLineUtils.SDCARD + OutLineUtils.OUTLINE_DIR
							+ getShortName(file.FileRelativeUrl));
					FileUtil.saveEx(new URL(FILE_HTTP_ADDRESS + file.FileRelativeUrl).openStream(), zip.getPath());
					OutLineUtils.unZipOutlineZip(zip.getPath(), barcode, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** The file name of a path: "/a/b/c.zip" gives "c.zip". */
	public static String getShortName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
}
