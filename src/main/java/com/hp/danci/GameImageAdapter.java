package com.hp.danci;

import android.content.Context;

import com.hp.lianxi.lianxichuangguan.ImageAdapter;

import java.util.ArrayList;

/**
 * The word games' grid: one icon per game, as in the practice games' ImageAdapter.
 */
public class GameImageAdapter extends ImageAdapter {

	public GameImageAdapter(Context c, ArrayList<TysReader.CommonGame> g) {
		super(c, g);
	}
}
