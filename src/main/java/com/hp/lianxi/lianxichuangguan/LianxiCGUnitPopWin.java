/*
 * Shows a list of menu item titles in a focusable popup window and reports a tapped row to a
 * registered listener. The constructor inflates the layout and binds an adapter and a click
 * handler to the list passed in. The list is kept by reference, not copied, so the rows and the
 * clicked item both come from that shared list. showWin sizes the popup from dimension resources
 * and places it. Every row tap calls the listener, if any, with the position and that position's
 * item, then closes the popup.
 */
package com.hp.lianxi.lianxichuangguan;

import android.content.Context;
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
import com.hp.provider.syndatainfo.SynDataInfo.MenuItemInfo;

import java.util.List;

public class LianxiCGUnitPopWin {
    private List<MenuItemInfo> menuInfo;
    private Context mContext;
    private PopupWindow mUnitPopWin;
    private View mUnitLayout;
    private ListView mContentList;
    private BaseAdapter mAdapter;
    private int bookeType;

    public LianxiCGUnitPopWin(Context context, int booktype, List<MenuItemInfo> menuList) {
        mContext = context;
        menuInfo = menuList;
        bookeType = booktype;
        mUnitLayout = View.inflate(mContext, R.layout.lxcg_pop_window_layout, null);
        mContentList = (ListView) mUnitLayout.findViewById(R.id.lxcg_list);
        mAdapter = new UnitAdatper();
        mContentList.setAdapter(mAdapter);
        // The empty view appears whenever getCount returns 0, which covers both a null list and an
        // empty one.
        mContentList.setEmptyView(mUnitLayout.findViewById(R.id.lxcg_item_empty));
        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mOnIndexSelect) {
                    // The adapter position is used directly as the index into the same list, so
                    // position 2 yields the third menu item.
                    mOnIndexSelect.OnIndexClick(position, menuInfo.get(position));
                }
                // The popup closes after any tap, whether or not a listener was registered.
                LianxiCGUnitPopWin.this.dismiss();
            }
        });
        mUnitPopWin = new PopupWindow(mUnitLayout);
        mUnitPopWin.setFocusable(true);
        mUnitPopWin.setBackgroundDrawable(new BitmapDrawable());
        mUnitPopWin.setAnimationStyle(R.style.tmPopupAnimation);
        mUnitPopWin.setTouchable(true);
        mUnitPopWin.setOutsideTouchable(false);
    }

    public interface OnIndexSelect {
        public void OnIndexClick(int index, MenuItemInfo menuInfo);
    }

    /**
     * This stays null until setOnIndexSelect is called; taps before then only close the popup.
     */
    private OnIndexSelect mOnIndexSelect;

    /**
     * Adapts the shared menu list to title rows; each item id is simply its position.
     */
    private class UnitAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            return menuInfo == null ? 0 : menuInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return menuInfo != null && position < menuInfo.size() ? menuInfo.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemInfo menuInfo = (MenuItemInfo) getItem(position);
            String unitTitle = menuInfo.getTitle();
            // A recycled row is reused as is; only a null convertView causes a new row to be
            // inflated.
            if (convertView == null) {
                TextView item = (TextView) View.inflate(mContext, R.layout.lxcg_pop_window_item_layout, null);
                convertView = item;
            }
            // A recycled view that is not a TextView is returned without its text being updated.
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(unitTitle);
                convertView.setSelected(true);
            }
            return convertView;
        }

    }

    public void dismiss() {
        mUnitPopWin.dismiss();
    }

    public void showWin(View anchor, int xoff, int yoff) {
        // Dismissing first lets a second call move an open popup to the new offsets instead of
        // leaving it in place.
        if (mUnitPopWin.isShowing()) {
            mUnitPopWin.dismiss();
        }
        int width = mContext.getResources().getDimensionPixelOffset(R.dimen.mingshi_unit_width);
        int height = mContext.getResources().getDimensionPixelOffset(R.dimen.mingshi_unit_height);
        mUnitPopWin.setWidth(width);
        mUnitPopWin.setHeight(height);
        // Subtracting half the width centres the popup horizontally on xoff. For example, with a
        // width of 300 and an xoff of 500, the left edge lands at 200. The top edge sits 5 pixels
        // below yoff. The anchor only identifies the window to show in.
        mUnitPopWin.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff - width / 2, yoff + 5);
        mUnitPopWin.update();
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
