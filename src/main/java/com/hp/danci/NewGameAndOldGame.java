/*
 * Holds two ints, newGame and OldGame, both set by the constructor.
 */
package com.hp.danci;

class NewGameAndOldGame {
	int newGame;

	public NewGameAndOldGame(int newGame, int oldGame) {
		super();
		this.newGame = newGame;
		OldGame = oldGame;
	}

	int OldGame;

}
