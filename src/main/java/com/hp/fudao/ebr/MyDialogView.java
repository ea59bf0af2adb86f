/*
 * Shows a picture file in a centered dialog, scaled by a factor chosen from the picture width and
 * the width passed to showWin. Tapping the image or cancelling the dialog calls hideWin, which
 * recycles the scaled bitmap and drops the dialog, so a later showWin builds a new one.
 */
package com.hp.fudao.ebr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public class MyDialogView {
	private Activity mActivity;
	private AlertDialog mAlertDialog = null;
	private AlertDialog.Builder builder = null;
	private Bitmap newbBitmap;
	private int diswidth;
	
	public MyDialogView(Activity activity){
		mActivity=activity;
	}

	public void showWin(String pathsrc,final float width) throws Exception {
		// Stored in a field because bigImage reads it to pick which scale table applies.
		diswidth=(int)width;
		ImageView mImageView = new ImageView(mActivity);
		

		builder = new AlertDialog.Builder(mActivity);
		mAlertDialog = builder.create();
		mAlertDialog.show();
		mAlertDialog.getWindow().setGravity(Gravity.CENTER);
		mAlertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The image view replaces the window content of a dialog built with no title or buttons,
		// so only the picture shows.
		mAlertDialog.getWindow().setContentView(mImageView);


		// bigImage returns null when decoding fails, so the dialog can appear empty.
		newbBitmap = bigImage(pathsrc);
		mImageView.setImageBitmap(newbBitmap);


		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideWin();
			}
		});
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWin();
			}
		});
	}

	private Bitmap bigImage(String pathsrc) throws Exception {
		float scale=1.5f;
		// drop the 8-character prefix in front of the file path
		Bitmap bmp = BitmapFactory.decodeFile(pathsrc
				.substring(8));
		Bitmap newbm=null;
		if(bmp!=null){
			float width = bmp.getWidth();
			float height = bmp.getHeight();

			// Example: width 720 passed in with a 500-pixel image takes the second table, 500 >=
			// 450 gives 1.1, so 550 pixels; width 1080 with a 400-pixel image matches no branch
			// and keeps the initial 1.5.
			if(diswidth>=800){
				if (width > 800) {
					scale=0.8f;
				}else if(width>700){
					scale=1f;
				}else if(width>523){
					scale=1.2f;
				}
			}else{
				if (width > 800) {
					scale=0.6f;
				}else if(width>=600){
					scale=0.9f;
				}else if(width>=530){
					scale=1f;
				}else if(width>=450){
					scale=1.1f;
				}else if(width>380){
					scale=1.3f;
				}else{
					scale=1.5f;
				}
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			newbm = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height,
					matrix, true);
		}
		
		return newbm;
	}

	public void hideWin() {
		// The null check makes repeated calls do nothing, including one triggered again by the
		// cancel listener after the field is cleared.
		if (mAlertDialog != null) {
			dimissPhoto();
			mAlertDialog.dismiss();
			mAlertDialog.cancel();
			mAlertDialog = null;
			builder = null;
		}
	}
	private void dimissPhoto(){
		if(newbBitmap!=null){
			newbBitmap.recycle();
			System.gc();
		}
	}


}
