/*
 * A read-only EditText that turns taps and drags into a highlighted word or character range and,
 * when a highlighted range is tapped again, opens a QuickAction popup offering lookups of that
 * text. onTouchEvent drives the flow: ACTION_DOWN records the word under the finger as an anchor
 * (selStart, str_len), or opens the popup if the tap lands inside the current range. ACTION_UP
 * without a quick flick selects the word under the finger, and ACTION_MOVE extends the range
 * forward or backward from the anchor. The word finders report boundaries through the shared
 * mStart/mStop fields, and setSelectTextBg repaints the single highlight span. getSelectString and
 * DictJumpDialog read the same selStart, selEnd, str_len and len fields that the touch handler
 * writes.
 */
package com.lanrito.androidwebviewselection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.diandudatongbu.learnchinese.ChineseInfoActivity;
import com.hp.diandudatongbu.learnchinese.Const;
import com.hp.diandudatongbu.learnchinese.HanZiActivity;
import com.hp.diandudatongbu.learnchinese.ReadData;
import com.hp.diandudatongbu.learnchinese.StaticInformation;

import java.io.UnsupportedEncodingException;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Implements OnDismissListener so that closing the popup by any route clears mContextMenuVisible.
 */
public class HpTextView  extends EditText implements QuickAction.OnDismissListener{
	
	
	private Timer count;
	protected static final int TIME_OUT = 1;
	QuickAction mContextMenu = null;
	private long lastClickTime = 0;
	private String lastSelWord = ""; 
	/**
	 * Guards DictJumpDialog so a popup is not rebuilt while one is showing; it is cleared by an
	 * item click, dismissListWin and onDismiss.
	 */
	private boolean mContextMenuVisible = false;

    private boolean bTiaoCha = false;
	public Context mContext;

	 
	private Rect displayRect = new Rect();
	private String TAG = "myTextView";
	private String selectText=null;
	/**
	 * Editable text cached at every touch event; getSelectString and removeSelectString do nothing
	 * until it has been set by a first touch.
	 */
	private Spannable mText=null;
	private String selWord=null;
	private StaticInformation info; 
	/**
	 * Length of the word under the finger at the anchor; a backward drag keeps that whole word in
	 * the range by ending it at selStart + str_len.
	 */
	public int str_len = 0;
	/**
	 * Length of the word at the far end of a backward drag; the range then starts at selEnd - len.
	 */
	int len = 0;
	/**
	 * Anchor start offset (start of the word touched first); selEnd is the end of the word at the
	 * other end of the range.
	 */
	private int selStart = 0;
	private int selEnd = 0;
    private int selTextStart = 0;
    private int selTextEnd = 0;
    private String selText = "";
    /**
     * Half-open bounds [mStart, mStop) written by getWordForDictionary and getWordForDictionarys
     * whenever they return a word.
     */
    private int mStart = 0;
    private int mStop = 0;
	private boolean bIsActionDown = false;
	public boolean isSelectedText = false;
	private boolean isCanSelect = true;
    private View listwinParent = null;
	int xp;
	String StrArry[]= null;
	int DictID[] = null;
	private int off;
	/**
	 * Millisecond timestamp set by callers; touches within 500 ms of it go straight to the
	 * superclass.
	 */
	long mChangeTextTime = 0;
    
    /**
     * True for the three CJK ideograph blocks; such characters are selected one at a time instead
     * of being grown into a word.
     */
    private boolean isChinese(char c) {  
       Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);  
       if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
        	|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
            || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A){  
           return true;  
       }  
       return false;  
    }
	 
	public void setChangeTextTime(long val){
		mChangeTextTime = val;
	}
 
	public View getListwinParent() {
		return listwinParent;
	}

	public void setListwinParent(View listwinParent) {
		this.listwinParent = listwinParent;
	}
	public int getSelTextStart(){
		return selTextStart;
	}
	
	public void setSelTextStart(int selTextStart){
		
		this.selTextStart = selTextStart;
	}
	
	public int getSelTextEnd(){
		return selTextEnd;
	}
	
	public void setSelTextEnd(int selTextEnd){
		
		this.selTextEnd = selTextEnd;
	}

	public String getSelText() {
		return selText;
	}


	public void setSelText(String selText) {
		this.selText = selText;
	}
    public void setIsCanSelect(boolean isCanSelect){
    	
    	this.isCanSelect = isCanSelect;
    }
	public HpTextView(Context context) {
		
		super(context);
        mContext = context;
		initialize();
	}
	
	public HpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        info = new StaticInformation();
		initialize();
	}
	
	/**
	 * Highlight colour 0 makes the platform selection highlight invisible, so only the
	 * BackgroundColorSpan from setSelectTextBg shows.
	 */
	private void initialize() {
		
		setGravity(Gravity.TOP);
		if (getSelectionEnd()== getSelectionStart()){
			
			setCursorVisible(false);
			 
		}
		
		setSelTextStart(0);
		setSelTextEnd(0);
		
		setHighlightColor(0);
	}

	/**
	 * Returning false turns off keyboard editing while the EditText still supports Selection on
	 * its text.
	 */
	protected boolean getDefaultEditable() {
		
	    return false;
	
	}
	
	protected MovementMethod getDefaultMovementMethod() {
		
		 return   super.getDefaultMovementMethod();
	
	}
	private float getGap(float x0, float x1, float y0, float y1) {

	    return (float) Math.hypot(x0 - x1, y0 - y1);  
	}
	
	
	/**
	 * True when the two points are under 20 px apart; e.g. a move from (0,0) to (12,15) measures
	 * about 19.2 and counts as too small.
	 */
	public boolean isMoveTooSmall(float x0, float x1, float y0, float y1)
	{
		boolean ret = false;
	
		if (getGap(x0, x1, y0, y1) < 20.0f)
		{
			ret = true;
		}
		
		return ret;
	}
	
	long actionDown = 0;
	int isMove = -1;
    float downX = 0,downY = 0;

    
	/**
	 * Always finishes by returning the superclass result, so default handling still runs after
	 * this bookkeeping; with isCanSelect false nothing is tracked.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
		if (!isCanSelect)
		{
			return super.onTouchEvent(event);
		}
		// ignore touches shortly after the text was changed
		if(mChangeTextTime>0)
		{
			if (System.currentTimeMillis() - mChangeTextTime< 500){
				return super.onTouchEvent(event);
			}
			// Once the 500 ms window has passed the timestamp is zeroed, so this check is skipped
			// until a caller sets it again.
			mChangeTextTime = 0;
		}

	    int action = event.getAction();
	    Layout layout = getLayout();
	    mText = getEditableText();

	    if (!isEnabled()) 
	    return  false;
    
	    float x  = event.getX();
	    float y  = event.getY();  
	    switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	 
	        	actionDown = System.currentTimeMillis();
	        	downX =    x;
	        	downY =    y;
	        	isMove = 0; 
	        	// No range is selected, so this touch only records the anchor word.
	        	if (getSelectionEnd() == getSelectionStart() )
	        	{ 
	        		
	        		bIsActionDown = false;  
		    	    int xPostion = (int)event.getX();  
		    	    int yPostion = (int)event.getY();  
 
		    	    str_len=0;
		    	    // Scroll is added because getLineForVertical takes content coordinates, not
		    	    // view coordinates.
		    	    int line = layout.getLineForVertical(getScrollY() + (int)event.getY());   
		  
		    	     off = getOffsetByXpostion(mText, line, (int)event.getX());
		    	    // An offset of -1 means the finger is right of the line's text (or the line is
		    	    // empty), so the highlight is cleared.
		    	    if (off >= 0){
		    	    	
		    	    	// Collapses the selection to the tapped offset because
		    	    	// getWordForDictionary expands around getSelectionEnd.
		    	    	Selection.setSelection(getEditableText(), off); 
			    	    selWord = getWordForDictionary(mText, (int)event.getX(), line);   
			    	    if (selWord != null)
							{ 
								str_len = selWord.length(); 
							    // Only the anchor start is recorded here; selEnd is set later by
							    // ACTION_UP or ACTION_MOVE.
							    selStart = mStart; 
							}
		    	    	 
		    		}
		    		else{ 
		    			
		    			removeSelectString();
		    			setSelectTextBg(false, 0, getEditableText().length());
		    			 
		    		}
		    	    
		    	    setCursorVisible(false);
		    	    
	        	}
	        	else{
	        		 
	        		bIsActionDown = false;
		    	    int line = layout.getLineForVertical(getScrollY() + (int)event.getY());  
		    	    
		    		off = getOffsetByXpostion(mText, line, (int)event.getX());
		    		// Tap inside a forward range [selStart, selEnd) opens the popup.
		    		if ((getSelectString() != null) 
		    				&& (off >= selStart)  &&
		    				off < selEnd   )
		    		{
						displayRect.left = (int)event.getX();
						displayRect.top = (int)event.getY();
						// The popup is anchored to a fixed 200 x 300 box whose top-left corner is
						// the touch point.
						displayRect.right = displayRect.left + 200;
						displayRect.bottom = displayRect.top + 300;
		    			DictJumpDialog(); 
		    		}
		    		else if ((getSelectString() != null) 
		    				&&(off < (selStart + str_len))  
		    				&& (off >= (selEnd-len)))
		    		{
		    			displayRect.left = (int)event.getX();
						displayRect.top = (int)event.getY();
						displayRect.right = displayRect.left + 200;
						displayRect.bottom = displayRect.top + 300;
		    			DictJumpDialog(); 
		    		 
		    		}
		    		else 
		    		{
		    			bIsActionDown = false;
		    			// A tap outside the current range re-anchors on the new word and clears
		    			// the highlight.
		    			getOffsetagain(event);
		    			setSelectTextBg(false, 0, getEditableText().length());
		    			
		    		}

	        	}
	    	    
	            break;
	            
	        case MotionEvent.ACTION_UP:
	        	
                if (getSelectionEnd() == getSelectionStart())
                {
                	
                	// isMove is 1 only after a quick flick, in which case the selection is left
                	// unchanged.
                	if (isMove == 1)
                	{  
                	    
                	}
                	else
                	{
        	        	setCursorVisible(true);
           		    	int line = layout.getLineForVertical(getScrollY() + (int)event.getY());   
           		    	off = getOffsetByXpostion(mText, line, (int)event.getX());
           		    	 
           		    	 
           		    	 
           			  if (off >= 0)
           			  {   
           				  	Selection.setSelection(getEditableText(), off);   
           					selWord = getWordForDictionary(mText, (int)event.getX(), line);          		    	    
           					if (selWord != null){    

    	                		selStart = mStart;
    	                		selEnd = mStop;       
    	                		
    	                		// E.g. tapping inside "hello" at offsets 10..15 sets selStart 10,
    	                		// selEnd 15 and highlights and selects [10, 15).
    	                		setSelectTextBg(true, selStart, selEnd);
    	                		Selection.setSelection(getEditableText(), selStart, selEnd);
    	                	
           					} 
           		    	}
           			  else
           			  {   
           			     removeSelectString();
          			     setSelectTextBg(false, 0, getEditableText().length());
           		    }
           			  
           			  bIsActionDown = false;
                	}
                	
                	
	            }
                
	            break;
	            
	        case MotionEvent.ACTION_MOVE:  
	        	
	        	// A small move only resets isMove to 0; no selection work is done.
	        	if (isMoveTooSmall(x, downX, y, downY))
	        	{ 
	        		
	        		isMove = 0;
	        		break;
	        		
	        	}
	        	else
	        	{  
			        	// A move of more than 20 px within 300 ms of the down event counts as a
			        	// flick and changes nothing; after 300 ms actionDown is zeroed, so every
			        	// later move passes this test and extends the range.
			        	if (System.currentTimeMillis() - actionDown < 300)
			        	{ 
			        		isMove = 1; 
			        		break;
			        	}
			        	else
			        	{
			        		actionDown = 0;   
			        	}
	        	}
	        	
	        	 
	        	if (isMove != 1)
	        	{ 
                   
		        	setCursorVisible(true);
		    	    int line = layout.getLineForVertical(getScrollY() + (int)event.getY());   
		    	    int curoff = getOffsetByXpostion(mText, line, (int)event.getX());
		    	  
		    	    if (  (curoff >= 0) && (selStart >= 0))  
		    	    {
		    	    	// Forward drag: the selection runs from the anchor to the finger, and
		    	    	// getWordForDictionary expands around the finger so mStop becomes the end
		    	    	// of the word under it.
		    	    	if (curoff >= selStart)
		    	    	{		    
	    	    		
				    	    Selection.setSelection(getEditableText(), selStart, curoff);   	 
				    	    selWord = getWordForDictionary(mText, (int)event.getX(), line);
				    	    
				    	    
		    	    	}
		    	    	else if (curoff < selStart)
		    	    	{
		    	    		// Backward drag: the range ends at the end of the anchor word, clamped
		    	    		// to the text length.
		    	    		int end = selStart+str_len;	
		    	    		
		    	    		if( end > (getEditableText().toString().length()) ){
		    	    			end = getEditableText().toString().length();
		    	    		} 
		    	    		  
		    	    		Selection.setSelection(getEditableText(), curoff, end);   
		    	    		 
		    	    		// This finder reads getSelectionStart, which is now the finger offset.
		    	    		selWord = getWordForDictionarys(mText, (int)event.getX(), line);
		    	    	}
		    	    
		    	    	if (selWord != null)
	                	{
		    	    		 
		    	    		selEnd = mStop;
		    	    		// When the finger's word ends at or before the anchor, the range is
		    	    		// [selEnd - len, selStart + str_len); e.g. an anchor word at 20 with
		    	    		// str_len 4 and a finger word at 8..13 give len 5 and highlight [8,
		    	    		// 24).
		    	    		if (selStart >= selEnd)
		    	    		{  
		    	    			
		    	    			if(selWord.length()>1)
		    	    			{
		    	    				len=selWord.length();
		    	    			}
		    	    			else
		    	    			{
		    	    				len=selWord.length();
		    	    			}	
		    	    			setSelectTextBg(true, selEnd-len, selStart+str_len);
		    	    			Selection.setSelection(getEditableText(), selEnd-len, selStart+str_len);
		    	    		}
		    	    		else
		    	    		{    
		    	    			
		    	    			  // Forward case, e.g. anchor 20 and a finger word ending at 30
		    	    			  // highlight [20, 30).
		    	    			  setSelectTextBg(true, selStart, selEnd);
		    	    		 	  Selection.setSelection(getEditableText(), selStart, selEnd);		    	    		 	 
		    	    		}		  
	                	}	   
		    	    }
		    	   
		    	    else    
		    	    {   
		    	    	// The finger is past the line's text, or no anchor exists (selStart is -1
		    	    	// after removeSelectString), so everything is cleared.
		    	    	removeSelectString();
		    	    	setSelectTextBg(false, 0, getEditableText().length());
		    	    }  
	        	} 
	        	break; 
	    }
	    
	    
	    return super.onTouchEvent(event);
	}


	
	/**
	 * Same anchoring as the ACTION_DOWN path, but it sets bIsActionDown and, when the tap misses
	 * the text, collapses the selection to 0 instead of removing it.
	 */
	private void getOffsetagain(MotionEvent event){
		
		
		Layout layout = getLayout();
		mText = getEditableText();
		str_len=0;
		bIsActionDown = true;
		int line = layout.getLineForVertical(getScrollY() + (int)event.getY());
		
		off = getOffsetByXpostion(mText, line, (int)event.getX());
		 
		if (off >= 0)
		{
			
				Selection.setSelection(getEditableText(), off);
		    	 
	    	    selWord = getWordForDictionary(mText, (int)event.getX(), line);
		
				if (selWord != null)
				{
					str_len = selWord.length(); 
					selStart = mStart; 
				}
		}
		
		else
		{	 
			Selection.setSelection(getEditableText(), 0);
		}
		
		setCursorVisible(false);

	}
	
	/**
	 * Measures growing prefixes of the line with the view's Paint and returns k - 1 for the first
	 * prefix whose width reaches xpos; with chars 10 px wide on "abc", xpos 15 gives prefix "ab"
	 * (20) and returns 1. If xpos exceeds the full visible width, it returns -1 with no selection,
	 * or end - 1 with one, so a drag clamps to the last char; an empty line returns -1.
	 */
	private int getOffsetByXpostion(Spannable mText, int line, int xpos)  
	{     
		int off = -1;
		Layout layout = getLayout();
		Paint paint = getPaint();
	   
		
	    int start = layout.getLineStart(line);
	    int end =  layout.getLineVisibleEnd(line);    
	    String str;
	    if ( mText != null){
	    	
		    int x;
		    int k=start+1;
		    
		    str = TextUtils.substring(mText, start, end);  
		    // Width of the whole visible line, kept in the field xp and compared against xpos on
		    // each pass.
		    xp=(int)paint.measureText(str);  
		    
		    while ( k < (end+1) )
		    {
		    	str = TextUtils.substring(mText, start, k);
		        x = (int) (paint.measureText(str));
		        
		        if (x >= xpos){
		            return k-1;
		        }
		        else if (xpos > xp)
		        {
		        	if ( (getSelectionEnd() == getSelectionStart()) )
		        	{
		        		off = -1;
		        	}
		        	else
		        	{
		        		off = end - 1;
		        	}
		            
		            bIsActionDown = false;
		            return off;
		        }   
		        k++;
		    }
	    } 
	    return off;
	}

	
	/**
	 * Word at the selection start, used while dragging backward. Unlike getWordForDictionary, it
	 * starts from the selection start rather than the selection end.
	 */
	private String getWordForDictionarys(Spannable mText, int xpos, int line) {
		
	    // Expands from the selection start, which is the finger position during a backward drag.
	    String selectedWord = null; 
	    int startOffset = getSelectionStart();   
	    if (startOffset < 0)
	    {
	        return null;
	    }
	    
	    int start = startOffset;  
	    int end = startOffset; 
	    int len = mText.length(); 
	    
	    // A non-CJK char grows left and right over letters, decimal digits, modifier letters and
	    // the apostrophe (char 39).
	    if (!isChinese(mText.charAt(startOffset)) )
	    {
			while ((start > 0)  ) 
			{
				char ch = mText.charAt(start - 1);  
                int typeFor = Character.getType(ch);
                
                if (!(ch == 39 || typeFor == Character.UPPERCASE_LETTER || typeFor == Character.LOWERCASE_LETTER || typeFor == Character.TITLECASE_LETTER 
                	|| typeFor == Character.MODIFIER_LETTER || typeFor == Character.DECIMAL_DIGIT_NUMBER) 
                	)
                {
                	break;
                }
                else
                {
                	start--;
                } 
			}

		
			while ((end < len)   ) 
			{
				char ch1 = mText.charAt(end);
			    int typeFor = Character.getType(ch1);

				if (!(ch1 == 39 || typeFor == Character.UPPERCASE_LETTER || typeFor == Character.LOWERCASE_LETTER || typeFor == Character.TITLECASE_LETTER 
	                	|| typeFor == Character.MODIFIER_LETTER || typeFor == Character.DECIMAL_DIGIT_NUMBER) 
	                	)
	                {
	                	break;
	                }
	                else
	                {
	                	end++;
	                }
			} 
			
			// A run is rejected if it has no letter (e.g. "123"), is empty, or is longer than 48
			// chars.
			boolean hasLetter = false;
		    for (int k = start; k < end; k++) {
		            if (Character.isLetter(mText.charAt(k))) 
		            {
		                hasLetter = true;
		                break;
		            }
		    }
		
			if (!hasLetter) 
			return null;
		
			if (start == end) return null;
		
			if ((end - start) > 48) 	
			return null;
		
			mStart = start;
			mStop = end;
	    
			selectedWord = TextUtils.substring(mText, start, end);
			
	    }
	    else
	    {
	    	  	 
		    // A CJK char is selected alone as [startOffset, startOffset + 1).
		    mStart = startOffset;
		    mStop = mStart + 1;  
		    selectedWord = TextUtils.substring(mText, mStart, mStop);
				   
	    } 
	    
	    return selectedWord;

	}

	
	/**
	 * Same rules as getWordForDictionarys but anchored at getSelectionEnd; e.g. in "it's fine"
	 * with selection end 2 it walks left to 0 and right over the apostrophe and "s" to 4,
	 * returning "it's" with mStart 0 and mStop 4.
	 */
	private String getWordForDictionary(Spannable mText, int x, int line) {
		
	    String selectedWord = null; 
	    int startOffset = getSelectionEnd(); 
	    
	    if (startOffset < 0)
	    {
	        return null;
	    }
	    
	    int start = startOffset;  
	    int end = startOffset; 
	    int len = mText.length(); 
	    
	    
	    if (!isChinese(mText.charAt(startOffset)) )
	    {
	    
			while ((start > 0)  ) 
			{
				char ch = mText.charAt(start - 1);  
                int typeFor = Character.getType(ch);
                
                if (!(ch == 39 || typeFor == Character.UPPERCASE_LETTER || typeFor == Character.LOWERCASE_LETTER || typeFor == Character.TITLECASE_LETTER 
                	|| typeFor == Character.MODIFIER_LETTER || typeFor == Character.DECIMAL_DIGIT_NUMBER) 
                	)
                {
                	break;
                }
                else
                {
                	start--;
                }
                 
			}
		
			while ((end < len)   ) 
			{ 
				char ch1 = mText.charAt(end);
			    int typeFor = Character.getType(ch1);
			    
			    if (!(ch1 == 39 || typeFor == Character.UPPERCASE_LETTER || typeFor == Character.LOWERCASE_LETTER || typeFor == Character.TITLECASE_LETTER 
	                	|| typeFor == Character.MODIFIER_LETTER || typeFor == Character.DECIMAL_DIGIT_NUMBER) 
	                	)
	                {
	                	break;
	                }
	                else
	                {
	                	end++;
	                }
			}
			
		    boolean hasLetter = false;
		    for (int k = start; k < end; k++) {
		            if (Character.isLetter(mText.charAt(k))) 
		            {
		                hasLetter = true;
		                break;
		            }
		    }
		
			if (!hasLetter) 
			return null;
		
			if (start == end) return null;
		
			if ((end - start) > 48) 	
			return null;
		
			mStart = start;  
			mStop = end;
	    
			selectedWord = TextUtils.substring(mText, start, end);
			
	    }
	    else
	    {
	    	  	 
		    mStart = startOffset ;
		    mStop = mStart + 1;  
		    selectedWord = TextUtils.substring(mText, mStart, mStop);
				   
	    }
	 
	    
	    return selectedWord;
	}
	
	/**
	 * Rebuilds the whole text with the earlier background spans dropped and one span added, and sets
	 * it back into the view. A highlight uses R.color.fanxuan; clearing lays a color-0 span over
	 * [start, end) and resets selTextStart and selTextEnd to 0.
	 */
	public void setSelectTextBg(Boolean isSelected, int start, int end)
	{
		// Works on a copy so spans can be replaced before the whole text is set back.
		SpannableStringBuilder style = new SpannableStringBuilder(getEditableText());
		// Every background span is removed first, so at most one highlight exists at a time.
		for (BackgroundColorSpan span : style.getSpans(0, style.length(), BackgroundColorSpan.class)) {
			style.removeSpan(span);
		}
		
		if (isSelected){
			
			isSelectedText = true;
			style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.fanxuan)), start, end,  
	        		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			setSelTextStart(start);
			setSelTextEnd(end);
		}
		else
		{
			isSelectedText = false;
			style.setSpan(new BackgroundColorSpan(0), start, end,  
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			setSelTextStart(0);
			setSelTextEnd(0);
			
		}
			 
		// setText replaces the content, which is why the touch handler sets Selection only after
		// calling this method.
		setText(style); 
		postInvalidate();
	}
	
	// Shortens the string until its GBK encoding fits in iLen bytes
	public String CutStrintAsBytes(String src,int iLen)
	{
		String tmpsrc = src;
		int lastidx = tmpsrc.length();
		
		while (true) {
			try {
				// Each pass drops one trailing char until the GBK byte length is at most iLen;
				// e.g. 300 two-byte chars (600 bytes) with a limit of 500 end as 250 chars.
				for ( ; tmpsrc.getBytes("gbk").length > iLen; ){
					 
					tmpsrc = src.substring(0, lastidx - 1); 
					lastidx = tmpsrc.length(); 
				}
				
				return tmpsrc;
	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the highlighted text in either drag direction, capped at 500 GBK bytes; it is null
	 * until mText is set or when selStart or selEnd is negative.
	 */
	public String getSelectString(){
	
		if ( (mText != null) && (selStart >= 0) && (selEnd >= 0) ){
			
			if (selStart >= selEnd)
			{
				 
				selectText = TextUtils.substring(mText, selEnd-len, selStart+str_len); 
				selectText = CutStrintAsBytes(selectText, 500);

				
				return selectText; 
			}
			else if (selStart < selEnd){
				selectText = TextUtils.substring(mText, selStart, selEnd);
				selectText = CutStrintAsBytes(selectText, 500);
				
				return selectText;
			}
			else{
				 return selectText = null;
			}
			
		}
		return null;
	
	}

	/**
	 * Once the selection is removed, getSelectionStart and getSelectionEnd report -1, so
	 * getSelectString returns null and the drag check on selStart fails until a new anchor is set.
	 */
	public void removeSelectString()
	{
		if (mText != null){
	    	Selection.removeSelection(mText);
	    	selStart = getSelectionStart();
	    	selEnd = getSelectionEnd();
	    	selectText = null;
    	}
		
	}
	
	/**
	 * Acts only while a highlight exists and no popup is showing; a single leading newline is
	 * stripped from the text first.
	 */
	private void DictJumpDialog() { 
		
		if (isSelectedText){ 
			String temp = getSelectString();
			if (temp != null){
			   int index=temp.indexOf("\n");
			   if (index == 0){ 
		           temp =temp.substring(1,temp.length() );   
			   }
		  
			if (!mContextMenuVisible){ 
				 
	           lastSelWord = temp; 

				if (mContextMenu == null) { 
					mContextMenu = new QuickAction(getContext());
					
				}
				
				
				// Items use ids 1 to 3: id 1 is added for a single char that matches a head word
				// and differs from the current query, id 2 when LookupDict reports a head word,
				// and id 3 only when neither was added.
				ActionItem buttonOne = new ActionItem();
				buttonOne.setTitle(mContext.getString(R.string.jump_hzxx));
				buttonOne.setActionId(1);
				
				ActionItem buttonTwo = new ActionItem();
				buttonTwo.setTitle(mContext.getString(R.string.jump_kycb));
				buttonTwo.setActionId(2);
				
				ActionItem buttonThree = new ActionItem();
				buttonThree.setTitle(mContext.getString(R.string.jump_sxfy));
				buttonThree.setActionId(3);
			
				
				// A new QuickAction is built on every call, so items from earlier popups do not
				// accumulate.
				mContextMenu = new QuickAction(getContext());
				mContextMenu.setOnDismissListener(this);

				
				boolean bHaveFanYi = true;
				if (temp.trim().length() == 1)
				{  
					boolean bMatch = false;
					
					// Read data comes from ChineseInfoActivity or, failing that, HanZiActivity;
					// bTiaoCha later chooses startActivityForResult over startActivity.
					ReadData readData =  ChineseInfoActivity.GetHanZiReadData();
					if (readData != null)
					{
						bTiaoCha = ChineseInfoActivity.bTiaoCha;
					}
					else if (readData == null)
					{
						readData = HanZiActivity.GetHanZiReadData();
						bTiaoCha = true;
					}

					if (   readData != null )
					{ 
						String query = temp.trim(); 
						byte bt[] = null;
						try {
							
							// The head-word match works on the GBK bytes of the trimmed char.
							bt = query.getBytes("GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace(); 
						}
						
						if (info != null)
						{
							bMatch = readData.FindMatchHeadWord(bt);
							info.setReadData(readData);
						}
					}
					
					if (bMatch)
					{
						if (ChineseInfoActivity.query != null)
						{		
							if (!lastSelWord.equals(ChineseInfoActivity.query))
							{
								mContextMenu.addActionItem(buttonOne);
								bHaveFanYi = false;
							}
						}
						else
						{
							// When no query is active, the char is compared with the first char of
							// the text.
							String HanZiText = TextUtils.substring(mText, 0, 1);
							
							if (!temp.equals(HanZiText))
							{
								mContextMenu.addActionItem(buttonOne);
								bHaveFanYi = false;
								
							}
						}
					}
				}

				if (!temp.trim().isEmpty() )
				{  
					if ( LookupDict.isHaveHeadWord(mContext, temp))
					{
						mContextMenu.addActionItem(buttonTwo);
						bHaveFanYi = false;
					}
				}

				if (bHaveFanYi)
				{
					mContextMenu.addActionItem(buttonThree);
				}
				
				mContextMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
		
					@Override			
					public void onItemClick(QuickAction source, int pos, int actionId) {
						
						// Action 1 opens ChineseInfoActivity, unless the word equals the query
						// already shown there.
						if (actionId == 1) {
							
							Log.i(TAG, "Hit Button 2");  
							String query = lastSelWord;
							if (ChineseInfoActivity.query != null)
							{
								if (query.equals(ChineseInfoActivity.query))
								{
									mContextMenuVisible = false;
									return;
								}
								
							}
							
							Intent intent = new Intent(mContext, ChineseInfoActivity.class);
		    			 	Bundle bundle = new Bundle(); 
							  
						 
							int key = 0;
							byte bt[] = null;
							try {
								
								bt = query.getBytes("GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						    
							// Combines the first two GBK bytes into a 16-bit key, first byte high;
							// e.g. bytes 0x12 and 0x34 give 0x1234.
							key = Const.unbyte(bt[0])<<8;  
						    key += Const.unbyte(bt[1]);  
						    intent.putExtra("key", key);  
						    intent.putExtra("search",true);

							info.setPos(0);
							info.setmGBK(bt);
							info.setMstr(query); 
							bundle.putSerializable("info", info);
							bundle.putBoolean("tiaocha", true); 
							intent.putExtras(bundle);
							

							// A failure to launch shows a toast instead of propagating.
							try{	
								if (bTiaoCha)
								{
									((Activity)mContext).startActivityForResult(intent, 0);
								}
								else
								{
									((Activity)mContext).startActivity(intent);
								}
							
							}catch  (Exception e){
							 
					            Toast.makeText(mContext, mContext.getString(R.string.jump_hzxx_notfind), Toast.LENGTH_SHORT).show();   
							}
					 
						} else if (actionId == 2) { 
							 
							Log.i(TAG, "Hit Button 1");  
		
					        // Action 2 launches an explicit component with the word as the
					        // "keyword" extra; a missing activity and any other failure show
					        // different toasts.
					        Intent intent = new Intent(); 
					        intent.putExtra("keyword", lastSelWord);
					        intent.setClassName("com.hp.webdict", "com.hp.webdict.dict");
							
						    try {
							 
							   if (bTiaoCha)
							   {
								   ((Activity)mContext).startActivityForResult(intent, 0);
							   }
							   else
							   {
								   ((Activity)mContext).startActivity(intent);
							   }
							
							    
					        } catch (ActivityNotFoundException e) {
					        	 
	
						         Toast.makeText(mContext, mContext.getString(R.string.jump_dict_notfind), Toast.LENGTH_SHORT).show(); 
					        	 
					        } catch (Exception e) {
					        	 
						         Toast.makeText(mContext, mContext.getString(R.string.jump_dict_fail), Toast.LENGTH_SHORT).show(); 
					        } 
					        
						} else if (actionId == 3) {
						
							Log.i(TAG, "Hit Button 3");            
					
					        // Action 3 works like action 2 with another target class and a single
					        // failure toast.
					        Intent intent = new Intent(); 
					        intent.putExtra("keyword", lastSelWord);
					        intent.setClassName("com.hp.webdict", "com.hp.webdict.activitytran");
							
						    try{
								
								if (bTiaoCha)
								{
									((Activity)mContext).startActivityForResult(intent, 0);
								}
								else
								{
									((Activity)mContext).startActivity(intent);
								}
							
								
							}catch  (Exception e){
						  
								 Toast.makeText(mContext, mContext.getString(R.string.jump_sxfy_fail), Toast.LENGTH_SHORT).show();
							 
							}		
						
						}
						// Reached after any item click except the early return, so the popup can
						// be rebuilt on the next tap.
						mContextMenuVisible = false; 
					}
					
		
		        });   
				mContextMenuVisible = true; 
				
				mContextMenu.show(this, displayRect); 
		
		        
		        // Set when a popup is shown; not read in this class.
		        lastClickTime = System.currentTimeMillis();
			}
			}
		} 
	} 
 
  
	/**
	 * When the countdown finishes, it posts TIME_OUT to nHandler so the flag update runs on the
	 * handler's thread.
	 */
	class Timer extends AdvancedCountdownTimer {   

		public Timer(long millisInFuture,  long countDownInterval) {
			
			super(millisInFuture, countDownInterval);

		}
		
		@Override
		public void onTick(long millisUntilFinished, int percent) {
		}

		@Override
		public void onFinish()
		{
			Message msg = nHandler.obtainMessage();
	    	msg.what = HpTextView.TIME_OUT;
	    	nHandler.sendMessage(msg);  
		}   
	}
	
	/**
	 * On TIME_OUT it cancels and drops any running timer, then sets bIsActionDown.
	 */
	public Handler nHandler = new Handler() {   
		
		public void handleMessage(Message msg) {
			 
			switch (msg.what) {    
				case TIME_OUT:   
					if (count != null) { 
						count.cancel();
						count = null;
					} 
					bIsActionDown = true;   
					break;	 
			}
		}
   }; 
   
   /**
    * Lets callers close the popup from outside and reset the visibility guard.
    */
   public void dismissListWin() 
   {  
			   if (mContextMenu != null) {   
					mContextMenu.dismiss();
					mContextMenuVisible = false;
				}
   }

	@Override
	public void onDismiss() {
		mContextMenuVisible = false;
		
	}
}
