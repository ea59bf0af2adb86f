package com.hp.mingshi;

/**
 * Pairs a display title with an MsDataInfo. This title is separate from the entry's course title.
 */
public class MsDataInfoItem {
	private String title;
	private MsDataInfo msData;

	public MsDataInfoItem(String title, MsDataInfo msData) {
		this.title = title;
		this.msData = msData;
	}

	/**
	 * @return the msData
	 */
	public MsDataInfo getMsData() {
		return msData;
	}

	/**
	 * @param msData the msData to set
	 */
	public void setMsData(MsDataInfo msData) {
		this.msData = msData;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
