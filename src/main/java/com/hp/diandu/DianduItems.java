/*
 * Builds the grouped toolbar menu for the reading screen and serves it to an expandable list.
 * mGroupArrays holds the group keys, which are string resource ids mapped to themselves.
 * mItemArrays maps each key to that group's child list. The constructor loads data and builds the
 * adapter, updateItems or updateWithoutDiandu rebuild the groups from a flags bitmask and book
 * data, highlightItems picks the selected entry, and the adapter reads the same arrays on every
 * call. A child entry holds one of three things: a string resource id, an index into mTutorChild,
 * or an offset index into mInnerItems; the adapter tells them apart by group and by value.
 */
package com.hp.diandu;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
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
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DianduItems extends ToolsbarItems {

    private static final String TAG = "DianduItems";

    /**
     * Filled only by setLXInnerItems. The khfx group refers to entry i with the child value i +
     * 2131099743, and getChildView subtracts that constant to find the entry again.
     */
    protected List<ToolsbarList.InnerItemInfo> mInnerItems = new ArrayList<ToolsbarList.InnerItemInfo>();

    protected NdkDataProvider mDP;

    /**
     * Group key of the highlighted entry, set by highlightItems and compared with each group key
     * in getChildView.
     */
    protected int mSelectGroupId;

    /**
     * Position inside the selected group's child list. highlightItems keeps the earlier value when
     * no child matches.
     */
    protected int mSelectItemPos;

    /**
     * String resource id of the current module. It is compared directly with group keys such as
     * R.string.tb_index or R.string.tb_fudao.
     */
    protected int mModoule;

    /**
     * Child id of the current submodule. highlightItems may replace it with an index into
     * mTutorChild.
     */
    protected int mSubModule;

    protected int mSubjectType;

    /**
     * Tutor titles that updateItems has already placed in the kqyx, ktxx or khfx groups. Titles
     * not listed here go into the tb_fudao group.
     */
    private ArrayList<String> tmpfudaolist;

    /**
     * Sorted in the constructor because Arrays.binarySearch in updateItems gives undefined results
     * on an unsorted array.
     */
    private String[] kqFuDaoArrays;

    private String[] ktFuDaoArrays;

    private String[] khFuDaoArrays;

    /**
     * The three title arrays are loaded before initRawDatas and createAdapter, and updateItems
     * later reads them when it splits tutor titles across groups.
     */
    DianduItems(Activity context, int currentModule, int currentSubModule) {
        mContext = context;
        mModoule = currentModule;
        mSubModule = currentSubModule;
        mDP = NdkDataProvider.getNdkDataProvider();
        mSubjectType = mDP.NdkGetDDAIBookSubject();
        tmpfudaolist = new ArrayList<String>();
        kqFuDaoArrays = mContext.getResources().getStringArray(R.array.keqian);
        Arrays.sort(kqFuDaoArrays);
        ktFuDaoArrays = mContext.getResources().getStringArray(R.array.kezhong);
        Arrays.sort(ktFuDaoArrays);
        khFuDaoArrays = mContext.getResources().getStringArray(R.array.kehou);
        Arrays.sort(khFuDaoArrays);
        initRawDatas();
        createAdapter();
    }

    /**
     * Builds the default layout. Each entry of tb_node_default_id is resolved once as a string id
     * (the group key) and once as a drawable id (its background), and the two are paired by index,
     * so both arrays must be the same length.
     */
    @Override
    /* package */void initRawDatas() {
        int BACK_GROUND[] = initResourceId(R.array.tb_node_default_id, "drawable");

        TOOLSBAR_GROUP = initResourceId(R.array.tb_node_default_id, "string");
        mGroupIdMap = new SparseIntArray();
        for (int i = 0; i < TOOLSBAR_GROUP.length; i++) {
            mGroupIdMap.append(TOOLSBAR_GROUP[i], BACK_GROUND[i]);
        }

        TOOLSBAR_DANCI_ITEMS = initResourceId(R.array.tb_node_danci, "string");
        TOOLSBAR_FUDAO_ITEMS = initResourceId(R.array.tb_node_fudao, "string");
        TOOLSBAR_LIANXI_ITEMS = initResourceId(R.array.tb_node_lianxi, "string");
        mGroupArrays = new SparseIntArray();
        mItemArrays = new SparseArray<List<Integer>>();

        // Each group maps to itself. Groups other than danci, fudao and lianxi get an empty list,
        // so getChildrenCount never receives null for a known group.
        for (int i = 0; i < TOOLSBAR_GROUP.length; i++) {

            mGroupArrays.append(TOOLSBAR_GROUP[i], TOOLSBAR_GROUP[i]);

            List<Integer> itemInt = new ArrayList<Integer>();
            if (TOOLSBAR_GROUP[i] == R.string.tb_danci) {
                // Word items are added only for SUB_ENGLISH.
                if (mSubjectType == ToolsbarList.SUB_ENGLISH) {
                    for (int it : TOOLSBAR_DANCI_ITEMS) {
                        StaticUtil.log_i(TAG, "tb_danci");
                        itemInt.add(it);
                    }
                }

            } else if (TOOLSBAR_GROUP[i] == R.string.tb_fudao) {
                for (int it : TOOLSBAR_FUDAO_ITEMS) {
                    StaticUtil.log_i(TAG, "tb_fudao");
                    itemInt.add(it);
                }
            } else if (TOOLSBAR_GROUP[i] == R.string.tb_lianxi) {
                for (int it : TOOLSBAR_LIANXI_ITEMS) {
                    StaticUtil.log_i(TAG, "tb_lianxi");
                    itemInt.add(it);
                }
            }

            mItemArrays.append(TOOLSBAR_GROUP[i], itemInt);
        }
    }

    /**
     * Returns {group key, child position} for the current module, or {-1, -1} when the module is
     * not a tutor-related one or has no group. A missing key makes SparseIntArray.get return 0,
     * mItemArrays.get(0) is then null, and the result stays {-1, -1}.
     */
    @Override
    /* package */int[] highlightItems() {
        int[] selectItem = new int[] {
                -1, -1
        };

        if (mModoule == R.string.tb_fudao || mModoule == R.string.tb_ktxx
                || mModoule == R.string.tb_kqyx || mModoule == R.string.tb_khfx || mModoule == R.string.tb_bxtg) {
            // need modify group position
            mSelectGroupId = mGroupArrays.get(mModoule);
            List<Integer> items = mItemArrays.get(mSelectGroupId);
            if (items != null) {
                for (int pos = 0; pos < items.size(); pos++) {
                    if (mSubModule == items.get(pos)) {
                        mSelectItemPos = pos;
                        break;
                    }
                }

                // If the selected tutor title is in mTutorChild and the group is tb_fudao, the
                // position becomes that title's index within the group's list. Example:
                // mTutorChild = [A, B, C], mSubFudao = "C" gives fudaoPos 2; with tb_fudao items
                // [0, 2], mSelectItemPos becomes 1 and mSubModule becomes 2. If the index is
                // absent, indexOf gives -1.
                if (mSubFudao != null && mTutorChild != null) {
                    for (String title : mTutorChild) {
                        if (title.equals(mSubFudao)) {
                            int fudaoPos = mTutorChild.indexOf(mSubFudao);
                            if (mSelectGroupId == R.string.tb_fudao) {
                                mSelectItemPos = items.indexOf(fudaoPos);
                                mSubModule = fudaoPos;
                            }
                            StaticUtil.log_i(TAG, "find subFudao title = " + title + " mSelectItemPos = "
                                    + mSelectItemPos + " mSubModule = " + mSubModule);
                            break;
                        }
                    }
                }
                selectItem[0] = mSelectGroupId;
                selectItem[1] = mSelectItemPos;
            }
        }
        return selectItem;
    }

    /**
     * @param flags
     *            the flag , bit 31: danci, bit 2: xiti, bit 5: fudao, bit 8: xzyd
     */
    @Override
    /* package */void updateItems(int flags) {
        mSubjectType = NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject();

        // Read once so that every page-dependent check below uses the same page.
        int curPage = mCurrentPage;
        mGroupArrays.clear();
        mItemArrays.clear();
        tmpfudaolist.clear();

        if (NdkDataProvider.NeedShowSearchBarcode()) {
            mGroupArrays.append(R.string.tb_barcode, R.string.tb_barcode);
            mItemArrays.append(R.string.tb_barcode, new ArrayList<Integer>());
        }

        mGroupArrays.append(R.string.tb_index, R.string.tb_index);
        mItemArrays.append(R.string.tb_index, new ArrayList<Integer>());

        // On the index page, only the index group (and the barcode group if shown) is built.
        if (mModoule == R.string.tb_index) {
            StaticUtil.log_i(TAG, " current page is index ");
        } else {
            boolean isBooText = mModoule == R.string.tb_booktext ? true : false;
            StaticUtil.log_i(TAG, " current page is book text " + isBooText);

            // ">>" binds tighter than "&", so this reads bit 7 of flags. Bit 31 below works the same
            // way: for negative flags the arithmetic shift gives -1, and -1 & 1 is 1.
            boolean hasWWND = (flags >> SynDataInfo.SYN_TYPE_QUEANDANS & 1) > 0 ? true : false;
            // Even if not diandudata, you can do exercises on
            // words and sentences
            int[] ceshi = NdkDataProvider.NdkGetCeShiQuestionNum(0);
            // Offered when bit 7 is set or question data exists, but only for SUB_ENGLISH.
            hasWWND |= (ceshi != null && ceshi.length > 0);
            hasWWND &= (ToolsbarList.SUB_ENGLISH == mSubjectType);
            final boolean hasRole = StaticUtil.hasTotalRole(mSubjectType);
            final boolean hasDanci = (flags >> SynDataInfo.SYN_TYPE_DANCI & 1) > 0 ? true : false;

            final boolean hasfudao = (flags >> SynDataInfo.SYN_TYPE_TUTOR & 1) > 0 ? true : false;

            final boolean hasXZYD = (flags >> SynDataInfo.SYN_TYPE_WRITEGARDEN & 1) > 0 ? true : false;
            final boolean hasKWBS = (flags >> SynDataInfo.SYN_TYPE_RECITE & 1) > 0 ? true : false;

            List<Integer> kqitems = new ArrayList<Integer>();

            // Word entries are offered unless the current module is already a word or shengzi
            // module. English gets four entries and yuwen gets one.
            if ((mModoule != R.string.tb_danci) && (mModoule != R.string.tb_shengzi) && hasDanci) {
                if (mSubjectType == ToolsbarList.SUB_ENGLISH) {
                    kqitems.add(R.string.tb_danci);
                    kqitems.add(R.string.tb_danci_ting);
                    kqitems.add(R.string.tb_danci_shuo);
                    kqitems.add(R.string.tb_danci_ji);
                } else if (mSubjectType == ToolsbarList.SUB_YUWEN) {
                    kqitems.add(R.string.tb_shengzi);
                }
            }

            if (hasKWBS) {
                kqitems.add(R.string.tb_fudao_kwtd);
            }

            // Tutor titles found in the sorted keqian array go into kqyx as their mTutorChild
            // index, mixed with resource ids. The title is trimmed for the search but stored
            // untrimmed. indexOf returns the first match, so two equal titles share one index.
            if (hasfudao) {
                if (mTutorChild != null) {
                    for (String id : mTutorChild) {
                        if (Arrays.binarySearch(kqFuDaoArrays, id.trim()) >= 0) {
                            tmpfudaolist.add(id);
                            kqitems.add(mTutorChild.indexOf(id));
                        }
                    }
                }
            }
            if (kqitems.size() > 0) {
                mGroupArrays.append(R.string.tb_kqyx, R.string.tb_kqyx);
                mItemArrays.append(R.string.tb_kqyx, kqitems);
            }

            // The ktxx group takes wwnd, juese and the tutor titles found in the kezhong array. It
            // is appended only if the list ends up non-empty.
            if (hasfudao || hasWWND || hasRole) {
                List<Integer> items = new ArrayList<Integer>();
                if (hasWWND) {
                    items.add(R.string.tb_lx_wwnd);
                }
                if (hasRole) {
                    items.add(R.string.tb_lx_juese);
                }
                if (hasfudao) {
                    if (mTutorChild != null) {
                        for (String id : mTutorChild) {
                            if (Arrays.binarySearch(ktFuDaoArrays, id.trim()) >= 0) {
                                tmpfudaolist.add(id);
                                items.add(mTutorChild.indexOf(id));
                            }
                        }

                    }
                }
                if (items.size() > 0) {
                    mGroupArrays.append(R.string.tb_ktxx, R.string.tb_ktxx);
                    mItemArrays.append(R.string.tb_ktxx, items);
                }
            }

            TongBuLianXiXmlBean bean = OutLineUtils.getOutLineExmBean(mContext);
            boolean hasXTXL = false;
            // A bean that has exercises decides per page. With an empty bean or no bean, bit 2 of
            // flags decides.
            if (bean != null) {
                if (bean.getTotalExmCnt() == 0) {
                    hasXTXL = (flags >> SynDataInfo.SYN_TYPE_PRACTICE & 1) > 0 ? true : false;
                } else {
                    hasXTXL = bean.hasXiTiXunLian(curPage);
                }
            } else {
                hasXTXL = (flags >> SynDataInfo.SYN_TYPE_PRACTICE & 1) > 0 ? true : false;
            }
            // Recite items need both bit SYN_TYPE_RECITE and recite data on the current page.
            boolean realKWBS = hasKWBS;
            realKWBS &= ReciteTextDataParse.isHasReciteData(mSynbook, curPage);
            boolean hasLXCG = StaticUtil.hasLXCG(curPage, mSynbook);

            boolean hasOtherXL = false;
            if (false == ConstPara.SUPPORT_SYN_TYPE_PRACTICE) {
                hasXTXL = false;
            }

            // When the bean has no exercises or is null, setLXInnerItems refills mInnerItems for
            // this page, and its result decides whether the generic xtxl entry is shown. When the
            // bean has exercises, hasOtherXL is simply true and mInnerItems is not refilled here.
            if (hasXTXL) {
                if (bean != null) {
                    if (bean.getTotalExmCnt() == 0) {
                        hasOtherXL = setLXInnerItems(SynDataInfo.SYN_TYPE_PRACTICE);
                    } else {
                        hasOtherXL = hasXTXL;
                    }
                } else {
                    hasOtherXL = setLXInnerItems(SynDataInfo.SYN_TYPE_PRACTICE);
                }
            }

            // The khfx group collects, in this order: tutor titles from the kehou array, kyxl,
            // kwbs, every tb_node_fudao item when xzyd is flagged, the practice entries, and lxcg.
            if (realKWBS || hasXTXL || hasLXCG || hasXZYD || hasfudao) {
                mGroupArrays.append(R.string.tb_khfx, R.string.tb_khfx);
                List<Integer> items = new ArrayList<Integer>();
                if (hasfudao) {
                    if (mTutorChild != null) {
                        for (String id : mTutorChild) {
                            if (Arrays.binarySearch(khFuDaoArrays, id.trim()) >= 0) {
                                tmpfudaolist.add(id);
                                items.add(mTutorChild.indexOf(id));
                            }
                        }
                    }

                }
                // This needs the same conditions as realKWBS plus SUB_ENGLISH.
                if (hasKWBS && mSubjectType == ToolsbarList.SUB_ENGLISH
                        && ReciteTextDataParse.isHasReciteData(mSynbook, curPage)) {
                    items.add(R.string.tb_fudao_kyxl);
                }

                if (realKWBS) {
                    items.add(R.string.tb_lx_kwbs);
                }
                if (hasXZYD) {
                    for (int i : TOOLSBAR_FUDAO_ITEMS) {
                        items.add(i);
                    }
                }
                if (hasXTXL) {
                    if (hasOtherXL) {
                        items.add(R.string.tb_lx_xtxl);
                    }
                    // extra practice items get ids starting at 2131099743
                    for (int i = 0; i < mInnerItems.size(); i++) {
                        // Example: with three inner items, the child values are 2131099743,
                        // 2131099744 and 2131099745, which map back to mInnerItems indexes 0 to 2.
                        items.add(i + 2131099743);
                    }
                }
                if (hasLXCG) {
                    items.add(R.string.tb_lx_lxcg);
                }

                mItemArrays.append(R.string.tb_khfx, items);
            } else {
                mGroupArrays.delete(R.string.tb_khfx);
                mItemArrays.remove(R.string.tb_khfx);
            }
            // Tutor titles not placed in any earlier group go into tb_fudao. Example: with five
            // titles of which three were placed, tb_fudao holds the indexes of the other two. If
            // every title was placed, the size check skips the group.
            if (hasfudao) {
                if (mTutorChild != null) {
                    if (tmpfudaolist.size() < (mTutorChild.size())) {
                        List<Integer> items = new ArrayList<Integer>();
                        for (String id : mTutorChild) {
                            if (!tmpfudaolist.contains(id)) {
                                items.add(mTutorChild.indexOf(id));
                            }
                        }
                        mGroupArrays.append(R.string.tb_fudao, R.string.tb_fudao);
                        mItemArrays.append(R.string.tb_fudao, items);
                    }
                }
            }
            // The bxtg group has no children. It appears only when the page has a catalog and
            // practice is available.
            if (NdkDataProvider.IsHaveCatalog(mContext, curPage)) {
                if (hasXTXL) {
                    mGroupArrays.append(R.string.tb_bxtg, R.string.tb_bxtg);
                    List<Integer> items = new ArrayList<Integer>();
                    mItemArrays.append(R.string.tb_bxtg, items);
                }
            }

        }
    }

    // Even if not diandudata, you can do exercises on words and
    // sentences
    @Override
    /* package */void updateWithoutDiandu() {
        // Adds 1 to NdkGetBookSubject so the value can be compared with the ToolsbarList subject
        // constants. updateItems reads the subject from NdkGetDDAIBookSubject instead.
        mSubjectType = NdkDataProvider.NdkGetBookSubject() + 1;

        // Unlike updateItems, this does not clear mGroupArrays or mItemArrays first, so it adds to
        // whatever groups are already there.
        int[] ceshi = NdkDataProvider.NdkGetCeShiQuestionNum(0);
        boolean hasWWND = (ceshi != null && ceshi.length > 0);
        hasWWND &= (ToolsbarList.SUB_ENGLISH == mSubjectType);
        boolean hasRole = StaticUtil.hasTotalRole(mSubjectType);

        StaticUtil.log_i(TAG, " has wwnd = " + hasWWND + " has role = " + hasRole);
        if (hasWWND || hasRole) {
            List<Integer> items = new ArrayList<Integer>();
            if (hasWWND)
                items.add(R.string.tb_lx_wwnd);
            if (hasRole)
                items.add(R.string.tb_lx_juese);
            mGroupArrays.append(R.string.tb_khfx, R.string.tb_khfx);
            mItemArrays.append(R.string.tb_khfx, items);
        }

        boolean hasLXCG = StaticUtil.hasLXCG(mCurrentPage, mSynbook);
        if (hasLXCG) {
            mGroupArrays.append(R.string.tb_khfx, R.string.tb_khfx);
            List<Integer> items = new ArrayList<Integer>();
            items.add(R.string.tb_lx_lxcg);
            mItemArrays.append(R.string.tb_khfx, items);
        } else {
            mGroupArrays.delete(R.string.tb_khfx);
            mItemArrays.remove(R.string.tb_khfx);
        }

    }

    /**
     * Looks up the type's course for the current page and falls back to the unit when there is no
     * course. Each storage entry that checkIsLxExtraData accepts becomes an InnerItemInfo pointing
     * into the diandu file by offset and size. Returns true if at least one entry was not
     * accepted. With a null or empty list, the method returns false and leaves mInnerItems empty.
     */
    protected boolean setLXInnerItems(int type) {
        int page = mCurrentPage;
        boolean addOtherType = false;
        mInnerItems.clear();

        SynDataInfo dataInfo = mSynbook.getSynDataInfoByType(type);
        SynCourseInfo course = dataInfo.getCourseInfoByPage(page);
        List<SynStorageInfo> storageList = null;
        if (course != null) {
            storageList = course.getSynDataStorageInfoList();
        } else {
            SynUnitInfo unit = dataInfo.getUnitInfoByPage(page);
            if (unit != null) {
                storageList = unit.getSynStorageInfoList();
            }
        }
        if (storageList != null && storageList.size() > 0) {
            for (SynStorageInfo storInfo : storageList) {
                if (checkIsLxExtraData(storInfo)) {
                    SynInlineData innerType = (SynInlineData) storInfo;
                    ToolsbarList.InnerItemInfo item = new ToolsbarList.InnerItemInfo();
                    item.innerFilePath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
                    item.itemTitle = innerType.getDescription();
                    item.itemType = innerType.getDataType();
                    item.innerFileOffset = innerType.getDataAddr();
                    item.innerFileSize = innerType.getDataSize();
                    item.startPage = page;
                    mInnerItems.add(item);

                } else {
                    addOtherType = true;
                }

            }
        }

        return addOtherType;
    }

    private boolean checkIsLxExtraData(SynStorageInfo storInfo) {
        boolean bIsExtra = false;
        String desc = storInfo.getDescription();
        int dataType = storInfo.getDataType();
        if (desc != null && storInfo instanceof SynInlineData && dataType == 2) {
            for (String defDesc : StaticUtil.TOOLSBAR_ITEM_ZHENTI) { // 去除默认的添加项目
                if (desc.trim().equals(defDesc)) {
                    bIsExtra = false;
                    return bIsExtra;
                }
            }
        }
        return bIsExtra;
    }

    /**
     * Tells whether a child value in the given group is a tutor index into mTutorChild rather than
     * a string resource id. Each group excludes its own known resource ids, and every child of
     * tb_fudao counts as a tutor index.
     */
    private boolean isFuDao(int gId, int childId) {
        return (gId == R.string.tb_kqyx && childId != R.string.tb_danci && childId != R.string.tb_shengzi
                && childId != R.string.tb_danci_ting && childId != R.string.tb_danci_shuo
                && childId != R.string.tb_danci_xie && childId != R.string.tb_danci_ji
                && childId != R.string.tb_danci_lian && childId != R.string.tb_fudao_kwtd)
                || (gId == R.string.tb_khfx && childId != R.string.tb_mingshi
                && childId != R.string.tb_fudao_kyxl
                && childId != R.string.tb_fudao_xzyd && childId != R.string.tb_lx_kwbs && childId != R.string.tb_lx_xtxl
                && childId != R.string.tb_lx_lxcg
                && childId != R.string.tb_tuozhan)
                || (gId == R.string.tb_ktxx && childId != R.string.tb_lx_wwnd && childId != R.string.tb_lx_juese)
                || (gId == R.string.tb_fudao);
    }

    /**
     * The adapter keeps no copies. Every call reads the current mGroupArrays, mItemArrays,
     * mTutorChild and mInnerItems.
     */
    protected void createAdapter() {
        mAdatper = new BaseExpandableListAdapter() {

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // Converts the position to a group key, then indexes that group's child list. The
                // child list must exist for every key in mGroupArrays.
                int gId = (Integer) getGroup(groupPosition);
                return mItemArrays.get(gId).get(childPosition);
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {
                TextView childView;
                // Reuses convertView when one is given. Gravity is set only on a freshly inflated
                // view, and the background is reset below for both cases.
                if (convertView == null) {
                    childView = (TextView) View.inflate(mContext.getApplicationContext(),
                            R.layout.top_toolsbar_citem, null);
                    convertView = childView;
                    childView.setGravity(Gravity.CENTER);
                } else {
                    childView = (TextView) convertView;
                }

                childView.setBackgroundResource(R.drawable.tb_item_bg);
                Integer childId = (Integer) getChild(groupPosition, childPosition);
                int gId = (Integer) getGroup(groupPosition);
                // For word items, the view id is the group key and the tag is the 1-based child
                // position.
                if (gId == R.string.tb_danci) {
                    convertView.setId(gId);
                    convertView.setTag(childPosition + 1);
                    childView.setText(childId);
                } else if ((gId == R.string.tb_fudao && childId != R.string.tb_fudao_xzyd && childId != R.string.tb_fudao_kwtd
                        && childId != R.string.tb_fudao_kyxl && childId != R.string.tb_mingshi)
                        || (gId == R.string.tb_ktxx && childId != R.string.tb_lx_wwnd && childId != R.string.tb_lx_juese)) {
                    String tag = mTutorChild.get(childId);
                    childView.setText(tag);
                    convertView.setId(gId);
                    convertView.setTag(tag);
                } else if ((gId == R.string.tb_khfx)
                        && childId >= 2131099743) {
                    convertView.setId(childId);
                    int otherId = childId - 2131099743;
                    ToolsbarList.InnerItemInfo inner = mInnerItems.get(otherId);
                    if (inner != null) {
                        childView.setText(inner.itemTitle);
                        childView.setTag(inner);
                    } else {
                        childView.setText("WTF");
                    }

                } else {
                    // All remaining children: tutor indexes are shown as their title, and other
                    // values are shown as the string resource they name, with that id as the view
                    // id.
                    if (isFuDao(gId, childId)) {
                        String tag = mTutorChild.get(childId);
                        childView.setText(tag);
                        convertView.setId(gId);
                        convertView.setTag(tag);
                    } else {
                        convertView.setId(childId);
                        childView.setText(childId);
                    }
                    // The kwtd entry keeps its id, but its label becomes kwxs for yuwen books.
                    if (childId == R.string.tb_fudao_kwtd && mSubjectType == ToolsbarList.SUB_YUWEN) {
                        childView.setText(R.string.tb_fudao_kwxs);
                    }
                }
                // Only the pair set by highlightItems is drawn pressed with the selected
                // background. Every other view gets the plain background back, because views are
                // reused.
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
            public int getChildrenCount(int groupPosition) {
                int gId = (Integer) getGroup(groupPosition);
                return mItemArrays.get(gId).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                // valueAt follows SparseIntArray's ascending key order, so groups are shown in
                // numeric resource-id order. Because each value equals its key, the result is the
                // group key.
                return mGroupArrays.valueAt(groupPosition);
            }

            @Override
            public int getGroupCount() {
                return mGroupArrays.size();
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(mContext.getApplicationContext(),
                            R.layout.top_toolsbar_gitem, null);
                }

                TextView groupView = (TextView) convertView.findViewById(R.id.tb_gitem_text);
                Integer gId = (Integer) getGroup(groupPosition);
                // The background comes from the map built in initRawDatas. A group missing from it
                // gets 0 from SparseIntArray.get.
                groupView.setBackgroundResource(mGroupIdMap.get(gId));
                // For yuwen books, the danci group shows the shengzi drawable instead.
                if (R.string.tb_danci == gId && mSubjectType == ToolsbarList.SUB_YUWEN) {
                    groupView.setBackgroundResource(R.drawable.tb_shengzi);
                }
                convertView.setId(gId);
                return convertView;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
    }

}
