/*
 * Produces shelf cover images for books, using two static caches shared by every instance.
 * loadIconInfo looks up a key built from the book path and type. On a miss it tries the book
 * file's own cover through a CoverParser, and if that fails it uses a default cover resource
 * chosen by subject. Either bitmap goes through resizeBitmap, which scales it to fit the display
 * size less the shadow margins, draws a nine-patch shadow and records where the picture and title
 * strip sit. Results go into an LRU cache bounded by bitmap bytes, and entries it drops move to a
 * map of soft references that is checked on LRU misses.
 */
package com.hp.classes.tongbu.info;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;

import com.hp.classes.tongbu.cover.CoverParser;
import com.hp.classes.tongbu.cover.ParserFactory;
import com.hp.diandudatongbu.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AsyncImageLoader {
	/**
	 * Second-level cache that holds entries the LRU cache has removed. The garbage collector may
	 * clear them under memory pressure.
	 */
	private static Map<String, SoftReference<BookIconInfo>> imageCache = new HashMap<String, SoftReference<BookIconInfo>>();
	/**
	 * The limit is 10 MiB counted by sizeOf, that is, in bitmap bytes rather than entries.
	 */
	private static LruCache<String, BookIconInfo> memoryCache = new LruCache<String, BookIconInfo>(
			10*1024*1024) {

		@Override
		protected void entryRemoved(boolean evicted, String key,
				BookIconInfo oldValue, BookIconInfo newValue) {

			// entryRemoved runs on eviction and on replacement. Only entries whose bitmap is still
			// usable move to the soft map, so a recycled bitmap is never served from there.
			Bitmap old = oldValue.getBkIcon();
			if ((old != null) && (!old.isRecycled())) {
				SoftReference<BookIconInfo> softValues = new SoftReference<BookIconInfo>(
						oldValue);
				imageCache.put(key, softValues);
			}
		}

		@Override
		protected int sizeOf(String key, BookIconInfo value) {
			int size = 0;
			if (value != null) {
				// Entries without a bitmap count as 0 bytes and never push other entries out.
				Bitmap bitmap = value.getBkIcon();
				if (bitmap != null)
					size = bitmap.getByteCount();
			}
			return size;
		}
	};

	/**
	 * Default covers indexed by subject modulo 11, the length of this array.
	 */
	private static final int[] cover_ids = { R.drawable.cover_yingyu,
			R.drawable.cover_yuwen, R.drawable.cover_shuxue,
			R.drawable.cover_wuli, R.drawable.cover_shengwu,
			R.drawable.cover_dili, R.drawable.cover_zhengzhi,
			R.drawable.cover_lishi, R.drawable.cover_huaxue,
			R.drawable.cover_kexue, R.drawable.cover_qita };

	/**
	 * Shadow margin in pixels reserved on each side of a cover.
	 */
	private int SHADOW_X = 30;
	private int SHADOW_Y = 30;
	
	private int DISPLAY_W_SMALL = 600;
	private int DISPLAY_H_SMALL= 600;
	private int DISPLAY_W_LARGE = 800;
	private int DISPLAY_H_LARGE = 800;

	private int BOTTOM_GAP_HEIGHT = 5;
	private int TEXT_BG_HEIGHT = 50;
	
	public AsyncImageLoader(Context context) {
		// Each pair of dimensions replaces the defaults only when both values are non-zero.
		// getDimensionPixelOffset truncates to whole pixels.
		int w_small = context.getResources().getDimensionPixelOffset(R.dimen.image_display_small_width);
		int h_small = context.getResources().getDimensionPixelOffset(R.dimen.image_display_small_height);
		if ((w_small != 0) && (h_small!=0)) {
			DISPLAY_W_SMALL = w_small;
			DISPLAY_H_SMALL = h_small;
		}
		int w_large = context.getResources().getDimensionPixelOffset(R.dimen.image_display_large_width);
		int h_large = context.getResources().getDimensionPixelOffset(R.dimen.image_display_large_height);
		if ((w_large != 0) && (h_large!=0)) {
			DISPLAY_W_LARGE = w_large;
			DISPLAY_H_LARGE = h_large;
		}

		// 得到阴影的宽高
		int shadowW = context.getResources().getDimensionPixelOffset(R.dimen.shadow_x);
		int shadowH = context.getResources().getDimensionPixelOffset(R.dimen.shadow_y);
		if ((shadowW != 0) && (shadowH != 0)) {
			SHADOW_X = shadowW;
			SHADOW_Y = shadowH;
		}

		int text_height = context.getResources().getDimensionPixelOffset(R.dimen.shelf_book_name_text_bg_height);
		if (text_height != 0) {
			TEXT_BG_HEIGHT = text_height;
		}

		int gap_height = context.getResources().getDimensionPixelOffset(R.dimen.shelf_book_name_text_bottom_margin);
		if (gap_height != 0) {
			BOTTOM_GAP_HEIGHT = gap_height;
		}

	}

	/**
	 * LRU first, then the soft map. A hit in the soft map is returned without being put back into
	 * the LRU cache.
	 */
	private BookIconInfo getCacheDrawable(String key) {
		BookIconInfo bkInfo = memoryCache.get(key);
		if (bkInfo == null) {
			if (imageCache.containsKey(key)) {
				SoftReference<BookIconInfo> softReference = imageCache.get(key);
				if (softReference.get() != null) {
					bkInfo = softReference.get();
					if (bkInfo != null) {
						return bkInfo;
					}
				}
			}
			return null;
		}
		return bkInfo;
	}

	/**
	 * Key example: a book path "book.xbk" with type 1 gives the key "book.xbk1". A freshly loaded
	 * result is returned as the same object that was cached. A cache hit returns a new
	 * BookIconInfo that shares the cached bitmap and rects but has no title.
	 */
	public synchronized BookIconInfo loadIconInfo(final String imageUrl,
			String secondKey, final Context mContext, final String bookName,
			int iType) {
		BookIconInfo bookIcon = getCacheDrawable(getKeyValue(imageUrl, iType));
		if (null == bookIcon) {
			bookIcon = loadBookImage(mContext, imageUrl, bookName, iType);
			if (null != bookIcon) {
				memoryCache.put(getKeyValue(imageUrl, iType), bookIcon);
			} else {
				// Fallback to the subject default, cached under secondKey plus type so that books
				// of the same subject share one bitmap.
				bookIcon = getCacheDrawable(getKeyValue(secondKey, iType));
				if (bookIcon == null) {
					bookIcon = loadDefaultImage(mContext, secondKey, bookName,
							iType);
					if (null != bookIcon) {
						memoryCache.put(getKeyValue(secondKey, iType), bookIcon);
					}
				} else {
					bookIcon = new BookIconInfo(bookIcon);
				}
			}
		} else {
			bookIcon = new BookIconInfo(bookIcon);
		}
		return bookIcon;
	}

	/**
	 * String.valueOf means a null key becomes "null", so a null key with type 0 gives "null0".
	 */
	public static String getKeyValue(String key, int type) {
		return new StringBuilder(String.valueOf(key)).append(type).toString();
	}

	/**
	 * For example, sub 13 gives 13 % 11 = 2, which is cover_shuxue.
	 */
	private int getSubjectDefaultIcon(final int sub) {
		int max = cover_ids.length;
		return cover_ids[(sub % max)];
	}

	/**
	 * On OutOfMemoryError it empties the soft cache and returns null, so loadIconInfo caches
	 * nothing for this key.
	 */
	protected BookIconInfo loadDefaultImage(Context mContext,
			String secondKey, String bookName, int iType) {
		BookIconInfo targetIcon = null;
		try {
			targetIcon = getDefaultIcon(mContext, secondKey, bookName, iType);
		} catch (OutOfMemoryError e) {

			e.printStackTrace();

			clearCache();
		}
		return targetIcon;
	}

	protected BookIconInfo loadBookImage(Context mContext, String imageUrl,
			String bookName, int iType) {
		return loadImageFromUrl(mContext, imageUrl,
				bookName, iType);
	}

	protected BookIconInfo getDefaultIcon(Context mContext, String secondKey,
			String bookName, int iType) throws OutOfMemoryError {
		// secondKey must parse as a decimal integer, otherwise Integer.parseInt throws
		// NumberFormatException. iType is not used, and the large display size is always used.
		int sub = getSubject(secondKey);
		int width;
		int height;
		width = DISPLAY_W_LARGE;
		height = DISPLAY_H_LARGE;
		// The bitmap belongs to a resource Drawable, so resizeBitmap is called with defIcon true
		// and does not recycle it.
		BitmapDrawable defaultIcon = (BitmapDrawable) mContext.getResources()
				.getDrawable(getSubjectDefaultIcon(sub));
		Bitmap defalutBitmap = defaultIcon.getBitmap();
		return resizeBitmap(mContext, defalutBitmap, width,
				height, bookName, true);
	}

	/**
	 * Only the soft map is emptied. The LRU cache is left untouched.
	 */
	public static void clearCache() {
		if (null != imageCache) {
			Set<String> keySet = imageCache.keySet();
			Iterator<String> sIterator = keySet.iterator();
			while (sIterator.hasNext()) {
				SoftReference<BookIconInfo> softReference = imageCache
						.get(sIterator.next());
				if (softReference != null) {
					BookIconInfo bookIcon = softReference.get();
					if (null != bookIcon) {
						Bitmap bitmap = bookIcon.getBkIcon();
						if (bitmap != null && bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
					}
				}
			}
			imageCache.clear();
		}
		} 

	/**
	 * Scales uniformly so the whole image fits inside width by height. For example, 400×200 into
	 * 600×600 gives scale 1.5 and a 600×300 result. The input is recycled, so the caller must not
	 * use it afterwards.
	 */
	public Bitmap zoomBitmap(Bitmap originBitmap, int width, int height,
			boolean fixCenter) {

		int srcWidth = originBitmap.getWidth();
		int srcHeight = originBitmap.getHeight();
		float scaleWidht = ((float) width) / srcWidth;
		float scaleHeight = ((float) height) / srcHeight;
		float scale = Math.min(scaleWidht, scaleHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap newbmp = Bitmap.createBitmap(originBitmap, 0, 0, srcWidth,
				srcHeight, matrix, true);

		originBitmap.recycle();
		System.gc();
		return newbmp;
	}

	/**
	 * Fits the bitmap inside maxWidth by maxHeight minus two shadow margins on each axis. For
	 * example, with an 800 frame and a 30 margin the box is 740×740. A 370×500 image then gets
	 * scale min(2, 1.48) = 1.48, giving 547×740.
	 */
	public BookIconInfo resizeBitmap(Context context, Bitmap bitmap,
			int maxWidth, int maxHeight, String bookName, boolean defIcon) {
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int bmpWidth = maxWidth - SHADOW_X * 2;

		int bmpHeight = maxHeight - SHADOW_Y * 2;

		float scaleWidht = ((float) bmpWidth) / width;
		float scaleHeight = ((float) bmpHeight) / height;
		float scale = Math.min(scaleWidht, scaleHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		// An unscaled bitmap comes back as itself, immutable: the canvas below needs a copy.
		if (newbmp == bitmap) newbmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// 加载默认图标不回收bitmap
		if (!defIcon) {
			bitmap.recycle();
			System.gc();
		}

		Canvas canvas = new Canvas(newbmp);
		int posX = SHADOW_X;
		int posY = SHADOW_Y;

		int dstWidth = (int) (width * scale);
		int dstHeight = (int) (height * scale);

		int offsetY = 0;

		// Landscape images are pushed down by the full spare height so they sit on the bottom
		// edge. Portrait images are centred horizontally, which in the example above gives posX =
		// 30 + (740 - 547) / 2 = 126. Square images keep the margin offsets.
		if (width > height) {
			posY += (bmpHeight - dstHeight);
			offsetY = SHADOW_Y + (bmpHeight - dstHeight);
		} else if (width < height) {
			posX += (bmpWidth - dstWidth) / 2;
		}
		
		Rect shadowRt = new Rect(posX - SHADOW_X + 10, posY - SHADOW_Y + 10,
				posX + dstWidth + SHADOW_X - 10, posY + dstHeight + SHADOW_Y - 10);
		Log.i("book","shadowRt.left = " + shadowRt.left + "shadowRt.right = " + shadowRt.right 
				 + "shadowRt.top = " + shadowRt.top + "shadowRt.bottom = " + shadowRt.bottom );
		// The shadow is drawn onto the scaled bitmap itself, extending 5 px past the picture on
		// each side.
		Rect tempRc = new Rect(0 - 5, offsetY - 5,
				0 + dstWidth + 5, offsetY + dstHeight + 5);
		drawNinePatch(context.getResources(), canvas, R.drawable.shadow_rect, tempRc);

		// bmpRect and bgRect are positions inside the maxWidth by maxHeight frame, not inside
		// newbmp.
		Rect bmpRect = new Rect(posX, posY, posX + dstWidth, posY + dstHeight);

		int bgLeft = posX;
		int bgRight = posX + dstWidth;
		// The title strip is TEXT_BG_HEIGHT tall and ends BOTTOM_GAP_HEIGHT above the picture's
		// bottom. If the picture's bottom is at 770, with values 5 and 50 the strip runs from 715
		// to 765.
		Rect bgRect = new Rect(bgLeft, posY + dstHeight - BOTTOM_GAP_HEIGHT
				- TEXT_BG_HEIGHT, bgRight, posY + dstHeight - BOTTOM_GAP_HEIGHT);
		Log.i("Text", "bitmap posX:" + posX + "  posY:" + posY + "  dstWidth"
				+ dstWidth + "  dstHeight" + dstHeight);
		BookIconInfo bkInfo = new BookIconInfo();
		bkInfo.setBkIcon(newbmp);
		bkInfo.setBkIconRect(bmpRect);
		bkInfo.setBkTitle(bookName);
		bkInfo.setTitleRect(bgRect);
		return bkInfo;
	}
	
	private void drawNinePatch(Resources res, Canvas canvas, int resId, Rect rect) {
		Bitmap ninePatchBitmap = BitmapFactory.decodeResource(res, resId);
		NinePatch patch = new NinePatch(ninePatchBitmap, ninePatchBitmap.getNinePatchChunk(), null);
		patch.draw(canvas, rect);
	}

	protected BookIconInfo loadImageFromUrl(Context context, String imageUrl,
			String bookName, int iType) {
		int width;
		int height;
		width = DISPLAY_W_LARGE;
		height = DISPLAY_H_LARGE;
		// The cover is read from the file at imageUrl. Any exception leaves icon null, and an
		// OutOfMemoryError also empties the soft cache.
		CoverParser cpParser = ParserFactory
				.createCoverParser(imageUrl);
		Drawable icon = null;
		try {
			icon = cpParser.getIcon(iType);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			clearCache();
		}
		BookIconInfo mCover = null;
		if (icon != null) {
			// The cast expects the parser to return a BitmapDrawable, as XbkCoverParser does.
			mCover = resizeBitmap(context, ((BitmapDrawable) icon).getBitmap(),
					width, height, bookName, false);
		}
		return mCover;
	}

	/**
	 * The key is just the subject number as a decimal string, which getSubject later parses back.
	 */
	public static String generateSecKey(int sub, int dataType) {
		return "" + sub;
	}

	public static int getDataType(String key) {
		int num = Integer.parseInt(key);
		return num % cover_ids.length;
	}

	public static int getSubject(String key) {
		int num = Integer.parseInt(key);
		return num % cover_ids.length;
	}

}
