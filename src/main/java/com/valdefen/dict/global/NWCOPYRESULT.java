/*
 * The four outcomes of NWADDRESULT plus PARTREPEAT, with no logic attached.
 */
package com.valdefen.dict.global;

public enum NWCOPYRESULT {
	SUCESS, PARTREPEAT, REPEAT, FULL, FAILURE
}
