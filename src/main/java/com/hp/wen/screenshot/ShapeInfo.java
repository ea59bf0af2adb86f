/*
 * Holds one drawn shape: its draw type, its points, optional text, a color and a width, all set
 * after construction except the type, which either constructor may take.
 */
package com.hp.wen.screenshot;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ShapeInfo {
	
	private int drawType;

	private List<Point> listPoint = null;
	
	private String text;	
	private int color;
	private int width;
	
    public ShapeInfo() {
        listPoint = new ArrayList<Point>();
    }
    
    public ShapeInfo(int type) {
    	drawType = type;
        listPoint = new ArrayList<Point>();
    }
    
    public void addPoint(Point pt){
    	listPoint.add(pt);
    }
    public void addPoint(int x, int y){
    	listPoint.add(new Point(x, y));
    }
    
    /**
     * Changes the stored Point object itself, so every holder of that Point sees the new values;
     * on an empty list nothing happens.
     */
    public void setLastPoint(int x, int y){
    	if (listPoint.size() > 0){
    		Point pt = listPoint.get(listPoint.size()-1);
    		pt.x = x;
    		pt.y = y;
    	}
    }
    
    /**
     * Same as setLastPoint, but for the first point.
     */
    public void setFirstPoint(int x, int y){
    	if (listPoint.size() > 0){
    		Point pt = listPoint.get(0);
    		pt.x = x;
    		pt.y = y;
    	}
    }
    
	public int getDrawType() {
		return drawType;
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}

	/**
	 * Returns the live list, so changes made by callers alter the shape.
	 */
	public List<Point> getListPoint() {
		return listPoint;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}


}
