package com.hp.classes.tongbu.gallery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.hp.classes.tongbu.util.ComUtil;

/**
 * Gallery view of the shelf. A tap on a book reports its position to the shelf's handler the way
 * ModuleAdapter's click does: code 3 in arg1 and the position in arg2.
 */
public class GalleryFlow extends Gallery {
	private Handler mHandler = null;

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (mHandler != null) {
			ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_ENTER_MODULE, position);
			handled = true;
		}
		return handled;
	}
}
