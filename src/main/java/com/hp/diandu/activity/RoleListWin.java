package com.hp.diandu.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.voice.JueSe;
import com.hp.voice.VoicePlay;

/**
 * Role choice for role play. NdkGetCurPageTotalRole gives the roles of the page as bits (16 boy,
 * 32 girl, 64 man, 128 woman, 256 old man, 512 old woman: the keys of JPItest.map); one item per
 * role, enabled when the page has it. Choosing a role sets it on the provider and starts JueSe from
 * it with the screen's listener. Closing the list without a choice ends role play through the
 * listener's endJueSe.
 */
public class RoleListWin {
	private static final int[] ROLE_ITEMS = { R.id.role_a, R.id.role_b, R.id.role_c,
			R.id.role_d, R.id.role_e, R.id.role_f };
	private static final int FIRST_ROLE = 16;

	private final Activity mAct;
	private PopupWindow mPopupWindow;
	private boolean mChosen = false;

	public RoleListWin(Activity act) {
		mAct = act;
	}

	public void ShowWin(int x, int y, int sysUi, final NdkDataProvider dp,
			final JueSe.IJueSeListener listener, final Handler handler) {
		mChosen = false;
		View view = View.inflate(mAct, R.layout.role_list, null);
		view.setSystemUiVisibility(sysUi);
		int roles = dp.NdkGetCurPageTotalRole();
		for (int i = 0; i < ROLE_ITEMS.length; i++) {
			final int role = FIRST_ROLE << i;
			TextView item = (TextView) view.findViewById(ROLE_ITEMS[i]);
			item.setText(JPItest.map.get(role));
			item.setEnabled((roles & role) != 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChosen = true;
					mPopupWindow.dismiss();
					// Started from the handler, after the list has gone.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dp.setRole(role);
							JueSe jueSe = VoicePlay.getmJueSe();
							jueSe.setmJueSeListener(listener);
							jueSe.start(role);
						}
					});
				}
			});
		}
		mPopupWindow = new PopupWindow(view,
				mAct.getResources().getDimensionPixelOffset(R.dimen.diandu_juese_win_width),
				mAct.getResources().getDimensionPixelOffset(R.dimen.diandu_juese_win_height), true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!mChosen) {
					listener.endJueSe();
				}
			}
		});
		mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
				x, y);
	}
}
