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
    	// Fixed at 21 slots each; indices must stay below 21.
    	Hz_InfoAddr = new int[21];
    	Hz_InfoType = new int[21];
    }
}
