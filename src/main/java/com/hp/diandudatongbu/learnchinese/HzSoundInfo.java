package com.hp.diandudatongbu.learnchinese;

import java.io.Serializable;
import java.util.Arrays;

public class HzSoundInfo implements Serializable {
    //素材中类似这样结构	
    //* HZ_SOUND(M_HZ_LYDIR)\HANZI\119	11BB	06EF	0 G1 N6 E1
    //* HZ_SOUND(M_HZ_LYDIR)\HANZI\122	11BB	06EF	0 G1 N6 E1
    //* G1\STORY\BUSHU\7 


    public static final int MAX_SOUND_LEN =15;
    /**
     * Up to 10 sound entries of at most 15 bytes each; soundNum counts the filled rows.
     */
    public static final int MAX_SOUND_NUM =10;

    // 数据展示
    public byte   soundBuf[][] ;
    public int    soundNum;
    // 初始化用
    public HzSoundInfo() {
        soundBuf=new byte[MAX_SOUND_NUM][MAX_SOUND_LEN];
        soundNum = 0;
        for(int i=0;i<MAX_SOUND_NUM;i++)
        	Arrays.fill(soundBuf[i],(byte)0);
    }
}
