/*
 * Draws a shelf book cover as an ImageView with up to three overlays: a delete icon in shake mode,
 * a translucent title band holding the book name in at most two lines, and a corner tag bitmap for
 * books whose data type is 1. setImageInfo copies the title and decides whether the band and tag
 * appear. onDraw treats titleBgRect and outTagRect only as on/off switches and draws at fixed
 * positions taken from the measured size. In shake mode, an ACTION_DOWN inside the delete icon's
 * last drawn bounds calls the OnDeleteIconClick listener, and the event still goes on to normal
 * ImageView handling.
 */
package com.hp.classes.tongbu.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.hp.classes.tongbu.info.BookIconInfo;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.List;

public class BookImageView extends ImageView {

    private static final String TAG = "BookImageView";

    private boolean shakeMode = false;

	/**
	 * Pixel insets: the delete icon and title band start left_gap from the left, and the tag's
	 * right edge sits right_gap in from the measured width.
	 */
	private static final int left_gap = 69;
	private static final int right_gap = 70;
    private static final int top_gap = 0;
    private Drawable controlIcon =null;
    /**
     * setControlXY sets these so the icon is centred on a point, but onDraw reads only
     * controlOffsetY; x is fixed at left_gap.
     */
    private int controlOffsetX=0;
    private int controlOffsetY=0;
    private int controlOffsetW=0;
    private int controlOffsetH=0;
    /**
     * Defaults kept when the dimension resource resolves to 0 px. textSizeSP sets the paint size,
     * and textSizePX drives line spacing and vertical centring.
     */
    private int textSizePX = 35;
    private float textSizeSP = 18;
    /**
     * Used both as horizontal padding inside the title band and as extra gap between wrapped
     * lines.
     */
    private int textSpace = 10;
    private Bitmap tagBitmap;

    private BookIconInfo mBookIconInfo;
    
    private PaintFlagsDrawFilter mDrawFilter = null;

    private OnDeleteIconClick onDeleteListener = null;

    /**
     * Holds only a scaled tag size; its origin stays at 0,0.
     */
    private Rect dstTagRect;

    /**
     * onDraw only tests this for null; the band itself is drawn at fixed coordinates.
     */
    private Rect titleBgRect;

    /**
     * Computed in setImageInfo, but onDraw only checks that it is non-null and draws the tag at
     * the bitmap's own size.
     */
    private Rect outTagRect;

    private String title;

    private Paint bgPaint = null;

    public BookImageView(Context context) {
        super(context);
        init();
    }
    
    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public BookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        controlIcon = this.getResources().getDrawable(R.drawable.del);
        controlOffsetX = 5;
        controlOffsetY = 5;
        controlOffsetW = controlIcon.getIntrinsicWidth();
        controlOffsetH = controlIcon.getIntrinsicHeight();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // ARGB black with alpha 0x90 (144 of 255), which gives a semi-transparent band.
        bgPaint.setColor(0x90000000);

      //以像素为单位
        int size = this.getResources().getDimensionPixelOffset(R.dimen.shelf_book_name_text_size);
        float textFSize = this.getResources().getDimension(R.dimen.shelf_book_name_text_size);
        if(size!=0){
        	textSizePX = size;
        	textSizeSP = textFSize;
        }
        
      //以像素为单位
        size = this.getResources().getDimensionPixelOffset(R.dimen.shelf_book_name_text_space);
		if(size!=0){
			textSpace = size;
		}
        BitmapDrawable tagDrawable = (BitmapDrawable)this.getResources().getDrawable(R.drawable.tag_fudao);
        tagBitmap = tagDrawable.getBitmap();
        
        // inJustDecodeBounds reads only the image dimensions without allocating pixels.
        BitmapFactory.Options tagOpts = new BitmapFactory.Options();
        tagOpts.inJustDecodeBounds = true;
        
        BitmapFactory.decodeResource(this.getResources(),R.drawable.tag_fudao, tagOpts);
        int srcTagWidth = tagOpts.outWidth;
        int srcTagHeight = tagOpts.outHeight;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeResource(this.getResources(),R.drawable.cover_yuwen, options);
        int srcHeight = options.outHeight;
        int dstHeight = getResources().getDimensionPixelOffset(R.dimen.image_display_small_height);

        // The tag is scaled by the same factor that maps the cover's height to
        // image_display_small_height, and its aspect ratio is kept. For a 400-high cover, a 200
        // target and a 60x80 tag: height 200*80/400=40, width 40*60/80=30.
        int dstTagHeight = (int) ((float)dstHeight * srcTagHeight/(float)srcHeight);
        int dstTagWidth = (int) ((float)dstTagHeight * srcTagWidth/(float)srcTagHeight);

        dstTagRect = new Rect(0, 0, dstTagWidth, dstTagHeight);
        
        // Adds anti-aliasing and bitmap filtering to everything drawn through the canvas in
        // onDraw.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Centres the icon on the given point. Point (10,20) with a 40x30 icon gives offsets (-10,5).
     */
    private void setControlXY(int offsetX, int offsetY) {
        controlOffsetX = offsetX - controlOffsetW / 2;
        controlOffsetY = offsetY - controlOffsetH / 2;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas);

        int nWidth = getMeasuredWidth() - right_gap;
        int nHeight = getMeasuredHeight();

        canvas.setDrawFilter(mDrawFilter);
        
        if (shakeMode) {
            	// Adding the scroll offsets keeps the icon in the same place on screen when the
            	// view content is scrolled.
            	int x = getScrollX();
                int y = getScrollY();
                x = x + left_gap;//margin
                y = y + controlOffsetY;
                // These bounds are the ones onTouchEvent tests, so a tap only hits the icon after
                // it has been drawn in shake mode.
                controlIcon.setBounds(x, y, x + controlOffsetW, y + controlOffsetH);
                controlIcon.draw(canvas);
        } 

        if (titleBgRect != null) {
        	// A fixed 314x100 strip starting at x=69 and ending at the bottom edge; for a measured
        	// height of 500 it spans y 400 to 500.
        	Rect rc = new Rect(69, nHeight-100, 69+314, nHeight);
            canvas.drawRect(rc, bgPaint);
        	
            drawBookTitle(canvas, rc, title);
        }
        
        if (outTagRect != null) {
            // Right-aligned at nWidth and touching the top, at the tag bitmap's native size rather
            // than dstTagRect.
            Rect rc = new Rect(nWidth-tagBitmap.getWidth(), 0, nWidth, tagBitmap.getHeight());

        	canvas.drawBitmap(tagBitmap, null, rc, null);
        }
    }

    /**
     * postInvalidate queues a redraw, so this can be called from a non-UI thread.
     */
    public void setShakeMode(){
    	shakeMode = true;
    	postInvalidate();
    }
    public void clearShakeMode(){
    	shakeMode = false;
    	postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断用户是否点击了控制点
        if (shakeMode) {
            // Only the press is checked, so the delete listener fires on touch down, and the
            // normal click handling below still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int)event.getX();
                int y = (int)event.getY();
                if (controlIcon.getBounds().contains(x, y)) {
                    if (onDeleteListener != null) {
                        onDeleteListener.onClick();
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }


    public void setOnDeleteIconClickListener(OnDeleteIconClick listener) {
        onDeleteListener = listener;
    }

    public interface OnDeleteIconClick {
        public void onClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * With null info, the earlier title and tag state stay as they were and no redraw is
     * requested. For data type 1 the tag rect hugs the icon rect's top-right: for an icon rect
     * with left 10, top 20 and width 300 and a 30x40 tag, the result is (280,20,310,60).
     */
    public void setImageInfo( BookIconInfo iconInfo)
    {
    	mBookIconInfo = iconInfo;
    	if( mBookIconInfo != null )
    	{
    		titleBgRect = mBookIconInfo.getTitleRect();
    		title = mBookIconInfo.getBkTitle();
    		if(mBookIconInfo.getDataType()== 1) //guide
    		{
    			int xOft = mBookIconInfo.getBkIconRect().width() - dstTagRect.width();
    			int xOrg = mBookIconInfo.getBkIconRect().left;
    			int yOrg = mBookIconInfo.getBkIconRect().top;
    			  
    			outTagRect = new Rect(xOrg + xOft, yOrg, xOrg + xOft + dstTagRect.width(), dstTagRect.height() + yOrg);
    		    
    		}
    		else
    			outTagRect = null;
    		// Centres the delete icon on the icon rect's top-left corner; its postInvalidate is
    		// also what redraws the new title and tag.
    		setControlXY(mBookIconInfo.getBkIconRect().left, mBookIconInfo.getBkIconRect().top);//margin
    	}

    }
    
    public BookIconInfo getImageInfo( )
    {
    	return mBookIconInfo;
    }

    /**
     * If the whole name fits in maxWidth (rect width minus textSpace), it is drawn as one centred
     * line. Otherwise the lines start hSpace/2 in, the first baseline sits textSizePX+textSpace
     * down, and each later line drops by the same step. Example: width 314, space 10, text 204
     * wide gives oftX 50+5=55; height 100 with size 35 gives oftY 32+35=67.
     */
    void drawBookTitle(Canvas canvas,Rect rt,String bookName)
    {
    	TextPaint paint = new TextPaint();
    	paint.setAntiAlias(true); 
    	paint.setTextSize(textSizeSP);
    	paint.setColor(Color.WHITE);
    	// Draw string
    	String text = bookName;
    	float width = paint.measureText(text);
    	float oftX;
    	float oftY;
    	
    	int hSpace = textSpace;
    	int vSpace = textSizePX + textSpace;
    	
    	int maxWidth = rt.width() - hSpace;
    	int maxHeight = rt.height();
    	
    	if(width < maxWidth){
    		oftX = (maxWidth - width)/2 + (float)(hSpace/2);
    		oftY = (maxHeight - textSizePX)/2 + textSizePX;
    	}else
    	{
    		oftX = hSpace/2;
    		oftY = vSpace;
    	}
    	
    	oftX += rt.left;
    	oftY += rt.top;
    	
		// At most two lines, and the second is ellipsized if the rest is still too long.
		List<String> outputList = breakTextIntoLines(text, maxWidth, 2, paint);
		canvas.save();	
		canvas.translate(oftX, oftY);
		
		for (int i = 0; i< outputList.size(); i++ )
		{			
			String str = outputList.get(i);
			canvas.drawText(str, 0, i*vSpace , paint);
		}
		canvas.restore();
		
    }
/**
 * 按最大宽度把文本分成最多 maxLine 行，最后一行过长时以省略号结尾
 * 
 */
     List<String> breakTextIntoLines(String text,float maxWidth,int maxLine,TextPaint paint) 
     {  
  		// Null text yields an empty list, so nothing is drawn.
  		List<String> outList = new ArrayList<String>();  
         int start = 0, count = 0;  
         if (text!= null){ 
        	 int textSize = text.length();
        	 int len;
             // count is 1 on the first pass; the pass where it equals maxLine ellipsizes the whole
             // remainder instead of cutting it, which bounds the loop even when breakText returns
             // 0.
             while (count++ < maxLine){
            	 String inText = text.substring(start);
                 len = paint.breakText(inText, true, maxWidth,null);  
                 
                 if( count == maxLine)
                 { //last line. break text add ...
                	 outList.add(TextUtils.ellipsize(text.substring(start),paint,maxWidth,TextUtils.TruncateAt.END).toString());
                	 break;
                 }
                 else 
                 {
	                // When the remainder fits on this line, it is added whole and the loop ends
	                // early, so short titles give one entry.
	                if(start+len>=textSize){
	               		outList.add(text.substring(start));
	               		break;
	                }
	               	else{
	                    outList.add(text.substring(start, start+len ));  
	                    start =start+len; 
	               		
	               	}
                 }
             }  
         }  
         
         return outList;  
     }  

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
    }
	
}
