package com.hp.diandudatongbu.learnchinese;

public class HzStudyDataInfo {
    public int  Info_Low;
    public int  Info_High;
    public int[] Hz_InfoAddr;
    public int  typeSum;
    public int[] Hz_InfoType;
    public int    CodeType;
    
    public HzStudyDataInfo()
    {
    	// One slot per type in each array; indices must stay below HZ_TOTALTYPEINFO.
    	Hz_InfoAddr = new int[Const.HZ_TOTALTYPEINFO];
    	Hz_InfoType = new int[Const.HZ_TOTALTYPEINFO];
    }
}
