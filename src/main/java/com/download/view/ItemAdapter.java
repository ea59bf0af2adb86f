/*
 * Binds a list of FileInfo to recycled grid cells. getView fills each cell from its FileInfo, and
 * setDownloadStatus picks the button text from the status and writes the status back into the
 * FileInfo. The button's click goes to one of two listeners depending on edit mode. Edit mode is
 * one flag shared by every cell, so a long press on any cell flips all of them through a single
 * redraw.
 */
package com.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.download.Downloads;
import com.download.hmodel.FileInfo;
import com.download.net.ImageCacheManager;
import com.download.until.DownloadUtil;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The download centre's grid items (layout download_list_item_layout): cover, name, progress and
 * one button whose text follows the download state. The button's tag is the id of its text, which
 * DownloadListAct reads to choose start, pause, resume, re-download or re-unzip. A long press
 * switches edit mode: the covers shake and the button deletes.
 */
public class ItemAdapter extends BaseAdapter {

	/**
	 * Called for a button tap outside edit mode, with the tapped view and the cell's FileInfo. The
	 * view's tag is the text id.
	 */
	public interface NotifyDownloadListener {
		void onClick(View v, FileInfo info);
	}

	public interface NotifyDeleteListener {
		void onClick(View v, FileInfo info);
	}

	private final Context mContext;
	private final String mDomainName;
	/**
	 * Never null, because setDownList swaps null for an empty list. The given list is kept itself,
	 * not copied, so later changes to it show after notifyDataSetChanged.
	 */
	private List<FileInfo> mDownList = new ArrayList<FileInfo>();
	private NotifyDownloadListener mDlListener;
	private NotifyDeleteListener mDelListener;
	private boolean mEditMode = false;

	public ItemAdapter(Context context, String domainName) {
		mContext = context;
		mDomainName = domainName;
	}

	public void setNotifyDlListener(NotifyDownloadListener listener) {
		mDlListener = listener;
	}

	public void setNotifyDelListener(NotifyDeleteListener listener) {
		mDelListener = listener;
	}

	public void setDownList(List<FileInfo> list) {
		mDownList = list != null ? list : new ArrayList<FileInfo>();
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	/**
	 * Redraws only when the mode really changes.
	 */
	public void setEditMode(boolean editMode) {
		if (mEditMode != editMode) {
			mEditMode = editMode;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDownList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Download statuses: 190-192 running (tap pauses), 193-196 paused or waiting (tap resumes),
	 * 800 unzipping, 801/802 unzip failed (tap unzips again), 2xx or a file already on the card
	 * finished (tap offers to download again), anything else not downloaded (tap starts).
	 */
	public static void setDownloadStatus(Context context, TextView v, int status, FileInfo info) {
		// Order matters: 800-802 are tested before the success and file checks. A file already on
		// the card therefore still shows unzipping or unzip failed while those statuses hold.
		int text;
		if (status >= 190 && status <= 192) {
			text = R.string.dl_btn_dling_text;
		} else if (status >= 193 && status <= 196) {
			text = R.string.dl_btn_resumedl_text;
		} else if (status == 800) {
			text = R.string.dl_btn_unzipping_text;
		} else if (status == 801 || status == 802) {
			text = R.string.dl_btn_unzip_failed_text;
		} else if (Downloads.Impl.isStatusSuccess(status) || fileExists(info)) {
			text = R.string.dl_btn_finish_text;
		} else {
			text = R.string.dl_btn_text;
		}
		info.setStatus(status);
		v.setText(context.getString(text));
		// The tag holds the resource id of the chosen text, not the status. Edit mode later
		// changes only the visible text, so the tag still names the download action.
		v.setTag(text);
	}

	/**
	 * Any exception from the check counts as not on the card, so the button falls back to the
	 * start text.
	 */
	private static boolean fileExists(FileInfo info) {
		try {
			return DownloadUtil.checkFileExists(info);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new cell. A recycled cell reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_list_item_layout, parent, false);
			holder = new ViewHolder();
			holder.ivContainer = convertView.findViewById(R.id.item_iv_rl);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.pbar = (ProgressBar) convertView.findViewById(R.id.item_pbar);
			holder.title = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.btn = (TextView) convertView.findViewById(R.id.item_dl_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FileInfo info = mDownList.get(position);
		holder.title.setText(info.getFileName());

		String imageUrl = info.getImageUrl();
		// The domain is joined only when both parts are present. Otherwise the URL goes to the
		// cache as it is.
		if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(mDomainName)) {
			imageUrl = DownloadUtil.AddDomainName(mContext, mDomainName, imageUrl);
		}
		ImageCacheManager.from(mContext).displayImage(holder.iv, imageUrl, R.drawable.normal_download_pic,
				mContext.getResources().getDimensionPixelSize(R.dimen.dl_item_iv_view_width),
				mContext.getResources().getDimensionPixelSize(R.dimen.dl_item_iv_view_height));

		int status = info.getStatus();
		setDownloadStatus(mContext, holder.btn, status, info);
		// A missing or non-numeric size leaves total at 0, and the bar then shows 0 instead of
		// dividing by zero. Example: 512 of 2048 bytes gives 512*100/2048 = 25.
		long total = 0;
		try {
			total = Long.parseLong(info.getFileSize());
		} catch (Exception e) {
		}
		if (status >= 190 && status <= 196) {
			holder.pbar.setVisibility(View.VISIBLE);
			holder.pbar.setMax(100);
			holder.pbar.setProgress(total > 0 ? (int) (info.getCurrentSize() * 100 / total) : 0);
		} else {
			holder.pbar.setVisibility(View.GONE);
		}

		if (mEditMode) {
			holder.btn.setText(R.string.dl_btn_delete_text);
			// The shake starts only once per cell, so rebinding in edit mode doesn't restart it.
			// Even positions swing -1 to 1 and odd ones 1 to -1, so neighbours move against each
			// other.
			if (holder.ivContainer.getAnimation() == null) {
				ShakingAnimation sa = new ShakingAnimation(position % 2 == 0 ? -1f : 1f, position % 2 == 0 ? 1f : -1f);
				sa.setDuration(200);
				sa.setRepeatCount(Animation.INFINITE);
				holder.ivContainer.startAnimation(sa);
			}
		} else {
			// A recycled cell may still carry a shake from edit mode, so it is cleared on every
			// bind outside it.
			holder.ivContainer.clearAnimation();
		}
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is read at tap time, not when the cell was bound.
				if (mEditMode) {
					if (mDelListener != null) {
						mDelListener.onClick(v, info);
					}
				} else if (mDlListener != null) {
					mDlListener.onClick(v, info);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setEditMode(!mEditMode);
				return true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		View ivContainer;
		ImageView iv;
		ProgressBar pbar;
		TextView title;
		TextView btn;
	}
}
