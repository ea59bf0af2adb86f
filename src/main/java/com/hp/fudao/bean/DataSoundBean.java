package com.hp.fudao.bean;

import java.io.Serializable;

/**
 * Every field starts at 0 or null; nothing in this class fills data or path.
 */
public class DataSoundBean  implements Serializable{
	
	private static final long serialVersionUID=1L;
	public int id;
	public byte[] data;
	public String path;
	public int sound_play_count;//播放次数
	public int test_id;//测试时使用
	public int test_type;//测试时使用
	public int index;//测试时使用
	public int type;//类型 0--表示EBR 1--表示 选择题的听力...


}
