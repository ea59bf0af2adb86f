package com.hp.browser.drag;

import android.view.View;

/**
 * Interface defining an object that can originate a drag
 */
public interface DragSource {
	/**
	 * Sets the drag controller associated with this drag source.
	 */
	void setDragController(DragController dragController);

	/**
	 * The drag controller calls this when the drag attempt completes. If the drop was accepted,
	 * success will be true. Otherwise, it will be false.
	 */
	void onDropCompleted(View target, boolean success);
	
	/**
	 * Returns whether a drag may currently begin from this source.
	 */
	boolean allowDrag();
}
