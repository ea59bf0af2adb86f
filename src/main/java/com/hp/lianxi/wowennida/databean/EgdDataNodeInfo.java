package com.hp.lianxi.wowennida.databean;

public class EgdDataNodeInfo {
	/**
	 * Both ends start at -1, which marks an address that hasn't been set yet; the class itself
	 * only stores the two ints.
	 */
	private int dataBeginOffset = -1;//数据块的起始地址
	private int dataEndOffset = -1;//数据块的结束地址
	
	public int getDataBeginOffset() {
		return dataBeginOffset;
	}
	public void setDataBeginOffset(int dataBeginOffset) {
		this.dataBeginOffset = dataBeginOffset;
	}
	public int getDataEndOffset() {
		return dataEndOffset;
	}
	public void setDataEndOffset(int dataEndOffset) {
		this.dataEndOffset = dataEndOffset;
	}
}
