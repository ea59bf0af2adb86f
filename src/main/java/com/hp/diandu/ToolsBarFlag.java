/*
 * Tracks the toolbar state for two facing pages, held in slots 0 and 1 of parallel arrays: page
 * number, title and a bit mask of the content types on that page. UpdateBarFlag fills both slots
 * through GetNodeDataFlag. It then asks SynBookInfo how the two pages relate and, from the result
 * code, sets NodeCnt (one or two nodes) and PageEnable (which slot getToolsBarFlag reports). The
 * getters return the internal arrays themselves, so UpdateBarFlag must run before they are read,
 * and later updates show through them.
 */
package com.hp.diandu;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;

import java.util.ArrayList;

class ToolsBarFlag {
    private static final String TAG = "ToolsBarFlag";
	private SynBookInfo mSynBook;
	private String[] NodeTitle = new String[2];
	private String[] NodeUnitTitle = new String[2];
	private String[] NodeCourseTitle = new String[2];
	/**
	 * Bit m is set for each content type m in 0..31; bit 31 (0x80000000) is also set when hasDanci
	 * is true, so it is shared with type 31.
	 */
	private int[] NodeFlag = new int[2];
	/**
	 * -1 marks a slot with no page.
	 */
	private int[] PageNo = { -1, -1 };
	private int NodeCnt;
	/**
	 * Slot index, 0 or 1, into NodeFlag; getToolsBarFlag uses it directly as an array index.
	 */
	private int PageEnable = 0;

	/**
	 * These codes are the possible results of SynBookInfo.bTwoPagesInSameUnitOrClass.
	 */
	private final static int COMPARE_PAGE_ILLEGAL = -3;
	private final static int COMPARE_PAGE_RIGHT_ILLEGAL = -1;
	private final static int COMPARE_PAGE_LEFT_ILLEGAL = -2;
	private final static int COMPARE_PAGE_DIFF_UNIT = 0;
	private final static int COMPARE_PAGE_SAMEUNIT_ILLEGAL = 2;
	private final static int COMPARE_PAGE_SAMEUNIT_DIFCOURSE = 5;
	private final static int COMPARE_PAGE_SAMEUNIT_RIGHT_ILLEGAL = 3;
	private final static int COMPARE_PAGE_SAMEUNIT_LEFT_ILLEGAL = 4;
	private final static int COMPARE_PAGE_SAMEUNIT_NOCOURSE = 1;
	private final static int COMPARE_PAGE_SAMEUNIT_SAMECOURSE = 6;

	public ToolsBarFlag(SynBookInfo sybook) {
		mSynBook = sybook;
	}

	/**
	 * index must be 0 or 1; a null book or index above 1 leaves the slot unchanged. A negative
	 * page clears the slot. The title is the course title, falling back to the unit title.
	 * Example: types [0, 3] give 0b1001 = 9; if hasDanci also holds, 0x80000000 is added and the
	 * int becomes negative.
	 */
	public void GetNodeDataFlag(int page, int index) {
		if (mSynBook == null || index > 1) {
			ConstPara.logd(TAG, "GetNodeDataFlag mSynBook == null or index >1");
			return;
		}
		if (page < 0) {
			PageNo[index] = -1;
			NodeTitle[index] = null;
			NodeFlag[index] = 0; // NO data
			return;
		}

		PageNo[index] = page;
		String title = mSynBook.getCourseTitleByPage(page);
		if (title == null) {
			title = mSynBook.getUnitTitleByPage(page);
		}

		NodeTitle[index] = title;
		ArrayList<Integer> arrList = mSynBook.getSynTypeListByPage(page);
		NodeFlag[index] = 0;
		if (arrList != null) {
			int len = arrList.size();
			for (int i = 0; i < len; i++) {
				Integer n = arrList.get(i);
				if (n != null) {
					int m = n;
					// Java masks shift counts to 5 bits, so type 33 would set bit 1; types above
					// 31 are therefore skipped.
					if (m > 31)
						continue;
					NodeFlag[index] = NodeFlag[index] | (1 << m);
				}
			}
		
 			// The danci bit is only considered when the type list is non-null.
 			if (StaticUtil.hasDanci(page)) {
 				NodeFlag[index] |= 0x80000000;
 			}
		}

		return;
	}

	/**
	 * Reuses the stored page numbers as they are, without the start/content page conversion.
	 */
	void UpdateBarFlag() {
		UpdateBarFlag(PageNo[0], PageNo[1], false);
	}

	public void UpdateBarFlag(int PageNum1, int PageNum2) {
		UpdateBarFlag(PageNum1, PageNum2, true);
	}
	
	/**
	 * With isCastPage, displayed numbers are shifted by startPage - contentPage; for example start
	 * 2 and content 6 turn page 10 into 6.
	 */
	private void UpdateBarFlag(int PageNum1, int PageNum2, boolean isCastPage) {
		int startPage = NdkDataProvider.NdkGetBookStartPageNum();
		int contentPage = NdkDataProvider.NdkGetBookContentPageNum();
		if (isCastPage) {
			PageNum1 = PageNum1 + startPage - contentPage;
			PageNum2 = PageNum2 + startPage - contentPage;
		}
		ConstPara.logd(TAG, "UpdateBarFlag startPage = " + startPage + " contentPage = " + contentPage
				+ " pageNum1 = " + PageNum1 + " pageNum2 = " + PageNum2);
		
		// Must run before the switch, because the SAMEUNIT_ILLEGAL branch compares the fresh
		// NodeFlag values.
		GetNodeDataFlag(PageNum1, 0);
		GetNodeDataFlag(PageNum2, 1);
		// Reset so that only the branches that set it to 1 select the second slot.
		PageEnable = 0;

		int difCourse = mSynBook.bTwoPagesInSameUnitOrClass(PageNum1, PageNum2);
		StaticUtil.log_i(TAG, "bTwoPagesInSameUnitOrClass difCourse = " + difCourse);
		switch (difCourse) {
		case COMPARE_PAGE_DIFF_UNIT:
		case COMPARE_PAGE_SAMEUNIT_DIFCOURSE:
			NodeCnt = 2;
			break;
		case COMPARE_PAGE_RIGHT_ILLEGAL:
		case COMPARE_PAGE_LEFT_ILLEGAL:
			NodeCnt = 1;
			if (difCourse == COMPARE_PAGE_LEFT_ILLEGAL) {
				PageEnable = 1;
			}

			break;
		case COMPARE_PAGE_ILLEGAL:
			NodeCnt = 1;
			PageEnable = 0;
			break;
		case COMPARE_PAGE_SAMEUNIT_NOCOURSE:
		case COMPARE_PAGE_SAMEUNIT_SAMECOURSE:
		case COMPARE_PAGE_SAMEUNIT_RIGHT_ILLEGAL:
		case COMPARE_PAGE_SAMEUNIT_LEFT_ILLEGAL:
			NodeCnt = 1;
			if (difCourse == COMPARE_PAGE_SAMEUNIT_LEFT_ILLEGAL) {
				PageEnable = 1;
			} else {
				PageEnable = 0;
			}
			break;

		// Equal masks show one node from slot 0. If only the first mask is 0, the second slot is
		// shown: {0, 9} gives NodeCnt 1 and PageEnable 1. If only the second is 0, slot 0 is
		// shown. Two different nonzero masks show two nodes.
		case COMPARE_PAGE_SAMEUNIT_ILLEGAL:
			if (NodeFlag[0] == NodeFlag[1]) {
				NodeCnt = 1;
				PageEnable = 0;
			} else if (NodeFlag[0] != NodeFlag[1]) {
				if (NodeFlag[0] == 0) {
					NodeCnt = 1;
					PageEnable = 1;
				} else if (NodeFlag[1] == 0) {
					NodeCnt = 1;
					PageEnable = 0;
				} else {
					NodeCnt = 2;
				}
			}

			break;
		// An unknown code keeps the previous NodeCnt and PageEnable 0.
		default:
			break;
		}
		
		StaticUtil.log_i(TAG, "UpdateBarFlag " + PageNum1 + "," + Integer.toBinaryString(NodeFlag[0]));
		StaticUtil.log_i(TAG, "UpdateBarFlag " + PageNum2 + "," + Integer.toBinaryString(NodeFlag[1]));
		StaticUtil.log_i(TAG, "UpdateBarFlag NodeCnt = " + NodeCnt + " enable = " + PageEnable);
	}

	/**
	 * setPageEnable must be given 0 or 1 for this lookup to stay in bounds.
	 */
	int getToolsBarFlag() {
		return NodeFlag[PageEnable];
	}

	int getNodeCnt() {
		return NodeCnt;
	}

	String[] getNodeTitle() {
		return NodeTitle;
	}

	int[] getNodeFlag() {
		return NodeFlag;
	}

	int[] getPageNo() {
		return PageNo;
	}

    public int getPageEnable() {
        return PageEnable;
    }

    public void setPageEnable(int pageEnable) {
        PageEnable = pageEnable;
    }
	

	SynBookInfo getSynBook() {
		return mSynBook;
	}
}
