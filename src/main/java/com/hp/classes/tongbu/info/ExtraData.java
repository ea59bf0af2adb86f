package com.hp.classes.tongbu.info;

/**
 * One int extra handed to a module's activity when ModuleInfo starts it.
 */
public class ExtraData {
	private String key;
	private int value;

	public ExtraData(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}
}
