/*
 * Builds a popup that lists the items still to be downloaded and lets the user pick some of them
 * for download. The list shown is a filtered copy of the caller's list, rebuilt by
 * notifyDataInfoChange; each row's checkbox, the select-all box and the row click all write into
 * each item's select flag. The download button gathers the selected items, hands them to the
 * registered listener and closes the popup. Each showWin call places the window against the right
 * edge of the screen and clears every selection.
 */
package com.hp.mingshi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsDownloadPopWin {
    private Context mContext;

    private PopupWindow mDLDataPopWin;
    private View mDLLayout; // 布局文件

    private ListView mContentList; // 内容框
    private DLDataAdatper mAdapter;

    private List<MsDataInfo> mDataInfos;
    /**
     * The caller's list itself, not a copy, so items the caller adds to it show up on the next
     * notifyDataSetChanged.
     */
    private final List<MsDataInfo> mOrgDataInfos;

    private CheckBox mDLAllSelect;
    private Button mDLBtn;
    private boolean mIsSelect = false;
    private int mOutsideWidth;

    private OnDownloadClickListener mOnDLClick;

    public MsDownloadPopWin(Context context, List<MsDataInfo> list) {
        mContext = context;
        mOrgDataInfos = list;
        // Runs before the adapter exists, so it fills mDataInfos directly instead of going through
        // notifyDataSetChanged.
        notifyDataInfoChange();

        mDLLayout = View.inflate(mContext, R.layout.ms_dl_popup_layout, null);

        mDLAllSelect = (CheckBox) mDLLayout.findViewById(R.id.ms_dl_top_check);
        mDLAllSelect.setTag(mIsSelect);
        mDLAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsSelect = isChecked;
                checkAllItems(isChecked);
            }
        });
        mDLBtn = (Button) mDLLayout.findViewById(R.id.ms_dl_top_download);
        mDLBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list may be empty when nothing is selected; the listener is still called
                // with it.
                List<MsDataInfo> dlList = new ArrayList<>();
                if (mDataInfos != null) {
                    for (MsDataInfo info : mDataInfos) {
                        if (info.isSelect()) {
                            dlList.add(info);
                        }
                    }
                }
                if (mOnDLClick != null) {
                    mOnDLClick.OnDownloadClick(dlList);
                }
                dismiss();
            }
        });

        mAdapter = new DLDataAdatper();
        mContentList = (ListView) mDLLayout.findViewById(R.id.ms_list);
        mContentList.setAdapter(mAdapter);
        mContentList.setEmptyView(mDLLayout.findViewById(R.id.ms_item_empty));
        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsDataInfo data = mDataInfos.get(position);
                if (data.isSelect()) {
                    data.setSelect(!data.isSelect());
                }

                // Flipping the row's checkbox fires the CheckBoxClick bound to this row in
                // getView, which stores the new checked state in the item's select flag.
                CheckBox cb = (CheckBox) view.findViewById(R.id.ms_dlitem_check);
                if (cb != null) {
                    cb.setChecked(cb.isChecked() ? false : true);
                }
            }
        });

        mDLDataPopWin = new PopupWindow(mDLLayout);
        // 获取焦点，点击屏幕其他部分消失
        mDLDataPopWin.setFocusable(true);
        // A non-null background lets the window receive outside touches and close on them.
        mDLDataPopWin.setBackgroundDrawable(new BitmapDrawable());
        mDLDataPopWin.setTouchable(true);
        mDLDataPopWin.setOutsideTouchable(true);
        // Screen width in pixels, used by showWin to put the window's right edge on the screen's
        // right edge.
        mOutsideWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the same flag on every listed item and redraws the rows, so each row's checkbox takes
     * the new state.
     */
    private void checkAllItems(boolean isCheck) {
        mIsSelect = isCheck;
        mDLAllSelect.setTag(mIsSelect);

        if (mDataInfos != null) {
            for (MsDataInfo data : mDataInfos) {
                data.setSelect(isCheck);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void dismiss() {
        mDLDataPopWin.dismiss();
    }

    // 窗口贴屏幕右边显示，x 不使用，y 为屏幕坐标
    public void showWin(View parent, int x, int y) {
        if (mDLDataPopWin.isShowing()) {
            mDLDataPopWin.dismiss();
        }

        Resources resource = mContext.getResources();
        int w = resource.getDimensionPixelOffset(R.dimen.mingshi_dl_width);
        int h = resource.getDimensionPixelOffset(R.dimen.mingshi_dl_height);
        mDLDataPopWin.setWidth(w);
        mDLDataPopWin.setHeight(h);

        // The x offset is the screen width minus the window width; with a 1280-pixel screen and a
        // 400-pixel window the left edge lands at 880.
        mDLDataPopWin.showAtLocation(parent, Gravity.NO_GRAVITY, mOutsideWidth - w, y);
        mDLDataPopWin.update();

        // Each opening starts with nothing selected; setChecked(false) only fires the select-all
        // listener if the box was checked.
        checkAllItems(false);
        mIsSelect = false;
        mDLAllSelect.setChecked(false);
    }

    public List<MsDataInfo> getDataInfos() {
        return mDataInfos;
    }

    /**
     * The null check skips the rebuild while the constructor is still running.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            notifyDataInfoChange();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps an item only when MsUtils gives it a path and no file exists there yet, so items
     * already saved drop out. The same list object is cleared and refilled, so a list taken
     * earlier from getDataInfos sees the new contents.
     */
    private void notifyDataInfoChange() {
        if (mOrgDataInfos == null) {
            mDataInfos = null;
            return;
        }

        if (mDataInfos != null) {
            mDataInfos.clear();
        } else {
            mDataInfos = Collections.synchronizedList(new ArrayList<MsDataInfo>());
        }

        for (MsDataInfo msData : mOrgDataInfos) {
            String videoFile = MsUtils.checkVideoFilePath(msData, mContext);
            if (videoFile == null) {
                continue;
            }
            File saveFile = new File(videoFile);
            if (!saveFile.exists()) {
                mDataInfos.add(msData);
            }
        }
    }

    private class DLDataAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataInfos == null ? 0 : mDataInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataInfos == null || position >= mDataInfos.size() ? null : mDataInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsDataInfo dataInfo = (MsDataInfo) getItem(position);
            ViewHolder holder;

            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.ms_dl_item_layout, null);
                holder = new ViewHolder();

                holder.checkbox = (CheckBox) convertView.findViewById(R.id.ms_dlitem_check);
                holder.dlController = (ViewGroup) convertView.findViewById(R.id.ms_dl_control);
                holder.proBar = (ProgressBar) convertView.findViewById(R.id.ms_dl_progress);
                holder.checkChange = new CheckBoxClick();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (null != dataInfo && null != holder) {
                // The holder's listener is pointed at this row's item before setChecked, so on a
                // recycled row the change is written to the current item rather than the one the
                // row showed before.
                holder.checkChange.setInfo(dataInfo);
                holder.checkbox.setOnCheckedChangeListener(holder.checkChange);
                holder.checkbox.setChecked(dataInfo.isSelect());
                if (dataInfo.isDownload()) {
                    holder.dlController.setVisibility(View.VISIBLE);
                    int downloadSize = dataInfo.getDownSize();
                    long fileSize = dataInfo.getFileSize();
                    double downloadProg = 0;
                    if (fileSize > 0) {
                        // Percent done; 512 of 2048 gives 25.0. With a size of zero or below it
                        // stays at 0.
                        downloadProg = downloadSize * 100.00 / fileSize;
                    }
                    MsUtils.log_i("HpMingshi", "downloadProg = " + downloadProg + " downloadSize = " + downloadSize
                            + " fileSize = " + fileSize);
                    // Clamped so a download size above the file size still shows a full bar.
                    if (downloadProg > 100.00) {
                        downloadProg = 100.00;
                    }
                    holder.proBar.setProgress((int) downloadProg);
                } else {
                    holder.dlController.setVisibility(View.GONE);
                }

                TextView title = (TextView) convertView.findViewById(R.id.ms_dlitem_title);
                if (dataInfo != null) {
                    title.setText(dataInfo.getCourseTitle());
                }
            }

            return convertView;
        }

        class ViewHolder {
            CheckBoxClick checkChange;
            CheckBox checkbox;
            ViewGroup dlController;
            ProgressBar proBar;
        }
    }

    /**
     * One instance lives in each row holder and is rebound to whatever item the row shows.
     */
    private class CheckBoxClick implements CompoundButton.OnCheckedChangeListener {
        private MsDataInfo info;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (info != null) {
                info.setSelect(isChecked);
            }
        }

        /**
         * @param info the info to set
         */
        public void setInfo(MsDataInfo info) {
            this.info = info;
        }
    }

    /**
     * @return the mOnDLClick
     */
    public OnDownloadClickListener getOnDLClick() {
        return mOnDLClick;
    }

    /**
     * @param mOnDLClick the mOnDLClick to set
     */
    public void setOnDLClick(OnDownloadClickListener mOnDLClick) {
        this.mOnDLClick = mOnDLClick;
    }

    interface OnDownloadClickListener {
        void OnDownloadClick(List<MsDataInfo> dataInfos);
    }
}
