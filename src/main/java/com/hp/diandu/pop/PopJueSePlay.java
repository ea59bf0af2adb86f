package com.hp.diandu.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.JueSeRecord;
import com.hp.voice.JueSe;
import com.hp.voice.VoicePlay;

/**
 * Small window by a page's role-play icon. "Play" replays the role play saved for the page
 * (hp_juese) through JueSe.PlayDBRecord, from the role it was recorded in, and shows the screen's
 * play controls; "delete" removes the page's recordings and its icon. Closing the window any other
 * way, or after a delete, ends role play through the listener's endJueSe.
 */
public class PopJueSePlay {
	private final Activity mAct;
	private PopupWindow mPopupWindow;
	private boolean mPlaying = false;

	public PopJueSePlay(Activity act) {
		mAct = act;
	}

	/**
	 * @param handler the reading screen's handler: it gets MSG_UI_SHOWPLAYCTRL on play and
	 *            MSG_UI_DELICON with the icon's view id on delete
	 */
	public void ShowWin(int x, int y, final Handler handler, final JueSe.IJueSeListener listener,
			final int bookid, final int picNo) {
		final DBBussiness db = new DBBussiness(mAct);
		final JueSeRecord record = db.selectJueseByBkidandPage(bookid, picNo, 0);
		View view = View.inflate(mAct, R.layout.role_play, null);
		view.findViewById(R.id.role_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlaying = true;
				mPopupWindow.dismiss();
				JueSe jueSe = VoicePlay.getmJueSe();
				jueSe.setmJueSeListener(listener);
				jueSe.PlayDBRecord(record.getJuese_type(), db, bookid, picNo);
				handler.sendEmptyMessage(JPItest.MSG_UI_SHOWPLAYCTRL);
			}
		});
		view.findViewById(R.id.role_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					db.deleteJueseRecord(bookid, picNo);
					handler.sendMessage(handler.obtainMessage(JPItest.MSG_UI_DELICON,
							record.getJuese_id() + JPItest.JUESE_RECORD_START_ID, 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow = new PopupWindow(view,
				mAct.getResources().getDimensionPixelOffset(R.dimen.diandu_juese_play_win_width),
				mAct.getResources().getDimensionPixelOffset(R.dimen.diandu_juese_play_win_height),
				true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!mPlaying) {
					listener.endJueSe();
				}
			}
		});
		mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
				x, y);
	}
}
