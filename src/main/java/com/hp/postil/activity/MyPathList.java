package com.hp.postil.activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pen strokes of one page, points in page-image pixels. Saved in hp_postil as type 3, in the
 * byte form of toBytes: path count, then per path colour, width, clear flag, point count and the
 * points' x and y, all as ints.
 */
public class MyPathList {

	public static class PathPoint {
		public int x;
		public int y;

		public PathPoint(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	public static class MyPath {
		private List<PathPoint> mList = new ArrayList<PathPoint>();
		private int mPenColor;
		private int mPenWidth;
		/** 1: an eraser stroke, which clears what lies under it. */
		private int mClearFlag;

		public MyPath(int penColor, int penWidth, int clearFlag) {
			mPenColor = penColor;
			mPenWidth = penWidth;
			mClearFlag = clearFlag;
		}

		public List<PathPoint> getmList() {
			return mList;
		}

		public int getmPenColor() {
			return mPenColor;
		}

		public int getmPenWidth() {
			return mPenWidth;
		}

		public int getmClearFlag() {
			return mClearFlag;
		}
	}

	public List<MyPath> mListPath = new ArrayList<MyPath>();

	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			out.writeInt(mListPath.size());
			for (MyPath mp : mListPath) {
				out.writeInt(mp.mPenColor);
				out.writeInt(mp.mPenWidth);
				out.writeInt(mp.mClearFlag);
				out.writeInt(mp.mList.size());
				for (PathPoint pt : mp.mList) {
					out.writeInt(pt.x);
					out.writeInt(pt.y);
				}
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/** An empty list for null or unreadable bytes. */
	public static MyPathList fromBytes(byte[] bytes) {
		MyPathList pl = new MyPathList();
		if (bytes == null) {
			return pl;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				MyPath mp = new MyPath(in.readInt(), in.readInt(), in.readInt());
				int points = in.readInt();
				for (int j = 0; j < points; j++) {
					mp.mList.add(new PathPoint(in.readInt(), in.readInt()));
				}
				pl.mListPath.add(mp);
			}
		} catch (IOException e) {
			e.printStackTrace();
			pl.mListPath.clear();
		}
		return pl;
	}
}
