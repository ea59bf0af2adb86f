package com.hp.wen.submit;

import android.net.Uri;

/**
 * The unit and lesson of a page, from the book provider's catalog (KYXTCatalog: GUID, ParentID,
 * CatalogName, Sort, BookID, StartPage, EndPage; a lesson's ParentID is its unit's GUID).
 */
public class Catalog {
	public final static Uri URI = Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTCatalog");

	public int page;
	public String unitID;
	public String unitName;
	public String lessionID;
	public String lessionName;
	public String KnowledgeId;
	public String KnowLedgeName;
	public int sort;

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setLessionID(String lessionID) {
		this.lessionID = lessionID;
	}

	public void setLessionName(String lessionName) {
		this.lessionName = lessionName;
	}

	public void setKnowledgeId(String knowledgeId) {
		KnowledgeId = knowledgeId;
	}

	public void setKnowLedgeName(String knowLedgeName) {
		KnowLedgeName = knowLedgeName;
	}
}
