/*
 * Base drawing action holding an ARGB color, opaque black by default; its draw and touch hooks do
 * nothing here.
 */
package com.hp.diandu.view;

import android.graphics.Canvas;

public class Action
{
	public int color;

	Action()
	{
		color = 0xFF000000;
	}

	Action(int nColor)
	{
		color = nColor;
	}

	public void draw(Canvas canvas)
	{

	}

	public void start_pos(float x,float y)
	{

	}

	public void move(float x,float y)
	{

	}

	public void  touch_up()
	{

	}
}
