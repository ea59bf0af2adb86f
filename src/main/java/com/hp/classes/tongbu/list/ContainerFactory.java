/*
 * Maps integer menu ids to the objects and folders that serve them. createModuleContainer builds a
 * ModuleContainer subclass for three book-list ids, and getModulePath turns each id from 8 to 20
 * into a relative folder path from the PATH_ constants. The two methods share only the MENU_
 * constants. Any id that a switch does not list returns null, so callers must check the result.
 */
package com.hp.classes.tongbu.list;

import android.content.Context;

/**
 * @describe 容器工厂类，用于创建容器类
 * 
 */
public class ContainerFactory {

	/**
	 * Ids run from 0 to 24 without gaps; both switches below key on these values, so renumbering
	 * one changes which container or path it selects.
	 */
	public static final int MENU_KONGJIAN = 0;
	
	public static final int MENU_RENJI =1;
	
	public static final int MENU_YINYUE = 2;
		
	public static final int MENU_YUNDONG = 3;
	
	public static final int MENU_ZIRAN = 4;
	
	public static final int MENU_YUYAN = 5;
	
	public static final int MENU_RENZHI = 6;
	
	public static final int MENU_LUOJI =7;
	
	public static final int MENU_QZEQIQ =8;
	
	public static final int MENU_QZRENZHI =9;
	
	public static final int MENU_QZGUANLI =10;
	
	public static final int MENU_QZJILI =11;
	
	public static final int MENU_QZTONGDA =12;
	
	public static final int MENU_QZXIANGCHU =13;
	
	public static final int MENU_QZGUANCHALI =14;
	/**
	 * 注意力提升
	 * */
	public static final int MENU_QZZHUYILI =15;
	/**
	 * 记忆力训练
	 * */
	public static final int MENU_QZJIYILI =16;
	/**
	 * 想象力开发
	 * */
	public static final int MENU_QZXIANGXIANGLI =17;
	
	public static final int MENU_QZPANDUANLI =18;
	
	public static final int MENU_QZSIWEILI =19;
	
	public static final int MENU_QZYINGBIANLI =20;
	
	public static final int MENU_GUOXUE =21;
	
	public static final int MENU_DATONGBU =22;
	
	public static final int MENU_KORIDYBOOK =23;
	
	public static final int MENU_KYXUETANG =24;
   
     /**
      * Relative paths under one top folder, each ending in '/' so a file name can be appended
      * directly; getModulePath returns each for the MENU_ id with the same suffix.
      */
     public final static String PATH_QZEQIQ="情智导学/EQIQ测试/";
     public final static String PATH_QZRENZHI="情智导学/自我认知/";
     public final static String PATH_QZGUANLI="情智导学/自我管理/";
     public final static String PATH_QZJILI="情智导学/自我激励/";
     public final static String PATH_QZTONGDA="情智导学/通情达理/";
     public final static String PATH_QZXIANGCHU="情智导学/和谐相处/";
     public final static String PATH_QZGUANCHALI="情智导学/观察力培养/";
     public final static String PATH_QZZHUYILI="情智导学/注意力提升/";
     public final static String PATH_QZJIYILI="情智导学/记忆力训练/";
     public final static String PATH_QZXIANGXIANGLI="情智导学/想象力开发/";
     public final static String PATH_QZPANDUANLI="情智导学/分析判断力锻炼/";
     public final static String PATH_QZSIWEILI="情智导学/思维能力拓展/";
     public final static String PATH_QZYINGBIANLI="情智导学/应变能力提高/";
     
     
	
	/**
	 * 工厂方法
	 */
	public static ModuleContainer createModuleContainer(Context ct, int id) {
		// Stays null unless a case below matches; for example, id 5 falls to default and the
		// caller gets null.
		ModuleContainer mc = null;
		switch (id) { 
		
		// Two ids share one container class; the id is still handed to the constructor, which
		// passes it on to ModuleContainer.
		case MENU_DATONGBU:
		case MENU_KYXUETANG:
			mc = new DaTongBuMC(ct,id);
			break;
		case MENU_KORIDYBOOK:
			mc = new KoridyBookMC(ct,id);
			break;
		default:
			break;
		}
		return mc;

	}

	/**
	 * 得到模块目录
	 */
	public static String getModulePath(int id) {
		// Ids 0 to 7 and 21 to 24 have no case here, so for example MENU_DATONGBU (22) yields
		// null.
		String path = null;
        switch(id)
        {
        case MENU_QZEQIQ:
        	path=PATH_QZEQIQ;
        	break;
        case MENU_QZRENZHI:
        	path=PATH_QZRENZHI;
        	break;
        case MENU_QZGUANLI:
        	path=PATH_QZGUANLI;
        	break;
        case MENU_QZJILI:
        	path=PATH_QZJILI;
        	break;
        case MENU_QZTONGDA:
        	path=PATH_QZTONGDA;
        	break;
        case MENU_QZXIANGCHU:
        	path=PATH_QZXIANGCHU;    	
        	break;
        case MENU_QZGUANCHALI:
        	path=PATH_QZGUANCHALI;  	
        	break;
        case MENU_QZZHUYILI:
        	path=PATH_QZZHUYILI;    	
        	break;
        case MENU_QZJIYILI:
        	path=PATH_QZJIYILI;    	
        	break;
        case MENU_QZXIANGXIANGLI:
        	path=PATH_QZXIANGXIANGLI;    	
        	break;
        case MENU_QZPANDUANLI:
        	path=PATH_QZPANDUANLI;    	
        	break;
        case MENU_QZSIWEILI:
        	path=PATH_QZSIWEILI;    	
        	break;
        case MENU_QZYINGBIANLI:
        	path=PATH_QZYINGBIANLI;    	
        	break;
        }
        return path;
	}
}
