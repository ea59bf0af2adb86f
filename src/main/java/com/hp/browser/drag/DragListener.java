package com.hp.browser.drag;

/**
 * Implemented by classes that listen to events associated with a DragController 
 */
public interface DragListener {
	
	
	/**
	 * A drag has begun
	 *
	 * @param source An object representing where the drag originated
	 * @param info The data associated with the object that is being dragged
	 * @param dragAction The drag action
	 */
	void onDragStart(DragSource source, Object info, int dragAction);

	/**
	 * The drag has ended
	 */
	void onDragEnd();
}
