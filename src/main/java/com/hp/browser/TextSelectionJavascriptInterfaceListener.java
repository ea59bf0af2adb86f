package com.hp.browser;

/**
 * This interface is used to receive callbacks from JavascriptInterface 
 * dealing with text selection.
 *
 */
public interface TextSelectionJavascriptInterfaceListener 
{
	/**
	 * All four selection bounds arrive as strings, so any numeric use needs parsing first.
	 */
	public void tsjiSelectionChanged(
			String left, 
			String top, 
			String right, 
			String bottom);
	public void tsjiStartSelectionMode();
	public void tsjiEndSelectionMode();
	public void tsjiJSError(String desc);
	
	public void tsjiSetContentWidth(float contentWidth);
}
