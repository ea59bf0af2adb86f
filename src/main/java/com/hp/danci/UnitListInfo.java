/*
 * Holds the state of the unit list: the row list, the current unit index, the unit total and an
 * array of unit indices. It only stores values; nothing here keeps the total in line with the
 * list.
 */
package com.hp.danci;

import java.util.ArrayList;

public class UnitListInfo
{
	private ArrayList<UnitItemInfo> unitList;

	public ArrayList<UnitItemInfo> getUnitList()
	{
		return unitList;
	}

	public void setUnitList(ArrayList<UnitItemInfo> unitList)
	{
		this.unitList = unitList;
	}

	private int curUnitIndex;

	public int getCurUnitIndex()
	{
		return curUnitIndex;
	}

	public void setCurUnitIndex(int curUnitIndex)
	{
		this.curUnitIndex = curUnitIndex;
	}

	private int unitTotal;

	public int getUnitTotal()
	{
		return unitTotal;
	}

	public void setUnitTotal(int unitTotal)
	{
		this.unitTotal = unitTotal;
	}

	private int[] unitIndexList;

	public int[] getUnitIndexList()
	{
		return unitIndexList;
	}

	public void setUnitIndexList(int[] unitIndexList)
	{
		this.unitIndexList = unitIndexList;
	}
}
