/*
 * Process-wide map from string keys, such as those built by generateKey, to Drawables, held in
 * static state with no locking.
 */
package com.hp.classes.tongbu.info;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IconCache {
    private static Map<String, Drawable> imageCache = new HashMap<String, Drawable>();

    public static Drawable getValue(String key){
    	return imageCache.get(key);
    }

    public static void putValue(String key,Drawable obj){
    	imageCache.put(key, obj);
    }

    /**
     * Every cached value must be a BitmapDrawable, because each one is cast before its bitmap is
     * recycled. Absent or already recycled bitmaps are skipped, a gc is requested after each
     * recycle, and the map is emptied at the end.
     */
    public static void clearCache(){
    	if (null != imageCache){
	        Set<String> keySet = imageCache.keySet();
	        Iterator<String> sIterator = keySet.iterator();
	        while (sIterator.hasNext()){
	            Drawable drawable = imageCache.get(sIterator.next());
	            if (drawable != null && ((BitmapDrawable)drawable).getBitmap() != null &&
	                !((BitmapDrawable)drawable).getBitmap().isRecycled()){
	                ((BitmapDrawable)drawable).getBitmap().recycle();
	                System.gc();
	            }
	        }
	        imageCache.clear();
    	}
    }

    public static String generateKey(int subject,int style, int size) {
    	StringBuilder sb = new StringBuilder("");
    	// The numbers are joined with "_" between them. For example, subject 1, style 2 and size 30
    	// give "1_2_30".
    	sb.append(subject).append('_').append(style).append('_').append(size);
    	return sb.toString();
    }
}
