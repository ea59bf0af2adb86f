/*
 * Four outcome values for adding a word; it carries no logic.
 */
package com.valdefen.dict.global;

/**
 * 添加生词返回的结果，包括成功，单词重复，已满，出错
 */
public enum NWADDRESULT {
	SUCESS, REPEAT, FULL, FAILURE
}
