/*
 * Carries one user's account and profile as public fields: mostly strings, plus an int status,
 * each with a plain getter and setter. WebServiceByRest.attmptLoginServer builds an instance by
 * having Gson copy the login reply's JSON keys onto fields of the same name, so the field names
 * are also the wire format. toString joins a labelled subset of the fields into one line.
 */
package com.hp.wen.submit;

public class User {
	 /**
	  * Field names must match the JSON keys exactly, case included, because Gson maps keys to
	  * fields by name. A renamed field would stay null after parsing while the old key is ignored.
	  */
	 public   String          GUID_ID        ;  //   uniqueidentifier    no	GUID_ID
	 public   String          LOGINID        ;  //          varchar /*50*/    no	登陆名
	 public   String          LOGINPWD       ;  //          varchar /*50*/    no	密码
	 public   String          USNAME         ;  //          varchar /*50*/    no	姓名
	 public   String          TEL            ;  //          varchar /*50*/    no	电话
	 public   String          EMAIL          ;  //          varchar /*50*/    no	Email
	 public   String          NIANJINAME     ;  //          varchar /*50*/    no	年级名称
	 public   String          NIANJI         ;  //          varchar /*50*/    no	年级
	 public   String          SHENGNAME      ;  //          varchar /*50*/    no	省份名称
	 public   String          SHENG          ;  //          varchar /*50*/    no	省份
	 public   String          CITYNAME       ;  //          varchar /*50*/    no	地市名称
	 public   String          CITY           ;  //          varchar /*50*/    no	地市
	 public   String          XINGBIE        ;  //          varchar /*10*/    no	性别
	 /**
	  * Kept as an int although its column note says char(1). If the reply omits the key, it stays
	  * 0, the Java default.
	  */
	 public     int          STATE          ;  //             char(1)        no	状态
	 public   String          TOUXIANG       ;  //                text        no	头像地址
	 public   String          ZHUCEDATE      ;  //         varchar /*50*/    no	注册时间
	 public   String          ENDDATE        ;  //         varchar /*50*/    no	修改时间
	 /**
	  * Question, Answer and model have no column notes and use mixed case, so their JSON keys are
	  * matched exactly as written here.
	  */
	 public   String          Question       ;
	 public   String          Answer         ;//用户答案
	 public   String          model	      ;//用户机器类型
	 public String getGUID_ID() {
		return GUID_ID;
	 }
	
	 public void setGUID_ID(String gUID_ID) {
		GUID_ID = gUID_ID;
	 }
	
     public String getLOGINID() {
	  	return LOGINID;
     }
	
     public void setLOGINID(String lOGINID) {
	  	LOGINID = lOGINID;
     }
	
     public String getLOGINPWD() {
		return LOGINPWD;
     }
	
     public void setLOGINPWD(String lOGINPWD) {
		LOGINPWD = lOGINPWD;
     }
	
     public String getUSNAME() {
		return USNAME;
     }
	
     public void setUSNAME(String uSNAME) {
		USNAME = uSNAME;
     }
	
     public String getTEL() {
		return TEL;
     }
	
     public void setTEL(String tEL) {
	  	TEL = tEL;
     }
	
     public String getEMAIL() {
		return EMAIL;
     }
	
     public void setEMAIL(String eMAIL) {
	 	EMAIL = eMAIL;
     }
	
     public String getNIANJINAME() {
		return NIANJINAME;
     }
	
     public void setNIANJINAME(String nIANJINAME) {
		NIANJINAME = nIANJINAME;
     }
	
     public String getNIANJI() {
		return NIANJI;
     }
	
     public void setNIANJI(String nIANJI) {
		NIANJI = nIANJI;
     }
	
     public String getSHENGNAME() {
		return SHENGNAME;
     }
	
     public void setSHENGNAME(String sHENGNAME) {
		SHENGNAME = sHENGNAME;
     }
	
     public String getSHENG() {
		return SHENG;
     }
	
     public void setSHENG(String sHENG) {
		SHENG = sHENG;
    }
	
    public String getCITYNAME() {
		return CITYNAME;
    }
	
    public void setCITYNAME(String cITYNAME) {
		CITYNAME = cITYNAME;
    }
	
    public String getCITY() {
		return CITY;
    }
	
    public void setCITY(String cITY) {
	  	CITY = cITY;
    }
	
    public String getXINGBIE() {
		return XINGBIE;
    }
	
    public void setXINGBIE(String xINGBIE) {
	  	XINGBIE = xINGBIE;
    }
	
    public int getSTATE() {
		return STATE;
    }
	
    public void setSTATE(int sTATE) {
		STATE = sTATE;
    }
	
    public String getTOUXIANG() {
		return TOUXIANG;
    }
	
    public void setTOUXIANG(String tOUXIANG) {
		TOUXIANG = tOUXIANG;
    }
	
    public String getZHUCEDATE() {
	 	return ZHUCEDATE;
    }
	
    public void setZHUCEDATE(String zHUCEDATE) {
	 	ZHUCEDATE = zHUCEDATE;
    }
	
    public String getENDDATE() {
		return ENDDATE;
    }
	
    public void setENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
    }

    public String getQuestion() {
	 	return Question;
    }

    public void setQuestion(String question) {
		Question = question;
    }

    public String getAnswer() {
		return Answer;
    }

    public void setAnswer(String answer) {
		Answer = answer;
    }

    public String getModel() {
	    return model;
    }

    public void setModel(String model) {
	    // The parameter shares the field's name, so this. is needed; without it the assignment
	    // would only change the parameter.
	    this.model = model;
    }
/**
 * Shows login name, real name, phone, email, grade name, province name, city name and gender. The
 * password, identifiers, codes, status and dates are left out, and a null field prints as the text
 * null.
 */
public String toString(){
	
	return "用户名:"+LOGINID+" 真实姓名："+USNAME+" 电话："+TEL+ 
			" 电子邮箱："+EMAIL+" 年级:"+NIANJINAME+" 省份名称:"+
			SHENGNAME+" 城市名称:"+CITYNAME+" 性别:"+XINGBIE;
}
  }
