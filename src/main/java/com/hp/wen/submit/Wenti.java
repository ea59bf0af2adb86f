/*
 * Describes one submitted question and its answer as public fields, mostly strings with a few int
 * flags, each with a plain getter and setter. WebServiceByRest.AddQuestionToServer turns an
 * instance into JSON with Gson, which uses the field names as keys, so these names are also the
 * request format. The class is Serializable with a fixed version id, so instances can also pass
 * through Java serialization.
 */
package com.hp.wen.submit;

import java.io.Serializable;

public class Wenti implements Serializable {
	
	/**
	 * Pinned so that instances written by one build still read in another after compatible field
	 * changes. Changing the number makes earlier serialized objects fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7013350747622908304L;
	 /**
	  * Gson writes each field under its exact name, case included, so renaming a field changes the
	  * key the server receives. Under Gson's default settings, a field left null is omitted from
	  * the JSON.
	  */
	 public   String         GUID_ID      ;  //	   uniqueidentifier    no	GUID_ID
	 /**
	  * BIANHAO has no column note and, like the other strings, is sent only when non-null.
	  */
	 public   String         BIANHAO      ;
	 public   String         XUEKE        ;  //	  nvarchar(max)        no   学科	学科
	 public   String         XUEKEID      ;  //	          varchar /*50*/    no	学科ID
	 public   String         NIANJI       ;  //	          varchar /*50*/    no	年级
	 public   String         NIANJIID     ;  //	          varchar /*50*/    no	年级ID
	 public   String         SHENGNAME    ;  //	          varchar /*50*/    no	省份名称
	 public   String         SHENG        ;  //	          varchar /*50*/    no	省份
	 public   String         CITYNAME     ;  //	          varchar /*50*/    no	地市名称
	 public   String         CITY         ;  //	          varchar /*50*/    no	地市
	 public   String         BIAOTI       ;  //	         nvarchar /*MAX*/    no	标题
	 public   String         WENTICON     ;  //	         nvarchar /*MAX*/    no	标题
	 public   String         TUPIANURL    ;  //	                text        no	图片路径
	 public   String         YUYINURL     ;  //	         varchar /*64*/    no	语音路径
	 public   String         TIWENREN     ;  // 		varchar /*64*/    no	提问人
	 public   String         SHIJIAN      ;  //	         varchar /*64*/    no	问题提交时间
	 /**
	  * STATE, IsCollect, D_PINGJIA, XIANSHISTATE and QuestionType are ints, so they are never null
	  * and Gson always sends them, as 0 when never set. STATE is an int although its column note
	  * says char(1).
	  */
	 public   int          STATE        ;  //	              char(1)       no	状态
	 public   int         IsCollect    ;  //	              char(1)       no	收藏标志
	 public   String         JINGCAI      ;  //       nvarchar /* MAX*/    no	同年级同学科同省同市精彩问题
	 /**
	  * The D_ fields describe the answer and are nullable in their column notes, so an unanswered
	  * question can leave them null, and they are then left out of the JSON.
	  */
	 public   String         D_BIAOTI     ;  //	                text        yes	解答标题
	 public   String         D_TUPIANURL  ;  //       nvarchar /* MAX*/    yes	解答图片路径
	 public   String         D_YUYINURL   ;  //	         varchar /*64*/    yes	解答语音路径
	 public   String         D_VIDEOURL   ;  //	         varchar /*64*/    yes	解答视频路径
	 public   String         D_DAANCON    ;  //	              char(1)       yes	解答文本
	 public   String         D_CONTENTS   ;  //	              char(1)       yes	解答文本
	 public   String         D_JTSHIJIAN  ;  //	         varchar /*64*/    yes	解答结束时间
	 public   String         D_SHIJIAN    ;  //	         varchar /*64*/    yes	解答开始时间
	 public   int          D_PINGJIA    ;  //	              char(1)       yes	是否评价
	 public   String         D_ZHISHIDIAN ;
	 /**
	  * If this is filled from WebServiceByRest.GetSerivalno, a failed lookup gives null, and the
	  * field is then left out of the JSON.
	  */
	 public   String         MachineInfo  ;  //       nvarchar /* MAX*/    yes	机器码
	 public   int          XIANSHISTATE ;  
	 public   int              QuestionType ;
	 /**
	  * QuestionConn, like QuestionType, has no column note; its JSON key is QuestionConn with this
	  * exact capitalisation.
	  */
	 public   String           QuestionConn ;
	 
	 /**
	  * The accessors below only read or write their field, with no validation, so direct field
	  * access and the accessors have the same effect.
	  */
	 public String getGUID_ID() {
		return GUID_ID;
	 }
	
	 public void setGUID_ID(String gUID_ID) {
		GUID_ID = gUID_ID;
	 }
	
	 public String getBIANHAO() {
	    return BIANHAO;
     }
	 
	 public void setBIANHAO(String bIANHAO) {
		BIANHAO = bIANHAO;
	 }
	 
	 public   String getXUEKE() {
		return XUEKE;
	 }
	
	 public   void setXUEKE(String xUEKE) {
		XUEKE = xUEKE;
	 }
	
	 public   String getXUEKEID() {
		return XUEKEID;
	 }
	
	 public   void setXUEKEID(String xUEKEID) {
		XUEKEID = xUEKEID;
	 }
	
	 public   String getNIANJI() {
		return NIANJI;
	 }
	
	 public   void setNIANJI(String nIANJI) {
		NIANJI = nIANJI;
	 }
	
	 public   String getNIANJIID() {
		return NIANJIID;
	 }
	
	 public   void setNIANJIID(String nIANJIID) {
		NIANJIID = nIANJIID;
	 }
	
	 public   String getSHENGNAME() {
		return SHENGNAME;
	 }
	
	 public   void setSHENGNAME(String sHENGNAME) {
		SHENGNAME = sHENGNAME;
	 }
	
	 public   String getSHENG() {
		return SHENG;
	 }
	
	 public   void setSHENG(String sHENG) {
		SHENG = sHENG;
	 }
	
	 public   String getCITYNAME() {
		return CITYNAME;
	 }
	
	 public   void setCITYNAME(String cITYNAME) {
		CITYNAME = cITYNAME;
	 }
	
	 public   String getCITY() {
		return CITY;
	 }
	
	 public   void setCITY(String cITY) {
		CITY = cITY;
	 }
	
	 public   String getBIAOTI() {
		return BIAOTI;
	 }
	
	 public   void setBIAOTI(String bIAOTI) {
		BIAOTI = bIAOTI;
	 }
	
	 public   String getWENTICON() {
		return WENTICON;
	 }
	
	 public   void setWENTICON(String wENTICON) {
		WENTICON = wENTICON;
	 }
	
	 public   String getTUPIANURL() {
		return TUPIANURL;
	 }
	
	 public   void setTUPIANURL(String tUPIANURL) {
		TUPIANURL = tUPIANURL;
	 }
	
	 public   String getYUYINURL() {
		return YUYINURL;
	 }
	
	 public   void setYUYINURL(String yUYINURL) {
		YUYINURL = yUYINURL;
	 }
	
	 public   String getTIWENREN() {
		return TIWENREN;
	 }
	
	 public   void setTIWENREN(String tIWENREN) {
		TIWENREN = tIWENREN;
	 }
	
	 public   String getSHIJIAN() {
		return SHIJIAN;
	 }
	
	 public   void setSHIJIAN(String sHIJIAN) {
		SHIJIAN = sHIJIAN;
	 }
	
	 public   String getJINGCAI() {
		return JINGCAI;
	 }
	
	 public   void setJINGCAI(String jINGCAI) {
		JINGCAI = jINGCAI;
	 }
	
	 public   String getD_BIAOTI() {
		return D_BIAOTI;
	 }
	
	 public   void setD_BIAOTI(String d_BIAOTI) {
		D_BIAOTI = d_BIAOTI;
	 }
	
	 public   String getD_TUPIANURL() {
		return D_TUPIANURL;
	 }
	
	 public   void setD_TUPIANURL(String d_TUPIANURL) {
		D_TUPIANURL = d_TUPIANURL;
	 }
	
	 public   String getD_YUYINURL() {
		return D_YUYINURL;
	 }
	
	 public   void setD_YUYINURL(String d_YUYINURL) {
		D_YUYINURL = d_YUYINURL;
	 }
	
	 public   String getD_VIDEOURL() {
		return D_VIDEOURL;
	 }
	
	 public   void setD_VIDEOURL(String d_VIDEOURL) {
		D_VIDEOURL = d_VIDEOURL;
	 }
	
	 public   String getD_DAANCON() {
		return D_DAANCON;
	 }
	
	 public   void setD_DAANCON(String d_DAANCON) {
		D_DAANCON = d_DAANCON;
	 }
	
	 public   String getD_CONTENTS() {
		return D_CONTENTS;
	 }
	
	 public   void setD_CONTENTS(String d_CONTENTS) {
		D_CONTENTS = d_CONTENTS;
	 }
	
	 public   String getD_JTSHIJIAN() {
		return D_JTSHIJIAN;
	 }
	
	 public   void setD_JTSHIJIAN(String d_JTSHIJIAN) {
		D_JTSHIJIAN = d_JTSHIJIAN;
	 }
	
	 public   String getD_SHIJIAN() {
		return D_SHIJIAN;
	 }
	
	 public   void setD_SHIJIAN(String d_SHIJIAN) {
		D_SHIJIAN = d_SHIJIAN;
	 }
	
	 public   int getD_PINGJIA() {
		return D_PINGJIA;
	 }
	
	 /**
	  * The parameter is named pINGJIA rather than following the d_ pattern of the other setters,
	  * but it still writes D_PINGJIA.
	  */
	 public   void setD_PINGJIA(int pINGJIA) {
		D_PINGJIA = pINGJIA;
	 }
	
	 public   String getD_ZHISHIDIAN() {
		return D_ZHISHIDIAN;
	 }
	
	 public   void setD_ZHISHIDIAN(String d_ZHISHIDIAN) {
		D_ZHISHIDIAN = d_ZHISHIDIAN;
	 }
	
	 public String getMachineInfo() {
		return MachineInfo;
	 }
	
	 public void setMachineInfo(String machineInfo) {
		MachineInfo = machineInfo;
	 }

	 public int getSTATE() {
		return STATE;
	 }
	 
	 public void setSTATE(int sTATE) {
		STATE = sTATE;
	 }
	 
	 public int getXIANSHISTATE() {
		return XIANSHISTATE;
	 }
	  
     public void setXIANSHISTATE(int xIANSHISTATE) {
		XIANSHISTATE = xIANSHISTATE;
	 }
    
     public int getQuestionType() {
		return QuestionType;
	 }
     
     public void setQuestionType(int questionType) {
		QuestionType = questionType;
	 }
     
     public String getQuestionConn() {
		return QuestionConn;
	 }
     
     public void setQuestionConn(String questionConn) {
		QuestionConn = questionConn;
	 }
	
}
