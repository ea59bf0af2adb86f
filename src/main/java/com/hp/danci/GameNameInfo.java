/*
 * Pairs a numeric game id with its swf file name; both are fixed when the object is built, and
 * FlashGame's name table is made of these pairs.
 */
package com.hp.danci;

class GameNameInfo {
	private int gameType;
	private String gameName;
	
	public GameNameInfo(int type, String name) {
		this.gameType = type;
		this.gameName = name;
	}
	
	public int getGameType() {
		return gameType;
	}

	public String getGameName() {
		return gameName;
	}
	
}
