/*
 * Loads the picture frames of the current page from the native data provider and turns packed
 * coordinate data into Android rectangles. The constructor copies each frame's image bytes,
 * coordinates and type into ResFrame entries that callers fetch by index and draw. getFrameRects
 * asks the provider for rectangles of several frame sub-types, unpacks them with pointToRect and
 * hands two lists to an ImageZoomView. DDAIFrame holds the type and sub-type codes passed to the
 * provider.
 */
package com.hp.diandu.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.hp.diandu.imagezoom.ImageZoomView;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.util.ArrayList;

public class FrameInfo {
	private static final String TAG = "ResInfo";
	private int resNum;
	private ResFrame[] resFrame;
	
	public class DDAIFrame
	{
		//结构类型
		public static final int TEXT = 1;//文本类型
		public static final int VIDEO = 2;//视频类型
		public static final int FLASH = 3;//动漫类型
		public static final int PHOTO = 4;//图片
		public static final int AUDIO = 5;//音频类型
		
		/**
		 * Sub-type codes only mean something together with their parent type: MBR_SM_* values go
		 * with MBR and HYPLINK_SM_* values with HYPLINK, and both sets start at 1.
		 */
		public static final int MBR = 6; //蒙版学习
		// 蒙版学习结构类型
		public static final int MBR_SM_ZHISHIDIAN = 1;
		public static final int MBR_SM_WENBEN = 2;
		public static final int MBR_SM_XIEZUO = 3;// 造句写作类型
		public static final int MBR_SM_ZIJIE = 4;
		public static final int MBR_SM_CIJIE = 5;
		public static final int MBR_SM_JUJIE = 6;
		public static final int MBR_SM_DUANJIE = 7;
		
		public static final int EDIT = 257;//可编辑区
		public static final int HYPLINK = 258;//超链接类型
		public static final int HYPLINK_SM_PAGE = 1;//超链接页面切换
		public static final int HYPLINK_SM_WEB = 2;
		public static final int HYPLINK_SM_MAIL = 3;
		public static final int HYPLINK_SM_SHENGCI = 4;
		public static final int HYPLINK_SM_ZIJIE = 6;
		public static final int RECORD = 259;//录制类型
		public static final int EXEXPLAIN = 7;//点读附加数据,习题中提示类点读附加数据
		
		public static final int GAMEDATA = 8;//点读附加数据,互动游戏数据
		public static final int MULTSTUDY = 9;
		public static final int STUDYWORD = 10;//词汇描红
		public static final int READTEXT = 11;//文本朗读
	}
	
	/**
	 * One frame holds its type, its encoded image bytes and its rectangle. The rectangle starts as
	 * an empty Rect that the four-int setRect fills in place, while the Rect overload replaces it
	 * with the caller's object.
	 */
	public class ResFrame { 
		private int type;
		private byte[] bitmap;
		private Rect rt = new Rect();
		
		public byte[] getBitmapBuf() {
			return bitmap;
		}
		
		public void setBitmapBuf(byte[] bitmap) {
			this.bitmap = bitmap;
		}
		public void setRect(Rect rtRect){
			rt = rtRect;
		} 
		
		/**
		 * Parameter order is left, right, top, bottom, not Rect's usual left, top, right, bottom.
		 */
		public void setRect(int left,int right, int top, int bottom){
			rt.left = left;
			rt.right = right;
			rt.top = top;
			rt.bottom = bottom;
		} 
		public Rect getRect(){
			return rt;
		} 
		
		public void setType(int t){
			type = t;
		} 
		public int getType(){
			return type;
		} 
		
		/**
		 * Decodes the stored bytes on each call, scales the whole image into dstRect and recycles
		 * the bitmap at once, so no decoded bitmap is kept between draws.
		 */
		public void draw(Canvas canvas, Rect dstRect) {
			Bitmap icon = BitmapFactory.decodeByteArray(getBitmapBuf(), 0, getBitmapBuf().length); 
			Rect srcRt = new Rect(0,0,icon.getWidth(),icon.getHeight());
			canvas.drawBitmap(icon, srcRt, dstRect, null);

			icon.recycle(); 
		}

	};
	
	public FrameInfo(NdkDataProvider dp) {
		resNum = dp.NdkGetDDAIPicFrameNum();
		resFrame = new ResFrame[resNum]; 
		
		// A frame with no image or no coordinates is skipped, leaving a null slot, so getResFrame
		// can return null for an index inside length().
		for (int i=0; i<resNum; i++) {
			ResFrame rFrame = new ResFrame();
			byte[] bitmapBuf = dp.NdkGetDDAIPicBmp(i);
			if(bitmapBuf == null){
				continue;
			}
			int[] rt = dp.NdkGetDDAIPicCoord(i);
			if(rt == null){
				continue;
			}
			int type = dp.NdkGetDDAIFrameType(i);
			
			ConstPara.logd(TAG, "int [] NdkGetDDAIPicCoord");
			ConstPara.logd(TAG, "byte [] NdkGetDDAIPicBmp");
			rFrame.setType(type);
			rFrame.setBitmapBuf(bitmapBuf);
			// The provider's four coordinates are taken as left, right, top, bottom in that order.
			rFrame.setRect(rt[0], rt[1], rt[2], rt[3]);
			resFrame[i] = rFrame;
		}
	}
	
	public ResFrame getResFrame(int index) {
		if (index >= length() || index < 0)
			return null;

		return resFrame[index];
	}

	public int length() {
		return resNum;
	}
	
	public void printf(){
		for (int i=0; i<length(); i++) {
			ResFrame rf = getResFrame(i);
			if (rf == null) {
				continue;
			}
			Rect rt = rf.getRect();
			int type = rf.getType();
			ConstPara.logd(TAG, "type = "+ type);
			ConstPara.logd(TAG, "left = " +rt.left + ", right = " + rt.right + ", top = " + rt.top + ", bottom = " + rt.bottom);
		}
	}
	
	/**
	 * Each int packs a point, with x in the low 16 bits and y in the high 16 bits; for topleft
	 * 0x00200010 the rect gets left 16 and top 32. Shift binds tighter than &, so the high half is
	 * shifted down before masking.
	 */
	public static Rect pointToRect(int topleft, int rightbottom)
	{
		Rect rect = new Rect();
		rect.left = topleft & 0x0000ffff;
		rect.top = topleft >> 16 & 0x0000ffff;
		rect.right = rightbottom & 0x0000ffff;
		rect.bottom = rightbottom >> 16 & 0x0000ffff;

		return rect;
	}
	
	public static void getFrameRects(ImageZoomView zoomView)
	{
		if(zoomView == null){ 
			ConstPara.logd(TAG, " getFrameRects zoomView == null");
			return ;
		}
		// The provider returns flat int arrays with two ints per rectangle; a trailing unpaired
		// int is ignored by the length/2 bound.
		int[] rect_Zi = NdkDataProvider.NdkDDAIGetFrameRects(DDAIFrame.MBR, DDAIFrame.MBR_SM_ZIJIE);
		int[] rect_Ci = NdkDataProvider.NdkDDAIGetFrameRects(DDAIFrame.MBR, DDAIFrame.MBR_SM_CIJIE);
		int[] rect_Ju = NdkDataProvider.NdkDDAIGetFrameRects(DDAIFrame.MBR, DDAIFrame.MBR_SM_JUJIE);
		int[] rect_ZiLink = NdkDataProvider.NdkDDAIGetFrameRects(DDAIFrame.HYPLINK, DDAIFrame.HYPLINK_SM_ZIJIE);
		

		// 将得到的矩形数据全部放到列表里面
		ArrayList<Rect> list_Zi = new ArrayList<Rect>();
		ArrayList<Rect> list_Ju = new ArrayList<Rect>();
		

		if (rect_Zi != null) {
			ConstPara.logd(TAG, "rect_Zi Num="+rect_Zi.length);
			for (int i = 0; i < rect_Zi.length/2; i++) {
				Rect rect = pointToRect(rect_Zi[2 * i], rect_Zi[2 * i + 1]);
				
				list_Zi.add(rect);
			}
		}
		// ZIJIE hyperlink and CIJIE rectangles are added to list_Zi along with the MBR ZIJIE ones;
		// only JUJIE rectangles go to list_Ju.
		if (rect_ZiLink != null) {
			ConstPara.logd(TAG, "rect_ZiLink Num="+rect_ZiLink.length);
			for (int i = 0; i < rect_ZiLink.length/2; i++) {
				Rect rect = pointToRect(rect_ZiLink[2 * i], rect_ZiLink[2 * i + 1]);
				
				list_Zi.add(rect);
			}
		}
		if (rect_Ci != null) {
			ConstPara.logd(TAG, "rect_Ci Num="+rect_Ci.length);
			for (int i = 0; i < rect_Ci.length/2; i++) {
				Rect rect = pointToRect(rect_Ci[2 * i], rect_Ci[2 * i + 1]);
				
				list_Zi.add(rect);
			}
		}
		
		if (rect_Ju != null) {
			ConstPara.logd(TAG, "rect_Ju Num="+rect_Ju.length);
			for (int i = 0; i < rect_Ju.length/2; i++) {
				Rect rect = pointToRect(rect_Ju[2 * i], rect_Ju[2 * i + 1]);
				
				list_Ju.add(rect);
				}
		}
		zoomView.setFrameRectZi(list_Zi);
		zoomView.setFrameRectJi(list_Ju);
	}
}
