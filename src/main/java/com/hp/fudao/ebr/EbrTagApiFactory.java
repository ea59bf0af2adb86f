package com.hp.fudao.ebr;

public class EbrTagApiFactory {
	
	static public EbrTagApi createApi(int objtype){
		EbrTagApi ebrTagApi;
		// Only 1 selects the unicode reader; any other value, including 0, gets MbcsEbrTag.
		if (objtype==1){
			ebrTagApi = new UnicodeEbrTag();
		}else{
			ebrTagApi = new MbcsEbrTag();
		}
		return ebrTagApi;
	}

}
