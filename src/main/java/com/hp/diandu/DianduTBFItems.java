/*
 * Builds the grouped menu of a synchronized-book toolbar and serves it to an expandable list.
 * updateItems rebuilds two shared maps from a bitmask of content types, the current page and the
 * book's tutor names. mGroupArrays holds the group ids, read back by position through valueAt.
 * mItemArrays maps each group id to its child values, which are either indexes into mTutorChild,
 * string resource ids, or offset inner-exercise ids. highlightItems then finds the selected child,
 * and the adapter from createAdapter reads both maps to label, tag and highlight each row, so
 * updateItems must run before the list is shown.
 */
package com.hp.diandu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hp.diandu.web.OutLineUtils;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean;
import com.hp.diandudatongbu.R;
import com.hp.lianxi.recitetext.ReciteTextDataParse;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Menu variant that sorts tutor entries into before-class, in-class and after-class groups, using
 * the three sorted name arrays loaded in the constructor.
 */
public class DianduTBFItems extends DianduItems {

	private static final String TAG = "DianduTBFItems";

	/**
	 * Clears and rebuilds every group on each call. The barcode group appears only when that
	 * search is enabled, and the index group always appears. All other groups appear only when the
	 * current module is not the index module. Each availability test reads one bit of flag as
	 * ((flag >> type) & 1) > 0, so with a shift of 3 a flag of 8 gives (8 >> 3) & 1 = 1 and that
	 * type counts as present.
	 */
	@Override
	void updateItems(int flag) {
		mSubjectType = NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject();
		int currentPage = mCurrentPage;
		mGroupArrays.clear();
		mItemArrays.clear();
		// Reset because it records which tutor names a phase group claimed during this rebuild;
		// names left unrecorded end up in the catch-all tutor group further down.
		tmpfudaolist.clear();
        if (NdkDataProvider.NeedShowSearchBarcode()) {
            // The first groups are keyed by the current group count, so barcode and index get keys
            // 0 and 1, or index alone gets 0.
            mGroupArrays.append(mGroupArrays.size(), R.string.tb_barcode);
            mItemArrays.append(R.string.tb_barcode, new ArrayList<Integer>());
        }
		mGroupArrays.append(mGroupArrays.size(), R.string.tb_index);
		mItemArrays.append(R.string.tb_index, new ArrayList<Integer>());
		if (mModoule != R.string.tb_index) {
			boolean hasBookText = (mSubjectType == ToolsbarList.SUB_YUWEN || mSubjectType == ToolsbarList.SUB_ENGLISH);
            boolean hasKWBS = ((flag >> SynDataInfo.SYN_TYPE_RECITE) & 0x1) > 0;
            boolean hasfudao = ((flag >> SynDataInfo.SYN_TYPE_TUTOR) & 0x1) > 0;
            boolean hasDanci = StaticUtil.hasDanci(mCurrentPage);
			List<Integer> kqitems = new ArrayList<Integer>();
            // Word entries are skipped while already inside the danci or shengzi module.
            // SUB_ENGLISH gets four entries, SUB_YUWEN gets one.
            if (mModoule != R.string.tb_danci && mModoule != R.string.tb_shengzi && hasDanci) {
                if (mSubjectType == ToolsbarList.SUB_ENGLISH) {
                    kqitems.add(R.string.tb_danci);
                    kqitems.add(R.string.tb_danci_ting);
                    kqitems.add(R.string.tb_danci_shuo);
                    kqitems.add(R.string.tb_danci_ji);
                } else if (mSubjectType == ToolsbarList.SUB_YUWEN) {
                    kqitems.add(R.string.tb_shengzi);
                }
            }
			// The recite-text entry is left out when the user is already inside that same tutor
			// submodule.
			if (hasBookText && hasKWBS && !(mModoule == R.string.tb_fudao && mSubModule == R.string.tb_fudao_kwtd)) {
				kqitems.add(R.string.tb_fudao_kwtd);
			}
			if (hasfudao && mTutorChild != null) {
				for (String id : mTutorChild) {
					// binarySearch relies on the arrays sorted in the constructor. Names are
					// trimmed for the lookup but recorded untrimmed, and the stored child value is
					// the first index of that name in mTutorChild.
					if (Arrays.binarySearch(kqFuDaoArrays, id.trim()) >= 0) {
						tmpfudaolist.add(id);
						kqitems.add(mTutorChild.indexOf(id));
					}
				}
			}
			if (kqitems.size() > 0) {
				mGroupArrays.append(mGroupArrays.size(), R.string.tb_kqyx);
				mItemArrays.append(R.string.tb_kqyx, kqitems);
			}
			if (hasfudao) {
				List<Integer> items = new ArrayList<Integer>();
				if (mTutorChild != null) {
					for (String id : mTutorChild) {
						if (Arrays.binarySearch(ktFuDaoArrays, id.trim()) >= 0) {
							tmpfudaolist.add(id);
							items.add(mTutorChild.indexOf(id));
						}
					}
					if (items.size() > 0) {
						// From here on, groups use their resource id itself as the key rather than
						// the running count.
						mGroupArrays.append(R.string.tb_ktxx, R.string.tb_ktxx);
						mItemArrays.append(R.string.tb_ktxx, items);
					}
				}
			}
			boolean hasXZYD = ((flag >> SynDataInfo.SYN_TYPE_WRITEGARDEN) & 0x1) > 0;
            TongBuLianXiXmlBean bean = OutLineUtils.getOutLineExmBean(mContext);
            boolean hasXTXL;
            // Without an outline bean that has exercises, practice availability falls back to the
            // flag bit; otherwise the bean decides for this page.
            if (bean == null || bean.getTotalExmCnt() == 0) {
                hasXTXL = ((flag >> SynDataInfo.SYN_TYPE_PRACTICE) & 0x1) > 0;
            } else {
                hasXTXL = bean.hasXiTiXunLian(currentPage);
            }

            // realKWBS also requires recite data on this page, whereas hasKWBS alone is enough to
            // open the after-class group below.
            boolean realKWBS = hasKWBS & ReciteTextDataParse.isHasReciteData(mSynbook, currentPage);
            boolean hasLXCG = StaticUtil.hasLXCG(currentPage, mSynbook);
            boolean hasOtherXL = false;
            
            if (!ConstPara.SUPPORT_SYN_TYPE_PRACTICE) {
                hasXTXL = false;
            }
            
            // When the bean supplies exercises, the generic practice entry is shown; otherwise
            // setLXInnerItems decides whether it appears.
            if (hasXTXL) {
                if (bean == null || bean.getTotalExmCnt() == 0) {
                    hasOtherXL = setLXInnerItems(SynDataInfo.SYN_TYPE_PRACTICE);
                } else {
                    hasOtherXL = hasXTXL;
                }
            }
            if (realKWBS || hasXTXL || hasLXCG || hasXZYD || hasKWBS) {
				// Children are added in a fixed order: after-class tutor names, recite, English
				// speaking, writing items, practice entry, inner exercises, practice result, and
				// finally the extension entry.
				mGroupArrays.append(R.string.tb_khfx, R.string.tb_khfx);
				List<Integer> items = new ArrayList<Integer>();
				if (hasfudao && mTutorChild != null) {
					for (String id : mTutorChild) {
						if (Arrays.binarySearch(khFuDaoArrays, id.trim()) >= 0) {
							tmpfudaolist.add(id);
							items.add(mTutorChild.indexOf(id));
						}
					}
				}
				if (realKWBS) {
					items.add(R.string.tb_lx_kwbs);
				}
				if (hasKWBS && mSubjectType == ToolsbarList.SUB_ENGLISH
						&& !(mSubModule == R.string.tb_fudao_kyxl)
						&& ReciteTextDataParse.isHasReciteData(mSynbook, currentPage)) {
					items.add(R.string.tb_fudao_kyxl);
				}

				if (hasXZYD) {
		            for (int id : TOOLSBAR_FUDAO_ITEMS) {
		                items.add(id);
		            }
		        }
		        if (hasXTXL) {
		            if (hasOtherXL) {
                        items.add(R.string.tb_lx_xtxl);
		            }
		            // inner exercise items get ids counted up from 2131099743
		            for (int i = 0; i < mInnerItems.size(); i++) {
                        items.add(2131099743 + i);
                    }
				}
				if (hasLXCG) {
					items.add(R.string.tb_lx_lxcg);
				}
		        mItemArrays.append(R.string.tb_khfx, items);
				// The extension entry goes into the same list object that was just registered for
				// this group.
				boolean hasZTXC = ((flag >> SynDataInfo.SYN_TYPE_EXPAND) & 0x1) > 0;
				if (hasZTXC) {
					items.add(R.string.tb_tuozhan);
					mItemArrays.append(R.string.tb_khfx, items);
				}
			}
			// Tutor names that no phase group claimed are gathered into a catch-all tutor group,
			// again stored as indexes into mTutorChild.
			if (hasfudao && mTutorChild != null && tmpfudaolist.size() < mTutorChild.size()) {
				List<Integer> items = new ArrayList<Integer>();
				for (String id : mTutorChild) {
					if (!tmpfudaolist.contains(id)) {
						items.add(mTutorChild.indexOf(id));
					}
				}
				mGroupArrays.append(R.string.tb_fudao, R.string.tb_fudao);
				mItemArrays.append(R.string.tb_fudao, items);
			}
			// This group is given an empty child list; it needs both a catalog on the current page
			// and practice content.
			if (NdkDataProvider.IsHaveCatalog(mContext, currentPage) && hasXTXL) {
				mGroupArrays.append(R.string.tb_bxtg, R.string.tb_bxtg);
				List<Integer> items1 = new ArrayList<Integer>();
				mItemArrays.append(R.string.tb_bxtg, items1);
			}
		}
	}

	@Override
	void updateWithoutDiandu() {
	}

	/**
	 * Because && binds tighter than ||, this is true in four cases: a kqyx child outside its fixed
	 * word and recite ids, a khfx child outside its fixed ids, a ktxx child other than the two
	 * listed, or any tb_fudao child. In each case the child value is an mTutorChild index.
	 */
	private boolean isFuDao(int gId, int childId) {
		if (gId == R.string.tb_kqyx
				&& (childId != R.string.tb_danci && childId != R.string.tb_shengzi
						&& childId != R.string.tb_danci_ting && childId != R.string.tb_danci_shuo
						&& childId != R.string.tb_danci_xie && childId != R.string.tb_danci_ji 
						&& childId != R.string.tb_danci_lian && childId != R.string.tb_fudao_kwtd)
				|| gId == R.string.tb_khfx
				&& (childId != R.string.tb_mingshi && childId != R.string.tb_fudao_kyxl 
				        && childId != R.string.tb_fudao_xzyd && childId != R.string.tb_lx_kwbs
						&& childId != R.string.tb_lx_xtxl && childId != R.string.tb_lx_lxcg && childId != R.string.tb_tuozhan)
				|| (gId == R.string.tb_ktxx)
				&& (childId != R.string.tb_lx_wwnd && childId != R.string.tb_lx_juese)
				|| gId == R.string.tb_fudao) {
			return true;
		}
		return false;
	}

	/**
	 * Sorted copies of the tutor names for each class phase, searched by updateItems.
	 */
	private String[] kqFuDaoArrays;
	private String[] ktFuDaoArrays;
	private String[] khFuDaoArrays;
	private ArrayList<String> tmpfudaolist = new ArrayList<String>();

	DianduTBFItems(Activity activity, int modoule, int submoudle) {
		super(activity, modoule, submoudle);
		// Sorting is required because Arrays.binarySearch gives undefined results on an unsorted
		// array.
		kqFuDaoArrays = activity.getResources().getStringArray(R.array.keqian);
		Arrays.sort(kqFuDaoArrays);
		ktFuDaoArrays = activity.getResources().getStringArray(R.array.kezhong);
		Arrays.sort(ktFuDaoArrays);
		khFuDaoArrays = activity.getResources().getStringArray(R.array.kehou);
		Arrays.sort(khFuDaoArrays);
	}

	@Override
	int[] highlightItems() {
		int[] references = { -1, -1 };
		if (mModoule == R.string.tb_khfx) {
			mSelectGroupId = -1;
			mSelectItemPos = -1;

			mSelectGroupId = mModoule;
			List<Integer> items = mItemArrays.get(mSelectGroupId);
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (mSubModule == items.get(i)) {
						mSelectItemPos = i;
						break;
					}
				}
				references[0] = mSelectGroupId;
				references[1] = mSelectItemPos;
			}
		}
		return references;
	}

	@Override
	protected void createAdapter() {
		mAdatper = new BaseExpandableListAdapter() {

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// The child value may be a resource id, a tutor index or an offset inner-exercise
				// id, depending on the group.
				int gId = (Integer) getGroup(groupPosition);
				return mItemArrays.get(gId).get(childPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				TextView textView = null;
				// Rows are recycled, and a new row is inflated only when none is passed in.
				if (convertView == null) {
					View view = View.inflate(mContext.getApplicationContext(), R.layout.top_toolsbar_citem,
							null);
					textView = (TextView) view;
					textView.setGravity(Gravity.CENTER);
					convertView = textView;
				} else {
					textView = (TextView) convertView;
				}
				// The background is reset here and then overridden by the selection check at the
				// end.
				convertView.setBackgroundResource(R.drawable.tb_item_bg);
				Integer childId = (Integer) this.getChild(groupPosition, childPosition);
				final int gId = (Integer) this.getGroup(groupPosition);
                if (gId == R.string.tb_danci) {
                    convertView.setId(gId);
                    // Word children take the group id as their view id and are tagged with a
                    // 1-based position.
                    convertView.setTag(childPosition + 1);
                    textView.setText(childId.intValue());
				} else if (gId == R.string.tb_khfx && childId >= 2131099743) {
                    convertView.setId(childId);
                    // Subtracting the same base used in updateItems gives the mInnerItems index,
                    // so base + 2 reads mInnerItems.get(2).
                    int pos = childId - 2131099743;
                    ToolsbarList.InnerItemInfo itemInfo = mInnerItems.get(pos);
                    if (itemInfo != null) {
                        textView.setText(itemInfo.itemTitle);
                        textView.setTag(itemInfo);
                    } else {
                        textView.setText("WTF");
                        textView.setTag(null);
                    }
				} else if (isFuDao(gId, childId)) {
					// The child value is an index into mTutorChild, and the tutor name becomes
					// both the tag and the text.
					String tag = mTutorChild.get(childId);
					convertView.setId(gId);
					convertView.setTag(tag);
					textView.setText(tag);
				} else {
					// A plain resource id serves as both the view id and the text resource.
					convertView.setId(childId);
					textView.setText(childId.intValue());
				}

				// The highlight needs both the group id and the child position that highlightItems
				// stored.
				if (mSelectGroupId == gId && mSelectItemPos == childPosition) {
					convertView.setPressed(true);
					convertView.setBackgroundResource(R.drawable.tb_item_bg_select);
				} else {
					convertView.setPressed(false);
					convertView.setBackgroundResource(R.drawable.tb_item_bg);
				}
				return convertView;
			}

			@Override
			public int getChildrenCount(int nGroupPosition) {
				int gId = (Integer) getGroup(nGroupPosition);
				return mItemArrays.get(gId).size();
			}

			@Override
			public Object getGroup(int nGroupPosition) {
				return mGroupArrays.valueAt(nGroupPosition);
			}

			@Override
			public int getGroupCount() {
				return mGroupArrays.size();
			}

			@Override
			public long getGroupId(int nGroupPosition) {
				return nGroupPosition;
			}

			@Override
			public View getGroupView(int nGroupPosition, boolean isExpanded, final View convertView,
					ViewGroup parent) {
				// Group ids smaller than the tutor count are treated as tutor indexes and shown as
				// the tutor name under the tb_fudao id. The four listed tutor resource ids get
				// their own handling. Every other group draws the icon from mGroupIdMap, which is
				// skipped when the mapped value is not positive.
				boolean hasBookText = (mSubjectType == ToolsbarList.SUB_YUWEN || mSubjectType == ToolsbarList.SUB_ENGLISH);
				Integer groupId = (Integer) getGroup(nGroupPosition);
				View view = convertView;
				if (view == null) {
					view = View.inflate(mContext.getApplicationContext(), R.layout.top_toolsbar_gitem, null);
				}
				TextView textView = (TextView) view.findViewById(R.id.tb_gitem_text);
				textView.setText("");
                int tutorSize = mTutorChild == null ? 0 : mTutorChild.size();
				if (groupId < tutorSize || groupId == R.string.tb_fudao_kwtd || groupId == R.string.tb_fudao_kyxl || groupId == R.string.tb_fudao_xzyd || groupId == R.string.tb_mingshi) {
					textView.setBackgroundDrawable(null);
                    if (groupId < mTutorChild.size()) {
						int id = groupId;
						groupId = R.string.tb_fudao;
						String tag = mTutorChild.get(id);
						textView.setText(tag);
						view.setId(groupId);
						view.setTag(tag);
						textView.setBackgroundResource(R.drawable.tb_group_bg);
						// For subjects without book text, this one tutor name is shown as an image
						// instead of text.
						if (!hasBookText && tag.equals("\u8bfe\u6587\u8be6\u89e3")) {
							textView.setText("");
							textView.setBackgroundResource(R.drawable.tb_kwxs);
						}
					} else {
						view.setId(groupId);
						if (groupId == R.string.tb_fudao_kwtd) {
							// This group has no text, and its image is set only for subjects with
							// book text.
							if (hasBookText) {
								textView.setBackgroundResource(R.drawable.tb_booktext);
							}
						} else {
							textView.setText(groupId);
							textView.setBackgroundResource(R.drawable.tb_group_bg);
						}
					}
				} else {
					int resourceId = mGroupIdMap.get(groupId);
					if (resourceId > 0) {
						textView.setBackgroundResource(resourceId);
					}
					view.setId(groupId);
				}
				return view;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public boolean isChildSelectable(int arg0, int arg1) {
				return true;
			}
		};
	}
}
