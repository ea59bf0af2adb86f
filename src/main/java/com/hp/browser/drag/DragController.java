package com.hp.browser.drag;

import android.view.View;

/**
 * Runs one drag at a time: it starts only when the source allows it, tells the listener when it
 * starts and ends, and tells the source whether the drop was accepted.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;
	public static final int DRAG_ACTION_COPY = 1;

	private DragListener mListener;
	private DragSource mDragSource;

	public void setDragListener(DragListener l) {
		mListener = l;
	}

	public boolean isDragging() {
		return mDragSource != null;
	}

	public boolean startDrag(DragSource source, Object dragInfo, int dragAction) {
		if (mDragSource != null || !source.allowDrag()) {
			return false;
		}
		mDragSource = source;
		if (mListener != null) {
			mListener.onDragStart(source, dragInfo, dragAction);
		}
		return true;
	}

	public void endDrag(View target, boolean success) {
		DragSource source = mDragSource;
		if (source == null) {
			return;
		}
		mDragSource = null;
		source.onDropCompleted(target, success);
		if (mListener != null) {
			mListener.onDragEnd();
		}
	}
}
