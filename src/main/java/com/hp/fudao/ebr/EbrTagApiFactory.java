package com.hp.fudao.ebr;

public class EbrTagApiFactory {
	
	static public EbrTagApi createApi(int objtype){
		EbrTagApi ebrTagApi;
		// Only ReadEbrUtil.UNICODE selects the unicode reader; any other value, including 0,
		// gets MbcsEbrTag.
		if (objtype==ReadEbrUtil.UNICODE){
			ebrTagApi = new UnicodeEbrTag();
		}else{
			ebrTagApi = new MbcsEbrTag();
		}
		return ebrTagApi;
	}

}
