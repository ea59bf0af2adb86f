/*
 * Activity that pauses a download, asks whether to continue or cancel it, and reports the answer.
 * onCreate reads notifyid, broadcasts com.alsavel.killBroadCast with FILE_PAUSE right away, then
 * shows a dialog holding a checkbox. The OK button and the cancel listener send FILE_CONTINUE, and
 * the negative button sends FILE_CANCLE. Each reply carries notifyid and the checkbox state, then
 * finishes the activity.
 */
package com.alsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.download.until.StaticFinal;
import com.hp.diandudatongbu.R;

public class Remoteview extends Activity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Remoteview";
    private boolean hideStatus;
    /**
     * Mirrors the dialog checkbox through onCheckedChanged and is sent as "checked" with the
     * reply.
     */
    private boolean checked = false;
    /**
     * Taken from the "notifyid" extra; the starting intent must carry extras, because getExtras is
     * dereferenced directly.
     */
    private int notifyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View main = LayoutInflater.from(this).inflate(R.layout.remoteview,
                null);
        setContentView(main);
        notifyid = getIntent().getExtras().getInt("notifyid");
        
        // This first broadcast carries only detailflag, without notifyid or checked, so receivers
        // see the pause before any choice is made.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction("com.alsavel.killBroadCast");
		intent.putExtra("detailflag", StaticFinal.FILE_PAUSE);
		sendBroadcast(intent);
        
        cancleDownloadDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void cancleDownloadDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog, null);
        CheckBox checkselect = (CheckBox) view.findViewById(R.id.checkselect);
        checkselect.setOnCheckedChangeListener(this);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Not cancelable, so only the buttons end it; each one sends a state broadcast and
		// finishes the activity.
		AlertDialog alertDialog = dialog.setTitle(R.string.rt_Title)
				.setCancelable(false)
				.setView(view)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						sendBroadCast(StaticFinal.FILE_CONTINUE);
					}
				})
				.setPositiveButton(R.string.rt_Ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								sendBroadCast(StaticFinal.FILE_CONTINUE);
							}
						})
				.setNegativeButton(R.string.rt_Cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								sendBroadCast(StaticFinal.FILE_CANCLE);
							}
						}).create();
		alertDialog.show();
    }
    
    /**
     * Bundles the state, notifyid and checked under the same action as the pause broadcast, then
     * finishes the activity, so every button closes the screen.
     */
    private void sendBroadCast(int state){
    	Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction("com.alsavel.killBroadCast");
        Bundle bundle = new Bundle();
        bundle.putInt("detailflag", state);
        bundle.putInt("notifyid", notifyid);
        bundle.putBoolean("checked", checked);
        intent.putExtras(bundle);
    	sendBroadcast(intent);
    	finish();
    }

    public void print(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = isChecked;
    }
}
