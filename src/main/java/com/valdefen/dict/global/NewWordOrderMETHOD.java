/*
 * Five sort choices: A to Z, Z to A, two by time and one by dictionary.
 */
package com.valdefen.dict.global;

public enum NewWordOrderMETHOD {
	order_NEWWORD_A_Z, order_NEWWORD_Z_A, order_TIME_SORT, order_TIME_DESC, order_DICT_SORT
}
