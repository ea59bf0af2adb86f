/*
 * Each test-screen state carries a fixed integer code from 0 to 4, which value() returns.
 */
package com.hp.utils;

public enum PingCeStatus{
	/**开始测验模式**/
	CHUTI_MODE(0),
	/**等待答题模式**/
	DENGDAIDATI_MODE(1),
	/**录播倒影模式**/
	LUBUDAOYIN_MODE(2),
	/**答错模式**/
	DACUO_MODE(3),
	/**答对模式**/
	DADUI_MODE(4);

	private int value=0;
	private PingCeStatus(int value){
		this.value=value;
	}

	public int value(){
		return this.value;
	}
}
