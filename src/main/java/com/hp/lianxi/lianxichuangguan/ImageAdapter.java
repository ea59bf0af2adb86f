package com.hp.lianxi.lianxichuangguan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hp.danci.TysReader;

import java.io.IOException;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<TysReader.CommonGame> games;

	public ImageAdapter(Context c, ArrayList<TysReader.CommonGame> g) {
		mContext = c;
		games = g;
	}

	public void setGames(ArrayList<TysReader.CommonGame> g) {
		games = g;
	}

	/**
	 * A null list counts as empty, so the grid never asks getView for a position while games is
	 * null.
	 */
	public int getCount() {
		return games != null ? games.size() : 0;
	}

	public Object getItem(int position) {
		return games != null ? games.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (games != null) {
			TysReader.CommonGame game = games.get(position);

			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(mContext);
				// The parent is an AbsListView, so the layout params must be its own type.
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				// Recycled views keep their scale type and padding, so only the image is set
				// below.
				imageView = (ImageView) convertView;
			}
			// Each cell shows the first icon of the first question. If the bitmap cannot be
			// loaded, the icon's resource id is used instead. An id of 0 means no resource, and
			// the image is then cleared.
			TysReader.CommonGame.Question q = game.getQuestion(0);
			Bitmap btmBookIcon = null;
			try {
				btmBookIcon = q.getIcon(0).getBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (btmBookIcon == null) {
				int resId = q.getIcon(0).getId();
				if (resId != 0) {
					imageView.setImageResource(resId);
				} else {
					imageView.setImageDrawable(null);
				}
			} else {
				imageView.setImageBitmap(btmBookIcon);
			}
		}

		return imageView;
	}

}
