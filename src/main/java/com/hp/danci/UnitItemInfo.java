/*
 * Model for one row of the unit and course list that UnitListAdapter renders. isUnit marks a unit
 * heading. unitOrClass marks an indented course row. checked marks the selected row. The indices
 * and titles carry what the row shows and points to. It only stores values, with no checks.
 */
package com.hp.danci;

class UnitItemInfo
{
	/**
	 * checked and isUnit are package-visible; UnitListAdapter reads isUnit directly as well as
	 * through the getter.
	 */
	boolean checked;
	boolean isUnit; // 是否单元

	private boolean unitOrClass; // 非0单元或课程

	public boolean isUnitOrClass()
	{
		return unitOrClass;
	}

	public void setUnitOrClass(boolean unitOrClass)
	{
		this.unitOrClass = unitOrClass;
	}

	private int classTotal; // 一个单元中课程总数，仅适用课程列表

	public int getClassTotal()
	{
		return classTotal;
	}

	public void setClassTotal(int classTotal)
	{
		this.classTotal = classTotal;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public boolean isUnit()
	{
		return isUnit;
	}

	public void setUnit(boolean isUnit)
	{
		this.isUnit = isUnit;
	}

	private int unitIndex;

	public int getUnitIndex()
	{
		return unitIndex;
	}

	public void setUnitIndex(int unitIndex)
	{
		this.unitIndex = unitIndex;
	}

	private int classIndex;

	public int getClassIndex()
	{
		return classIndex;
	}

	public void setClassIndex(int classIndex)
	{
		this.classIndex = classIndex;
	}

	private String unitTitle;

	public String getUnitTitle()
	{
		return unitTitle;
	}

	public void setUnitTitle(String unitTitle)
	{
		this.unitTitle = unitTitle;
	}

	private String classTitle;

	public String getClassTitle()
	{
		return classTitle;
	}

	public void setClassTitle(String classTitle)
	{
		this.classTitle = classTitle;
	}

}
