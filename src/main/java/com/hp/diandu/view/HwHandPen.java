/*
 * Wraps a native pen library (mjni) that draws strokes into a 16-bit RGB565 pixel array and
 * mirrors the changes into an RGB_565 Bitmap for display. The constructor fills two RGB565 arrays
 * from the source image. mbg_array is shared with the native side and re-read after every touch,
 * while mbgBuf keeps the untouched background for comparison and reset. doTouch sends a point or
 * an end-of-stroke to native code, receives a dirty rectangle, and pulls the native buffer back.
 * refreshBitmap then repaints only the changed pixels in that rectangle. freeBuf releases
 * everything and must be the last call.
 */
package com.hp.diandu.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hp.provider.mjni;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class HwHandPen {

	private final double ALPHA_VALUE = 1;
	
	private static final int NPENWIDTH = 5;
	private static final int NPENSTYLE = 3;
	private static final int NCOLORTYPE = 6;
	private static final int NCOLORRATE = 12;
	private static final int NANTILEVEL = 3;

	// 0://当前使用的就是笔 1://当前使用的是橡皮擦
	public static final int STATUS_PEN = 0;
	public static final int STATUS_RUBBER = 1;
	/**
	 * Read by doTouch and refreshBitmap on every call; setting it to STATUS_RUBBER widens the
	 * dirty rectangle and restores original pixels instead of drawing stroke colours.
	 */
	public static int isEarse = 0;
	
	public boolean isWrited = false;
	private static final int RUBBER_ADD = 5;
	Rect refresh_rect;
	
	int mWidth;
	int mHeight;
	Bitmap bgBitmap;

	int[] src;
	IntBuffer srcBuf; 

	short[] mbg_array; // 存放背景地址
	short[] mbgBuf;
	short[] bg_565_empty;
	int[] bg_empty;
	ShortBuffer bgSb;
	ShortBuffer bgBufSb;
	int[] colors;

	/**
	 * The Bitmap passed in is recycled before this returns, so the caller must not use it
	 * afterwards; getHandPenBitmap returns the RGB_565 copy built here instead.
	 */
	public HwHandPen(Bitmap bitmap) {
		bgBitmap = bitmap;
		refresh_rect = new Rect();
		mWidth = bgBitmap.getWidth();
		mHeight = bgBitmap.getHeight();

		showMemory();
		src = new int[mWidth * mHeight];
		srcBuf = IntBuffer.wrap(src);

		mbg_array = new short[mWidth * mHeight];
		mbgBuf = new short[mWidth * mHeight];
		bg_565_empty = new short[mWidth * mHeight];
		bg_empty = new int[mWidth * mHeight];
		setIntArray(bg_empty, this.bgBitmap);
		bgSb = ShortBuffer.wrap(mbg_array); 
		bgBufSb = ShortBuffer.wrap(mbgBuf); 

		bgSb.rewind();
		bgBufSb.rewind();
		// 读取像素并转换为5-6-5位颜色
		bitmap.copyPixelsToBuffer(srcBuf);
		intArrayToShortArray(mbg_array, src);
		intArrayToShortArray(mbgBuf, src);
		bgSb.rewind();
		bgBufSb.rewind();
		
		// colors keeps the original ARGB pixels; the eraser path and ClearScreenBuf copy them
		// back, so they must be read before the source Bitmap is recycled below.
		colors = new int[bgBitmap.getWidth() * bgBitmap.getHeight()];

		if (colors != null && colors.length > 0) {
			bgBitmap.getPixels(colors, 0, bgBitmap.getWidth(), 0, 0,
					bgBitmap.getWidth(), bgBitmap.getHeight());
		}

		// 回收bitmap的内存
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}

		// 新建一个背景图
		bgBitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.RGB_565);

		bgBitmap.setPixels(colors, 0, mWidth, 0, 0, mWidth,
				mHeight);

		// The native library is handed mbg_array as its initial background, which is why both
		// RGB565 arrays are filled before this call.
		mjni.NdkInitializePen(mWidth, mHeight, mbg_array, 1);
		mjni.NdkHWPENSetPen(3, 3, 6, 5, 12);

	}

	public Bitmap getHandPenBitmap() {
		if (this.bgBitmap != null) {
			return bgBitmap;
		}
		return null;
	}

	public void doTouch(int x, int y) {

		// The native call fills rect as left, top, right, bottom of the area it changed.
		int[] rect = new int[4];
		// A coordinate of -1 ends the current stroke (last argument 1); any other point continues
		// it (last argument 0).
		if (x != -1 && y != -1) {
			mjni.NdkHWPENDrawLine(x, y, rect, 0);
		} else {
			mjni.NdkHWPENDrawLine(-1, -1, rect, 1);
		}

		refresh_rect.left = rect[0];
		refresh_rect.top = rect[1];
		refresh_rect.right = rect[2];
		refresh_rect.bottom = rect[3];
		// The eraser rectangle grows by RUBBER_ADD on each side and is clamped to the image, e.g.
		// left 2 becomes -3 and then 0, and right 50 on a 52-wide image becomes 55 and then 52.
		// Right and bottom are exclusive bounds in refreshBitmap, so clamping to mWidth and
		// mHeight keeps indices inside the arrays.
		if (isEarse == STATUS_RUBBER) {
			refresh_rect.left = refresh_rect.left - RUBBER_ADD;
			if (refresh_rect.left < 0) {
				refresh_rect.left = 0;
			}
			refresh_rect.top = refresh_rect.top - RUBBER_ADD;
			if (refresh_rect.top < 0) {
				refresh_rect.top = 0;
			}
			refresh_rect.right = refresh_rect.right + RUBBER_ADD;
			if (refresh_rect.right >= mWidth) {
				refresh_rect.right = mWidth;
			}
			refresh_rect.bottom = refresh_rect.bottom + RUBBER_ADD;
			if (refresh_rect.bottom > mHeight) {
				refresh_rect.bottom = mHeight;
			}
		}

		// Copying the native buffer into mbg_array must come before refreshBitmap, which compares
		// it against mbgBuf.
		mjni.NDKGetBitmapBuf(mbg_array);
		refreshBitmap();
	}

	// 把LIB的笔迹背景重新设置成无点迹的背景mbgBuf
	public void setLibBg() {
		mjni.NDKSetBitmapBuf(mbgBuf);
	}

	/**
	 * Pixels are addressed row-major as mWidth * j + i. Only pixels that differ from the untouched
	 * background are repainted, which limits setPixel calls to the stroke itself.
	 */
	public void refreshBitmap() {
		for (int i = refresh_rect.left; i < refresh_rect.right; i++) {
			for (int j = refresh_rect.top; j < refresh_rect.bottom; j++) {
				if (isEarse == STATUS_RUBBER) {
					if (mbgBuf[mWidth * j + i] != mbg_array[mWidth * j + i]
							 ) {
						int colorv = colorTrans565ToArgb(mbgBuf[mWidth
								* j + i]);
						// The eraser puts back the original ARGB pixel from colors, overwriting
						// the converted value on the line above.
						colorv = colors[mWidth * j + i];
						bgBitmap.setPixel(i, j, colorv);
					}
				} else {
					if (mbgBuf[mWidth * j + i] != mbg_array[mWidth * j + i]) {
						int colorv = colorTrans565ToArgb(mbg_array[mWidth * j
								+ i]);
						bgBitmap.setPixel(i, j, colorv);
					}
				}
			}
		}
	}

	/**
	 * Expands each channel by a left shift that leaves its low bits zero, e.g. 0xF800 gives red
	 * 0xF8 and 0x001F gives blue 0xF8. The masks also clear any sign-extended bits of a negative
	 * short. Alpha in the result is 0.
	 */
	public int colorTrans565ToArgb(short color)
	{
		return (0x00<<24)| ((0xf800 & color) << 8) |
			    ((color & 0x07e0) << 5) |
			    ((color & 0x001f) << 3);
	}


	public void ClearScreen() {
	}

	public void ClearScreenBuf() {
		isWrited = false;
		bgBitmap.setPixels(colors, 0, mWidth, 0, 0, mWidth,
				mHeight);

		mjni.NDKSetBitmapBuf(mbgBuf);
	}

	private void showMemory() {
	}

	/**
	 * The arrays must be the same non-null length or nothing is written; with ALPHA_VALUE at 1 the
	 * product equals the 565 value.
	 */
	private void intArrayToShortArray(short[] dest, int[] src) {
		if (dest == null || src == null || dest.length != src.length) {
			return;
		}
		for (int i = 0; i < dest.length; i++) {
			// 直接进行颜色值转换
			dest[i] = (short)(colorTransRgbTo565(src[i]) * ALPHA_VALUE);
			
		}
	}
	
	/**
	 * 5-6-5位颜色转换为不透明的8-8-8位颜色。
	 */
	private void pixel565Tp888(int[] src){
		if(src == null || src.length < 1){
			return;
		}
		for(int i = 0;i < src.length;i++){
			src[i] = colorTrans565ToArgb(0, (short)src[i]);
		}
	}
	
	/**
	 * 8-8-8 颜色转换为5-6-5位模式进行存储。
	 */
	 private short colorTransRgbTo565(int color){
		 // Keeps the top 5, 6 and 5 bits of red, green and blue, e.g. 0x00FF8040 gives 0xF800 |
		 // 0x0400 | 0x0008 = 0xFC08. Alpha is ignored.
		 int transValue = ((color & 0xf80000) >> 8) | ((color & 0xfc00) >> 5) | ((color & 0xf8) >> 3);
		return (short)transValue;
	}
	 
	private void shortArrayToIntArray(int[] dest, short[] src) {
		if (dest == null || src == null || dest.length != src.length) {
			return;
		}
		for (int i = 0; i < dest.length; i++) {
			dest[i] = src[i];
		}
	}

	// alpha不参与计算，结果总是不透明
	public int colorTrans565ToArgb(int alpha,short color)
	{
		return 0xff000000|
				((0xf800 & color) << 8) |
			    ((color & 0x07e0) << 5) |
			    ((color & 0x001f) << 3);
	}

	/**
	 * A smaller source is centred in an mWidth by mHeight grid, with the border filled with
	 * 0x00ffffff. In the constructor the source is the same Bitmap, so both offsets are 0 and
	 * getPixels copies it directly.
	 */
	public void setIntArray(int[] desArray, Bitmap src) {
		if (src == null || desArray == null || src == null
				|| src.isRecycled()) {
			return;
		}
		int tmpWidth = src.getWidth();
		int tmpHeight = src.getHeight();

		int wHinc = 0;
		int wVinc = 0;

		if (tmpWidth < this.mWidth) {
			wHinc = (this.mWidth - tmpWidth) / 2;
		}
		if (tmpHeight < this.mHeight) {
			wVinc = (this.mHeight - tmpHeight) / 2;
		}

		if ((wHinc + wVinc) > 0) {

			for (int i = 1; i <= this.mWidth; i++) {
				for (int j = 1; j <= this.mHeight; j++) {

					if ((i < wHinc) || (i >= wHinc + tmpWidth)
							|| (j < wVinc) || (j >= wVinc + tmpHeight)) {
						desArray[(j - 1) * this.mWidth + (i - 1)] = 0x00ffffff;
					} else {
						desArray[(j - 1) * this.mWidth + (i - 1)] = src
								.getPixel((i - wHinc), (j - wVinc));
					}
				}
			}
		} else {
			src.getPixels(desArray, 0, tmpWidth, 0, 0, tmpWidth, tmpHeight);
		}

		for (int i = 0; i < this.mWidth; i++) {
			for (int j = 0; j < this.mHeight; j++) {
				// Pixels whose low 28 bits are all zero, such as 0x00000000, are replaced by
				// 0x00ffffff; the rest are scaled by ALPHA_VALUE.
				if ((desArray[this.mWidth * j + i] & 0x0fffffff) == 0) {
					desArray[this.mWidth * j + i] = 0x00ffffff;
				} else {
					desArray[this.mWidth * j + i] = (int) (desArray[this.mWidth
							* j + i] * this.ALPHA_VALUE);
				}
			}
		}
	}

	/**
	 * After this, getHandPenBitmap returns null and the other methods would dereference null
	 * arrays, so nothing else may be called.
	 */
	public void freeBuf() {
		// 回收bitmap的内存
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		srcBuf = null;
		bgBufSb = null;
		bgSb = null;
		mbg_array = null;
		mbgBuf = null;
		colors = null;
		src = null;
		System.gc();
	}

}
