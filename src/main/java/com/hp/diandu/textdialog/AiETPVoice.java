/*
 * Turns four per-dimension speaking scores into colours and picks a feedback sound ID from fixed
 * ID tables. ScoreToColor maps each score to a colour through the PC_SCORE thresholds.
 * ColorToSound counts the colours with calculateColorCnt and chooses a table from the count
 * pattern, and for a single odd colour also from which dimension holds it. GetRandomSoundID then
 * draws one ID from that table. IsPlayRigthFlash and getWordVoiceID work on the integer average of
 * the four scores instead. All shared state is static and only read, so the calls need no order;
 * testsound and test log sample runs of the colour path.
 */
package com.hp.diandu.textdialog;

import com.hp.provider.ConstPara;

public class AiETPVoice {
	
	// sentence types
	public static final int AiETP_SINGLE_WORD = 0;
	public static final int AiETP_NORMAL_SEN = 1;
	public static final int AiETP_LONG_SEN = 2;

	/**
	 * Size of the per-colour count array: one slot for each PC_TXETCOLOR entry, indexed by
	 * Color_Red, Color_Yellow and Color_Green.
	 */
	public static final int MAX_SHOW_COLOR_CNT = 3;
	
	// scoring dimensions
	public static final int Dimensional_Nature = 0;
	public static final int Dimensional_Speek = 1;
	public static final int Dimensional_Correct = 2;
	public static final int Dimensional_Fluency = 3;
	/**
	 * Number of scores every method reads. ScoreToColor and ColorToSound reject shorter arrays,
	 * but IsPlayRigthFlash and getWordVoiceID index past the end of them.
	 */
	public static final int MAX_DIMENTSIONAL = 4;

	// colour indices
	public static final int Color_Red = 0;
	public static final int Color_Yellow = 1;
	public static final int Color_Green = 2;
	
	/**
	 * Average thresholds for getWordVoiceID: below 55 takes the red list, 55 to 74 the yellow
	 * list, and 75 or more the green list. 55 is also the pass mark for single words in
	 * IsPlayRigthFlash.
	 */
	static private final int WORDGOODSCORE = 75;
	static private final int WORDRIGHTSCORE = 55;
	
	static int BookPCFailVoice[] = {35, 36};
	static int BookPCSuccessVoice[] = {37, 38};
	/**
	 * Parallel to PC_SCORE: entry j is the colour given to a score that first fits under
	 * PC_SCORE[j], and the order matches the Color_ indices.
	 */
	static int PC_TXETCOLOR[] = {0xffff0000, 0xffffff00, 0xff00ff00};		
	/**
	 * Inclusive upper bounds, checked in order: up to 59 is red, 60 to 75 is yellow, and 76 to 100
	 * is green; negative scores also land in red.
	 */
	static int PC_SCORE[] = {59, 75, 100};
	static int PC_SOUND_DUDU[] = {385, 386, 387};
	/**
	 * Each table is a pool for GetRandomSoundID, and its name gives the pattern ColorToSound
	 * matched for it; for example, Nr_OTHERg is used when Nature is red and the other three are
	 * green.
	 */
	static int PC_SOUND_ALLRED[] = {319, 320, 321, 322};
	static int PC_SOUND_ALLGREEN[] = {323, 324, 325};
	static int PC_SOUND_ALLYELLOW[] = {326, 327, 328};
	
	static int PC_SOUND_Nr_OTHERg[] = {329, 330};
	static int PC_SOUND_Cr_OTHERg[] = {331, 332};
	static int PC_SOUND_Fr_OTHERg[] = {333, 334};
	static int PC_SOUND_Sr_OTHERg[] = {335, 336};
	static int PC_SOUND_2r_2g[] = {337, 338, 339};
	static int PC_SOUND_3r_1g[] = {340, 341, 342};
	
	static int PC_SOUND_Nr_OTHERy[] = {343, 344};
	static int PC_SOUND_Cr_OTHERy[] = {345, 346};
	static int PC_SOUND_Fr_OTHERy[] = {347, 348};
	static int PC_SOUND_Sr_OTHERy[] = {349, 350};
	static int PC_SOUND_2r_2y[] = {351, 352, 353};
	static int PC_SOUND_3r_1y[] = {354, 355, 356};
	
	static int PC_SOUND_Ny_OTHERg[] = {357, 358};
	static int PC_SOUND_Cy_OTHERg[] = {359, 360};
	static int PC_SOUND_Fy_OTHERg[] = {361, 362};
	static int PC_SOUND_Sy_OTHERg[] = {363, 364};
	static int PC_SOUND_2y_2g[] = {365, 366, 367};
	static int PC_SOUND_3y_1g[] = {368, 369, 370};
	
	static int PC_SOUND_Nr_OTHERyg[] = {371, 372, 373};
	static int PC_SOUND_Cr_OTHERyg[] = {374, 375, 376};
	static int PC_SOUND_Fr_OTHERyg[] = {377, 378, 379};
	static int PC_SOUND_Sr_OTHERyg[] = {380, 381, 382};
	static int PC_SOUND_2r_1y_1g[] = {383, 384};

	static int BookPCOutTimeVoice[] = {390, 393, 394, 396, 397};
	
	// single word sounds
	static int PC_SOUND_WORD_RED[] = {309, 310, 311};
	static int PC_SOUND_WORD_YELLOW[] = {312, 313, 314, 315};
	static int PC_SOUND_WORD_GREEN[] = {316, 317, 318};
	
	private final String TAG = "AiETPVoice";
	
	/**
	 * Returns a new four-entry colour array, or all zeros after a log line if the input is null or
	 * too short. Each score takes the first threshold it does not exceed. Example: {59, 70, 80,
	 * 101} gives red, yellow, green and 0, because 101 is above every bound and its slot is never
	 * written.
	 */
	public static int[] ScoreToColor(int nScores[])
	{
		int pTxtColor[] = new int[MAX_DIMENTSIONAL];	
		
		int i=0;
		int j=0;

		if(nScores == null)
		{
			ConstPara.logd("PopWin","ScoreToColor error");
			return pTxtColor;
		}else if(nScores.length<MAX_DIMENTSIONAL||pTxtColor.length<MAX_DIMENTSIONAL){
			ConstPara.logd("PopWin","ScoreToColor error");
			return pTxtColor;
		}

		for(i=0;i<MAX_DIMENTSIONAL;++i)
		{
			for(j=0;j<PC_SCORE.length;++j)
			{
				if(nScores[i] <= PC_SCORE[j])
				{
					pTxtColor[i] = PC_TXETCOLOR[j];
					
					break;
				}
			}
		}
		
		return pTxtColor;
	}

	/**
	 * Builds an index from a value in 0..99 reduced modulo the table length, so a three-entry
	 * table yields 0, 1 or 2. A null table gives -1, and an empty one throws ArithmeticException
	 * from the modulo by zero.
	 */
	public static int GetRandomSoundID(int pSoundID[])
	{
		int iID = -1;
		int iCount = 0;
		if(pSoundID == null)
		{
			ConstPara.logd("PopWin", "GetRandomSoundID error");
			return iID;
		}
		
		iCount = pSoundID.length;
		
		int iTemp = (int)(Math.random() * 100);

		iTemp = Math.abs(iTemp) % iCount;
		
		iID = pSoundID[iTemp];
		
		return iID;
	}

	/**
	 * Counts how many entries equal each PC_TXETCOLOR value, indexed like the Color_ constants. An
	 * entry that matches no colour, such as the 0 that ScoreToColor leaves for a score above 100,
	 * is counted nowhere, so the three counts can add up to less than four.
	 */
	private static int[] calculateColorCnt(int[] pTxtColor){

		int pTxtCnt[] = new int[MAX_SHOW_COLOR_CNT];	
		
		int i=0;
		int j=0;
		
		if(pTxtColor == null){
			ConstPara.logd("PopWin","ScoreToColor error");
			return pTxtCnt;
		}else if(pTxtColor.length<MAX_DIMENTSIONAL){
			ConstPara.logd("PopWin","ColorToSound error");
			return pTxtCnt;
		}
		
		for(i=0;i<pTxtColor.length;++i)
		{
			for(j=0;j<pTxtCnt.length;++j){			//MAX_SHOW_COLOR_CNT
				if(pTxtColor[i] == PC_TXETCOLOR[j])
				{
					pTxtCnt[j]++;
					
					break;
				}
			}
		}
		return pTxtCnt;
		
	}
	/**
	 * Tests the patterns in a fixed order and returns an ID from the first match. Every split of
	 * four entries among three colours has a branch, so -1 comes only from null or short input or
	 * from an uncounted entry. Example: {red, green, green, green} counts 1/0/3, Nature is the red
	 * one, and the PC_SOUND_Nr_OTHERg pool is used.
	 */
	public static int ColorToSound(int pTxtColor[])
	{
		int iSoundID = -1;
		int[] pTxtCnt;
		
		if(pTxtColor == null){
			ConstPara.logd("PopWin","ScoreToColor error");
			return iSoundID;
		}else if(pTxtColor.length<MAX_DIMENTSIONAL){
			ConstPara.logd("PopWin","ColorToSound error");
			return iSoundID;
		}
		pTxtCnt = calculateColorCnt(pTxtColor);
		
		if(pTxtCnt[Color_Red] == 4)
		{
			iSoundID = GetRandomSoundID(PC_SOUND_ALLRED);
		}
		else if(pTxtCnt[Color_Yellow] == 4)
		{
			iSoundID = GetRandomSoundID(PC_SOUND_ALLYELLOW);			
		}
		else if(pTxtCnt[Color_Green] == 4)
		{
			iSoundID = GetRandomSoundID(PC_SOUND_ALLGREEN);							
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Nature]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Nr_OTHERg);						
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Correct]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Cr_OTHERg);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Fluency]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Fr_OTHERg);			
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Speek]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Sr_OTHERg);
		}
		else if((pTxtCnt[Color_Red] == 2) && (pTxtCnt[Color_Green] == 2))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_2r_2g);
		}
		else if((pTxtCnt[Color_Red] == 3) && (pTxtCnt[Color_Green] == 1))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_3r_1g);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] == 3) && (pTxtColor[Dimensional_Nature]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Nr_OTHERy);			
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] == 3) && (pTxtColor[Dimensional_Correct]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Cr_OTHERy);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] == 3) && (pTxtColor[Dimensional_Fluency]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Fr_OTHERy);			
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] == 3) && (pTxtColor[Dimensional_Speek]==PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Sr_OTHERy);
		}			
		else if((pTxtCnt[Color_Red] == 2) && (pTxtCnt[Color_Yellow] == 2))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_2r_2y);
		}
		else if((pTxtCnt[Color_Red] == 3) && (pTxtCnt[Color_Yellow] == 1))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_3r_1y);
		}
		else if((pTxtCnt[Color_Yellow] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Nature]==PC_TXETCOLOR[Color_Yellow]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Ny_OTHERg);			
		}
		else if((pTxtCnt[Color_Yellow] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Correct]==PC_TXETCOLOR[Color_Yellow]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Cy_OTHERg);
		}
		else if((pTxtCnt[Color_Yellow] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Fluency]==PC_TXETCOLOR[Color_Yellow]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Fy_OTHERg);			
		}
		else if((pTxtCnt[Color_Yellow] == 1) && (pTxtCnt[Color_Green] == 3) && (pTxtColor[Dimensional_Speek]==PC_TXETCOLOR[Color_Yellow]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Sy_OTHERg);
		}
		else if((pTxtCnt[Color_Yellow] == 2) && (pTxtCnt[Color_Green] == 2))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_2y_2g);
		}
		else if((pTxtCnt[Color_Yellow] == 3) && (pTxtCnt[Color_Green] == 1))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_3y_1g);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] >= 1) && (pTxtCnt[Color_Green] >= 1) && /* NYG OR NGY */
				(pTxtColor[Dimensional_Nature]  == PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Nr_OTHERyg);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] >= 1) && (pTxtCnt[Color_Green] >= 1) && /* CYG OR CGY */
				(pTxtColor[Dimensional_Correct]  == PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Cr_OTHERyg);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] >= 1) && (pTxtCnt[Color_Green] >= 1) && /* FYG OR FGY */
				(pTxtColor[Dimensional_Fluency] == PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Fr_OTHERyg);
		}
		else if((pTxtCnt[Color_Red] == 1) && (pTxtCnt[Color_Yellow] >= 1) && (pTxtCnt[Color_Green] >= 1) && /* SYG OR SGY */
				(pTxtColor[Dimensional_Speek] == PC_TXETCOLOR[Color_Red]))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_Sr_OTHERyg);
		}
		else if((pTxtCnt[Color_Red] == 2) && (pTxtCnt[Color_Yellow] == 1) && (pTxtCnt[Color_Green] == 1))
		{
			iSoundID = GetRandomSoundID(PC_SOUND_2r_1y_1g);
		}
		else
		{		
			iSoundID = -1;
		}
		return iSoundID;			
	}

	// compares the average of the four scores with the threshold for the play type
	public static boolean IsPlayRigthFlash(int[] scores, int nPlayType)
	{           
		int j=0;
		int nScore=0;
		int nCorrectScore;
     	
		// Normal sentences need an average of 59, the red bound; single words and every other play
		// type need 55.
		if(nPlayType == AiETP_SINGLE_WORD)	
		{
			   nCorrectScore = WORDRIGHTSCORE;
		}else if(nPlayType == AiETP_NORMAL_SEN){
			nCorrectScore = PC_SCORE[Color_Red];	
		}else{
			nCorrectScore = WORDRIGHTSCORE;
		}
		
		for(j=0;j<MAX_DIMENTSIONAL;++j)
		{
			nScore += scores[j];
		}
	    
		// Integer division truncates. Example: {60, 50, 55, 56} sums to 221 and averages 55, which
		// passes the 55 mark but not the 59 one.
		nScore = nScore/MAX_DIMENTSIONAL;

		if( nScore < nCorrectScore )
		{
			return false;
		}else{
			return true;	
		}
		
	}	

	// picks a word sound from the average of the four scores
	public static int getWordVoiceID(int[] scores)
	{
		int j=0;
		int nScore=0;
		int nResult=0;
        
		for(j=0;j<MAX_DIMENTSIONAL;++j)
		{
			nScore += scores[j];
		}
     
		// Truncated average, as in IsPlayRigthFlash; an average of 74 still takes the yellow list
		// because green starts at 75.
		nScore = nScore/MAX_DIMENTSIONAL;

		if(nScore < WORDRIGHTSCORE)
		{
			nResult = GetRandomSoundID(PC_SOUND_WORD_RED);
		}else if(nScore < WORDGOODSCORE){
			nResult = GetRandomSoundID(PC_SOUND_WORD_YELLOW);	
		}else{
			nResult = GetRandomSoundID(PC_SOUND_WORD_GREEN);	
		}
		return nResult;
	}	
	
	
	/**
	 * Runs the whole colour-to-sound path on four scores and logs the four colours and the chosen
	 * ID.
	 */
	public void testsound(int i1,int i2,int i3,int i4){

		int iSoundID;
		int[]	aiResult={i1,i2,i3,i4};

		int[]	text_colors;	
		
		text_colors = ScoreToColor(aiResult);
		iSoundID = ColorToSound(text_colors);
		
		ConstPara.logd("PopWin","text_colors[0]=" +text_colors[0]
		                      +"text_colors[1]="+text_colors[1]
		                      +"text_colors[2]="+text_colors[2] 
		                      +"text_colors[3]="+text_colors[3] );
		ConstPara.logd("PopWin","SoundId=" +iSoundID);
		
	}
	
	/**
	 * Logs one run for each pattern in the trailing notes: the three single-colour cases, a lone
	 * red in each of the four dimensions, then 2r_2g and 3r_1g.
	 */
	public void test()
	{
		testsound(   59,   59,   59,   59);//red
		testsound(   70,   70,   70,   70);//yellow
		testsound(   80,   80,   80,   80);//green
		testsound(   59,   80,   80,   80);//red  0
		testsound(   80,   59,   80,   80);//red  1
		testsound(   80,   80,   59,   80);//red  2
		testsound(   80,   80,   80,   59);//red  3
		testsound(   80,   80,   59,   59);	//2r_2g 
		testsound(   59,   59,   80,   59);//3r_1g                
		
	}

}
