/*
 * Shows a list of menu items by title in a popup placed at the top centre of the screen. Clicking
 * a row passes its position and item to the registered OnIndexSelect listener and then closes the
 * popup. The window's size, animation and outside-touch closing are set once in the constructor;
 * showWin only places it.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.provider.syndatainfo.SynDataInfo;

import java.util.List;

public class MsUnitPopWin {
    private Context mContext;

    private PopupWindow mUnitPopWin;
    private View mUnitLayout; // 布局文件

    private ListView mContentList; // 内容框
    private BaseAdapter mAdapter;

    /**
     * Held by reference and read by the adapter on each draw; the popup has no call to refresh it.
     */
    private List<SynDataInfo.MenuItemInfo> mUnitInfos;
    private OnIndexSelect mOnIndexSelect;

    public MsUnitPopWin(Context context, List<SynDataInfo.MenuItemInfo> list) {
        mContext = context;

        mUnitInfos = list;

        mUnitLayout = View.inflate(mContext, R.layout.ms_index_layout, null);

        mContentList = (ListView) mUnitLayout.findViewById(R.id.ms_list);
        mAdapter = new UnitAdatper();
        mContentList.setAdapter(mAdapter);
        mContentList.setEmptyView(mUnitLayout.findViewById(R.id.ms_item_empty));
        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mOnIndexSelect != null) {
                    // The click position indexes the list directly, matching the adapter, which
                    // shows items in list order.
                    mOnIndexSelect.OnIndexClick(position, mUnitInfos.get(position));
                }

                dismiss();
            }
        });

        // The window's width and height come from dimension resources and are set here once, not
        // on each show.
        mUnitPopWin = new PopupWindow(mUnitLayout);
        mUnitPopWin.setAnimationStyle(R.style.tmPopupAnimation);
        // 获取焦点，点击屏幕其他部分消失
        mUnitPopWin.setFocusable(true);
        // A non-null background lets the window receive outside touches and close on them.
        mUnitPopWin.setBackgroundDrawable(new BitmapDrawable());
        mUnitPopWin.setTouchable(true);
        mUnitPopWin.setOutsideTouchable(true);
        int w = context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_width);
        int h = context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_height);
        mUnitPopWin.setWidth(w);
        mUnitPopWin.setHeight(h);
    }

    public void dismiss() {
        mUnitPopWin.dismiss();
    }

    // 窗口在屏幕顶部居中显示，x 和 y 不使用
    public void showWin(View parent, int x, int y) {
        if (mUnitPopWin.isShowing()) {
            mUnitPopWin.dismiss();
        }

        Resources resource = mContext.getResources();
        resource.getDimensionPixelOffset(R.dimen.g_module_unitpoplist_width);

        // Top and horizontal-centre gravity with a zero x offset centres the window; the y offset
        // is the top margin taken from resources.
        mUnitPopWin.showAtLocation(parent, Gravity.TOP | Gravity.CENTER, 0,
                resource.getDimensionPixelOffset(R.dimen.g_module_unitpoplist_top));
        mUnitPopWin.update();
    }

    private class UnitAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            return mUnitInfos == null ? 0 : mUnitInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mUnitInfos == null || position >= mUnitInfos.size() ? null : mUnitInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SynDataInfo.MenuItemInfo unit = (SynDataInfo.MenuItemInfo) getItem(position);
            // The item layout's root is expected to be a TextView; if it is some other view, its
            // text is left unset.
            String unitTitle = unit.getTitle();

            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.ms_index_item_layout, null);
            }
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(unitTitle);
                convertView.setSelected(true);
            }

            return convertView;
        }
    }

    /**
     * Gets the clicked row's position together with its item; it is called before the popup
     * closes.
     */
    interface OnIndexSelect {
        void OnIndexClick(int index, SynDataInfo.MenuItemInfo unit);
    }

    /**
     * @return the mOnIndexSelect
     */
    public OnIndexSelect getOnIndexSelect() {
        return mOnIndexSelect;
    }

    /**
     * @param mOnIndexSelect the mOnIndexSelect to set
     */
    public void setOnIndexSelect(OnIndexSelect mOnIndexSelect) {
        this.mOnIndexSelect = mOnIndexSelect;
    }
}
