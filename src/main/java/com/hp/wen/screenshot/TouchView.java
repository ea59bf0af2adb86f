/*
 * Lets the user annotate over other content by drawing rectangles, ovals, arrows, freehand strokes
 * and text boxes with touch gestures. onTouchEvent builds the ShapeInfo in progress from each
 * gesture and moves it into mShapList once it is complete. onDraw repaints the whole list, then
 * the shape in progress, by sending each one to a type-specific draw method through drawShape.
 * Text uses two phases: a drag picks the box, then an EditText supplied through setmEditText
 * collects the input. That input is cut to fit the box by getTextList, and the shape is stored by
 * finishDrawText.
 */
package com.hp.wen.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * All drawing goes through the single shared mPaint, so each shape's color, width and style must
 * be set right before that shape is drawn.
 */
public class TouchView extends View {
    private Context mContext = null;
    private Path mPath;
    private Paint mPaint;
    public static final int DRAWTYPE_NONE = 0;
    public static final int DRAWTYPE_RECT = DRAWTYPE_NONE+1;
    public static final int DRAWTYPE_OVAL = DRAWTYPE_RECT+1;
    public static final int DRAWTYPE_ARROW = DRAWTYPE_OVAL+1;
    public static final int DRAWTYPE_PEN = DRAWTYPE_ARROW+1;
    public static final int DRAWTYPE_TEXT = DRAWTYPE_PEN+1;
    public static final int MIN_TEXT_WIDTH = 100;
    public static final int MIN_TEXT_HEIGHT = 50;


    public static final int TEXT_STATUS_SELECT = 1;
    public static final int TEXT_STATUS_INPUT = 2;
    public static final int TEXT_STATUS_FINISH = 3;
    /**
     * textStatus only changes in text mode: setCurrentDrawType sets SELECT, a finished drag sets
     * INPUT, and finishDrawText returns it to SELECT.
     */
    int textStatus;                      // 1 select ; 2 input; 3  finish

    int currentDrawType = DRAWTYPE_PEN;
    /**
     * Holds completed shapes in drawing order, so later shapes paint over earlier ones and undo
     * drops the newest.
     */
    List<ShapeInfo> mShapList = null;
    /**
     * Holds the shape being dragged or typed; it is null between gestures in every mode except
     * text, where it stays set until finishDrawText.
     */
    ShapeInfo currentShape = null;
    int screenWidth=0;
    int screenHeight=0;
    /**
     * Records the press position, which the text-box logic may move to keep the box at least the
     * minimum size.
     */
    int downX;
    int downY;
    int preX;
    int preY;
    /**
     * Set as a side effect of getTextList and read by drawText as the line spacing, so getTextList
     * must run before lines are placed.
     */
    private int mFontHeight=0;
    int mColor = Color.BLACK;
    int mPenWidth = 2;                      // active when draw pen
    int mTextSize = 25;
    /**
     * Holds the longest prefix of the input that fits the text box, as computed by the latest
     * getTextList call.
     */
    String mLastText;
    private EditText mEditText = null;

    /**
     * Removes only the newest completed shape; a shape still in progress is not affected.
     */
    public void undo()
    {
        if (mShapList.size()>0)
        {
            mShapList.remove(mShapList.size()-1);
            invalidate();
        }
    }

    public TouchView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    /**
     * Caches the display size and configures the shared paint with anti-aliasing, dithering and
     * round joins and caps, so freehand strokes have smooth corners and ends.
     */
    public TouchView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mPath = new Path();
        mPaint = new Paint();
        mShapList = new ArrayList<ShapeInfo>();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bFinishDraw = true;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // With DRAWTYPE_NONE, returning false leaves the gesture unconsumed, so nothing is drawn.
        if (currentDrawType < DRAWTYPE_RECT) {
            // if not set the draw type, do nothing
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                preX = downX = x;
                preY = downY = y;
                if (currentShape == null)
                {
                    // Color and width are copied from the current settings when the press starts,
                    // so later setColor or setPenWidth calls do not change shapes already begun.
                    currentShape = new ShapeInfo(currentDrawType);
                    currentShape.setColor(mColor);
                    if (currentDrawType == DRAWTYPE_TEXT) {
                        currentShape.setWidth(mTextSize);
                    }
                    else{
                        currentShape.setWidth(mPenWidth);
                    }

                    // Pen strokes start with one point and grow on each move; the other types get
                    // a second copy of the press point, which the moves then replace through
                    // setLastPoint.
                    currentShape.addPoint(x, y);
                    if (currentDrawType == DRAWTYPE_TEXT) {
                        if (TEXT_STATUS_SELECT == textStatus) {
                            currentShape.addPoint(x, y);
                        }
                    }
                    else if (currentDrawType != DRAWTYPE_PEN) {
                        currentShape.addPoint(x, y);
                    }

                }
                else{
                    // While text is being typed, the text shape remains current, so a new press
                    // lands here and commits the text.
                    if ((currentDrawType == DRAWTYPE_TEXT) && (TEXT_STATUS_INPUT == textStatus) ) {
                        // single touch outside of text edite area, if draw text
                        finishDrawText();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentShape != null) {
                    switch (currentDrawType)
                    {
                        case DRAWTYPE_RECT:
                        case DRAWTYPE_OVAL:
                        case DRAWTYPE_ARROW:
                            currentShape.setLastPoint(x, y);
                            break;
                        case DRAWTYPE_PEN:
                            currentShape.addPoint(x, y);
                            break;
                        // During box selection the drag corner is clamped into the view, so the
                        // box cannot extend past the edges.
                        case DRAWTYPE_TEXT:
                            // keep the last point inside the view
                            if (TEXT_STATUS_SELECT == textStatus) {
                                x = adjustX(x);
                            }
                            y = adjustY(y);
                            currentShape.setLastPoint(x, y);

                            break;

                    }
                    preX = x;
                    preY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentShape != null) {

                    preX = x;
                    preY = y;
                    if (currentDrawType == DRAWTYPE_TEXT) {
                        if (TEXT_STATUS_SELECT == textStatus) {

                            // upX and upY hold the release coordinates;
                            // they seed the box's opposite corner.
                            final int upX = x;
                            final int upY = y;
                            // Worked example: press at (300,400), release at (320,410). The width
                            // of 20 is under 100, so right becomes 400; the height of 10 is under
                            // 50, so bottom becomes 450. Releasing to the left or above puts the
                            // minimum extent on that side instead.
                            int textLeft = downX, textTop = downY;
                            int textRight = upX;
                            int textBottom = upY;
                            // 当用户选择文字大小出现问题时，默认文字大小为一行
                            if (Math.abs(downX - x) < MIN_TEXT_WIDTH) {
                                if (x >= downX) {
                                    // use min text size
                                    textRight = downX + MIN_TEXT_WIDTH;
                                }
                                else {
                                    textRight = downX - MIN_TEXT_WIDTH;
                                }

                            }

                            if (Math.abs(downY - y) < MIN_TEXT_HEIGHT) {
                                if (y >= downY) {
                                    textBottom = downY + MIN_TEXT_HEIGHT;
                                }
                                else {
                                    textBottom = downY - MIN_TEXT_HEIGHT;
                                }

                            }

                            // Clamping keeps the corner in [1, size-1]; the checks below use those
                            // exact limit values to spot a corner that was pushed against an edge.
                            textRight = adjustX(textRight);
                            textBottom = adjustY(textBottom);

                            boolean bModifyDownPoint = false;
                            // A corner pinned at the left edge can leave the box too narrow, so
                            // the press point is moved right instead. Example: downX 50 and
                            // textRight 1 give a gap of 49, so downX becomes 101 and the box spans
                            // 1 to 101.
                            if (textRight == 1)
                            {
                                if ( (downX - textRight) < MIN_TEXT_WIDTH ) {
                                    downX = textRight + MIN_TEXT_WIDTH;
                                    bModifyDownPoint = true;
                                }
                            }

                            // Mirror case at the right edge: the press point is moved left so the
                            // box is still MIN_TEXT_WIDTH wide.
                            if (textRight == (this.getWidth()-1))
                            {
                                if ( (textRight - downX  ) < MIN_TEXT_WIDTH ) {
                                    downX = textRight - MIN_TEXT_WIDTH;
                                    bModifyDownPoint = true;
                                }
                            }

                            // Same correction vertically at the top edge, using MIN_TEXT_HEIGHT.
                            if (textBottom == 1)
                            {
                                if ( (downY - textBottom) < MIN_TEXT_HEIGHT ) {
                                    downY = textBottom + MIN_TEXT_HEIGHT;
                                    bModifyDownPoint = true;
                                }
                            }

                            // Mirror case at the bottom edge.
                            if (textBottom == (this.getHeight()-1))
                            {
                                if ( (textBottom - downY) < MIN_TEXT_HEIGHT ) {
                                    downY = textBottom - MIN_TEXT_HEIGHT;
                                    bModifyDownPoint = true;
                                }
                            }

                            if (bModifyDownPoint) {
                                // update down point for shape
                                currentShape.setFirstPoint(downX, downY);
                            }

                            currentShape.setLastPoint(textRight, textBottom);
                            // Without an EditText the box stays current in SELECT state and no
                            // input phase starts.
                            if (mEditText == null)
                            {
                                // if not set Edit text, can't draw text
                                break;
                            }
                            // Switching to INPUT means the next release, or a press outside the
                            // EditText, commits the text through finishDrawText.
                            textStatus = TEXT_STATUS_INPUT;
                            // update
                            mEditText.postInvalidate();
                            mEditText.setVisibility(View.VISIBLE);

                            mEditText.setFocusable(true);
                            mEditText.setFocusableInTouchMode(true);
                            mEditText.setCursorVisible(true);
                            mEditText.bringToFront();
                            openIME(mEditText);
                            // Clearing the field triggers afterTextChanged, which gives the new
                            // shape empty text.
                            mEditText.setText("");

                        }
                        else{
                            // finish draw text
                            finishDrawText();

                        }
                    }
                    else{
                        // For the non-text types the shape is complete on release, so it is stored
                        // and the slot is cleared for the next gesture.
                        if (mEditText != null && mEditText.getVisibility() != View.INVISIBLE) {
                            mEditText.setVisibility(View.INVISIBLE);
                        }

                        mShapList.add(currentShape);
                        currentShape = null;
                    }

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // drop the unfinished shape so the next gesture starts a new one
                if (currentShape != null && !((currentDrawType == DRAWTYPE_TEXT) && (TEXT_STATUS_INPUT == textStatus))) {
                    currentShape = null;
                    invalidate();
                }
                break;
        }
        return bFinishDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw shap on pic
        if (mShapList != null) {
            // Completed shapes are drawn with isFinish true, which hides the text-box outline; the
            // shape in progress is drawn last with isFinish false, so its outline shows.
            for (int i = 0; i < mShapList.size(); i++) {
                ShapeInfo tmpShape = mShapList.get(i);
                drawShape(canvas, tmpShape, true);
            }

            if (currentShape != null)
            {
                drawShape(canvas, currentShape, false);
            }
        }

    }

    /**
     * Normalizes two opposite corners into a Rect with left<=right and top<=bottom, whatever the
     * drag direction. Example: (50,80,10,20) gives Rect(10,20,50,80).
     */
    public static Rect getRectFromPoint(int x1, int y1, int x2, int y2)
    {
        int left = x1;
        int right = x2;
        int top = y1;
        int bottom = y2;
        if (x2 > x1) {
            // x1 is left
            left = x1;
            right = x2;
        }  else {
            // x1 is right
            left = x2;
            right = x1;
        }
        if (y2 > y1) {
            // y1 is top
            top = y1;
            bottom = y2;
        }
        else {
            // y2 is top
            top = y2;
            bottom = y1;
        }

        return new Rect(left, top, right, bottom);
    }


    /**
     * Same corner normalization as getRectFromPoint, but returns a RectF as canvas.drawOval needs.
     */
    public RectF getRectFFromPoint(int x1, int y1, int x2, int y2)
    {
        int left = x1;
        int right = x2;
        int top = y1;
        int bottom = y2;
        if (x2 > x1) {
            // x1 is left
            left = x1;
            right = x2;
        }  else {
            // x1 is right
            left = x2;
            right = x1;
        }
        if (y2 > y1) {
            // y1 is top
            top = y1;
            bottom = y2;
        }
        else {
            // y2 is top
            top = y2;
            bottom = y1;
        }

        return new RectF(left, top, right, bottom);
    }

    /**
     * The style is reset to STROKE because drawArrow and drawText leave the shared paint in FILL.
     */
    void drawRect(Canvas canvas, int x1, int y1, int x2, int y2)
    {
        if (canvas != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            Rect rect = getRectFromPoint(x1, y1, x2, y2);
            canvas.drawRect(rect, mPaint);
        }
    }

    void drawOval(Canvas canvas, int x1, int y1, int x2, int y2)
    {
        if (canvas != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            RectF rectf = getRectFFromPoint(x1, y1, x2, y2);
            canvas.drawOval(rectf, mPaint);
        }
    }

    /**
     * Draws the shaft from (x1,y1) to (x2,y2) and a filled triangular head at (x2,y2). The head's
     * half-angle is atan(3.5/8), about 0.412 rad, and its side length is sqrt(3.5²+8²), about 8.73
     * px. Each barb is the shaft vector rotated by ±that angle, scaled to that length, and
     * subtracted from the tip. Example: from (0,0) to (100,0) the barbs are about (92,-3) and
     * (92,3) after the int cast.
     */
    void drawArrow(Canvas canvas, int x1, int y1, int x2, int y2)
    {
        if (canvas != null) {
            mPaint.setStyle(Paint.Style.STROKE);

            //设定箭头比例
            double H = 8;
            double L = 3.5;

            double awrad=Math.atan(L / H); //箭头角度
            double arraow_len = Math.sqrt(L*L+H*H); //箭头的长度
            double[] arrXY_1 = rotateVec(x2 - x1, y2 - y1, awrad, true, arraow_len);
            double[] arrXY_2 = rotateVec(x2 - x1, y2 - y1, -awrad, true, arraow_len);
            double x_3 = x2 - arrXY_1[0]; // (x3,y3)是第一端点
            double y_3 = y2 - arrXY_1[1];
            double x_4 = x2 - arrXY_2[0]; // (x4,y4)是第二端点
            double y_4 = y2 - arrXY_2[1];
            //箭头三点
            int x3 = (int) x_3;
            int y3 = (int) y_3;
            int x4 = (int) x_4;
            int y4 = (int) y_4;

            {
                //Draw arrow line
                //画进入点到起始点的线段
                mPath.reset();
                mPath.moveTo(x1,y1);
                mPath.lineTo(x2, y2);
                canvas.drawPath(mPath, mPaint);

                // 下面是画箭头
                {
                    Path triangle = new Path();
                    triangle.moveTo(x2, y2);
                    triangle.lineTo(x3, y3); triangle.lineTo(x4, y4);
                    triangle.close();
                    //设置为FILL模式，
                    mPaint.setStyle( Paint.Style.FILL );
                    //用3个点来绘制三角形
                    canvas.drawPath( triangle, mPaint);
                }

            }
        }
    }

    // 长度运算公式为: 如果求点(sx,sy)到点(ex,ey)的长度,公式=Math.sqrt( (ex-sx)*(ex-sx) + (ey-sy)*(ey-sy));
    // 单位向量的长度==1, 任意变单位向量只需用原值除以其长度;
    // 点(x1,y1) 旋转 cosB/sinB 到达点(x0,y0) ( x0=x1*cosB - y1*sinB, y0=y1*cosB + x1*sinB )
    // newLen 是指要求输出向量的新长度,如此就可以控制箭头的大小
    public double[] rotateVec(int px, int py, double ang,boolean isChLen,double newLen){

        double mathstr[] = new double[2];
        //矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if(isChLen){
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }


        return mathstr;
    }

    /**
     * Freehand strokes with fewer than two points are skipped, so a tap in pen mode, which records
     * one point, is stored but never shows.
     */
    void drawPen(Canvas canvas, ShapeInfo shape, boolean isFinish)
    {
        if (shape == null || canvas == null)
        {
            // if no shape, return directly
            return;
        }

        if (shape.getListPoint().size() < 2)
        {
            return;
        }
        int num = shape.getListPoint().size();

        mPaint.setStyle(Paint.Style.STROKE);
        mPath.reset();
        Point pt1 = shape.getListPoint().get(0);
        Point pt2;
        mPath.moveTo(pt1.x, pt1.y);
        // Each stored point serves as the control point of a quadratic curve that ends at the
        // midpoint to the next point, giving a smooth line through the samples. The path therefore
        // ends at the midpoint of the last two points.
        for (int i = 0; i < num-1; i++) {
            pt1 = shape.getListPoint().get(i);
            pt2 = shape.getListPoint().get(i+1);
            // smooth the stroke with quadratic curves
            mPath.quadTo(pt1.x, pt1.y, (pt1.x + pt2.x)/2, (pt1.y + pt2.y)/2);
        }
        // A completed stroke gets a trailing moveTo to its final point, which adds no stroke
        // segment of its own.
        if (isFinish) {
            // draw last point
            pt1 = shape.getListPoint().get(num-1);
            mPath.moveTo(pt1.x, pt1.y);
        }

        canvas.drawPath(mPath, mPaint);
    }


    /**
     * Draws the box outline only while the text is still in progress. It then re-wraps the stored
     * text with getTextList and writes one line per entry, 1 px in from the left edge, with
     * baselines spaced mFontHeight apart below the top.
     */
    void drawText(Canvas canvas, ShapeInfo shape, boolean isFinish)
    {
        if (shape == null || canvas == null)
        {
            // if no shape, return directly
            return;
        }

        if (shape.getListPoint().size() < 2)
        {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        Point pt1 = shape.getListPoint().get(0);
        Point pt2 = shape.getListPoint().get(1);
        Rect rect = getRectFromPoint(pt1.x, pt1.y, pt2.x, pt2.y);
        if (!isFinish) {
            canvas.drawRect(rect, mPaint);
        }

        // draw text
        List<String> list = getTextList(shape.getText(), rect);

        if (list != null)
        {
            mPaint.setStyle(Paint.Style.FILL);

            for (int i = 0, j = 1; i < list.size(); i++, j++) {
                int x= rect.left+1, y=rect.top+mFontHeight*j;
                canvas.drawText(list.get(i), x, y, mPaint);
            }

        }

    }



    /**
     * Draws nothing for shapes with fewer than two points, because every type reads its first two
     * points here. The paint is set from this shape before the type-specific drawing.
     */
    void drawShape(Canvas canvas, ShapeInfo shape, boolean isFinish)
    {
        if (shape == null)
        {
            // if no shape, return directly
            return;
        }

        if (shape.getListPoint().size() < 2)
        {
            return;
        }
        Point pt1 = shape.getListPoint().get(0);
        Point pt2 = shape.getListPoint().get(1);


        setPaintColorAndWidth(shape);

        switch (shape.getDrawType()) {
            case DRAWTYPE_NONE:
                break;
            case DRAWTYPE_RECT:
                drawRect(canvas, pt1.x, pt1.y, pt2.x, pt2.y);
                break;
            case DRAWTYPE_OVAL:
                drawOval(canvas, pt1.x, pt1.y, pt2.x, pt2.y);
                break;
            case DRAWTYPE_ARROW:
                drawArrow(canvas, pt1.x, pt1.y, pt2.x, pt2.y);
                break;
            case DRAWTYPE_PEN:
                drawPen(canvas, shape, isFinish);
                break;
            case DRAWTYPE_TEXT:
                drawText(canvas, shape, isFinish);
                break;
            default:
                break;
        }
    }

    public int getCurrentDrawType() {
        return currentDrawType;
    }

    /**
     * Entering text mode always restarts at box selection.
     */
    public void setCurrentDrawType(int currentDrawType) {
        this.currentDrawType = currentDrawType;
        if (this.currentDrawType == DRAWTYPE_TEXT){
            textStatus = TEXT_STATUS_SELECT;
        }
    }

    /**
     * Wires the EditText so every edit is cut to fit the current text box and copied into the
     * shape being typed. Calls that follow setText on the EditText depend on this listener having
     * been installed.
     */
    public void setmEditText(EditText editText)
    {
        this.mEditText = editText;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //text before change
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //text after change
            }

            @Override
            public void afterTextChanged(Editable s) {
                //text after input change
                String text = s.toString();
                // The box comes from the shape's first two points, which are only present once a
                // text press has happened.
                if (currentShape != null && text != null )
                {
                    if (currentShape == null || (currentShape.getListPoint().size() < 2)){
                        return;
                    }
                    Point pt1 = currentShape.getListPoint().get(0);
                    Point pt2 = currentShape.getListPoint().get(1);
                    Rect rect = getRectFromPoint(pt1.x, pt1.y, pt2.x, pt2.y);
                    // updates mLastText with the text that fits into the rect
                    getTextList(text, rect);
                    // if cur text != last text, stop auto new line
                    if ( text.compareTo(mLastText) != 0 ) {
                        mEditText.setText(mLastText);
                        mEditText.setSelection(mLastText.length());
                    }

                }

                if (currentShape != null)
                {
                    currentShape.setText(mLastText);
                    TouchView.this.postInvalidate();
                }
            }
        });
    }

    /**
     * Wraps text into the lines that fit rect. A line breaks at '\n' or when the ceiled character
     * widths would exceed rect.width()-2. Once maxLines = rect.height()/mFontHeight lines are
     * filled, it stops and truncates mLastText to the accepted prefix. Example: at 10 px per char
     * and width 102, the 11th char pushes the width to 110, so the line ends after 10 chars.
     */
    public List<String> getTextList(String text, Rect rect)
    {
        List<String> strList = null;

        if (text != null && rect != null) {
            strList = new ArrayList<String>();
            mLastText = text;
            // The line height is measured with the paint's current text size, so it depends on
            // whichever shape last set up mPaint.
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            mFontHeight = (int)Math.ceil(fm.descent - fm.top);
            int maxLines = rect.height() / mFontHeight;
            int width = 0;
            int readLine = 0;
            int istart = 0;
            int count = text.length();

            for (int i = 0; i < count; i++) {
                char ch = text.charAt(i);
                float [] widths = new float[1];
                String srt = String.valueOf(ch);
                // measure char width
                mPaint.getTextWidths(srt, widths);
                if (ch == '\n') {
                    // A newline that would start a line past maxLines ends the text there,
                    // dropping the newline and everything after it.
                    if ( ++readLine >= maxLines ) {
                        strList.add(text.substring(istart, i));
                        mLastText = text.substring(0, i);
                        return strList;
                    }
                    strList.add(text.substring(istart, i));
                    istart = i + 1;
                    width = 0;
                    continue;
                }

                width += (int) Math.ceil(widths[0]);
                if (width > rect.width() - 2)// 预留2px宽度，某些字符实际宽度会超过rect的宽度，从而绘制到rect外部
                 {
                     if ( ++readLine >= maxLines ) {
                         // sorry , can't input text
                         strList.add(text.substring(istart, i));
                         mLastText = text.substring(0, i);
                         return strList;
                     } else {
                         strList.add(text.substring(istart, i));
                         // Steps i back so the character that overflowed is measured again as the
                         // first character of the next line.
                         istart = i;
                         i--;
                         width = 0;
                     }
                } else{
                    // The final character closes the last, partly filled line, so text without a
                    // trailing newline still produces its last line.
                    if (i == count-1)
                    {
                        readLine++;
                        strList.add(text.substring(istart, count));
                    }
                }
            }

        }

        return strList;
    }

    /**
     * Stores the current text shape only if it has non-empty text, so an empty box is discarded.
     * It then hides the EditText, returns to box selection and dismisses the keyboard.
     */
    public void finishDrawText()
    {
        if (mShapList == null || currentShape == null)
        {
            return;
        }

        String text = currentShape.getText();
        if (text != null && text.length() > 0) {
            // add to list
            mShapList.add(currentShape);
        }
        currentShape = null;

        if (mEditText != null)
        {
            mEditText.setVisibility(View.INVISIBLE);
            textStatus = TEXT_STATUS_SELECT;

            TouchView.this.postInvalidate();
        }
        // close keyboard
        closeIME(mEditText);
    }

    /**
     * Both keyboard helpers act on the mEditText field; their parameter is not read.
     */
    public void openIME(EditText editText) {
        //打开
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, 0);
        }
    }

    public void closeIME(EditText editText) {
        //关闭
        // to close keyboard
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void setColor(int color)
    {
        mColor = color;
    }

    /**
     * The same control sets the font size in text mode and the stroke width otherwise; either
     * value takes effect from the next press onward.
     */
    public void setPenWidth(int width)
    {
        if ( currentDrawType == DRAWTYPE_TEXT ){
            mTextSize = width;
        }else {
            mPenWidth = width;
        }

    }

    /**
     * For text, getWidth holds the font size, so it sets the text size; for other shapes it is the
     * stroke width.
     */
    void setPaintColorAndWidth(ShapeInfo shapeInfo)
    {
        mPaint.setColor(shapeInfo.getColor());
        if (shapeInfo.getDrawType() == DRAWTYPE_TEXT) {
            mPaint.setTextSize(shapeInfo.getWidth());
        }
        else {
            mPaint.setStrokeWidth(shapeInfo.getWidth());
        }

    }

    /**
     * Clamps x into [1, width-1]. Example with width 720: -5 becomes 1 and 800 becomes 719. If the
     * view width is still 0, the first branch gives -1, which the second check raises to 1.
     */
    int adjustX(int x)
    {
        int rx = 0;
        if (x >= this.getWidth()) {
            rx = this.getWidth() -1;
        } else {
            rx = x;
        }

        if (rx <= 0) {
            rx = 1;
        }
        return rx;
    }

    /**
     * Vertical counterpart of adjustX, clamping y into [1, height-1].
     */
    int adjustY(int y)
    {
        int ry = 0;
        if (y >= this.getHeight()) {
            ry = this.getHeight() -1;
        } else {
            ry = y;
        }

        if (ry <= 0) {
            ry = 1;
        }
        return ry;
    }
}
