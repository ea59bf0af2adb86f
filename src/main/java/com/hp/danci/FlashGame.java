/*
 * Launches a Flash (swf) word game in a separate player activity and, when the game file is
 * missing, offers to start a download service. Games come in two id schemes: small ids that index
 * a table of swf file names, and larger type codes whose top bit selects the "_错题" variant of the
 * file already held in gamePath. The callers set unit, course, game type and, where needed,
 * gamePath, then call startWordGame; that call resolves the file path, builds the intent extras
 * and starts the player. Static helpers convert between the two id schemes through a shared lookup
 * table and check whether a game file exists on either storage root.
 */
package com.hp.danci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

import java.io.File;

public class FlashGame {
	/**
	 * Type codes keep the EN, CH or SX group in the upper half-word (0x0001, 0x0002 or 0x0003) and
	 * the variant in the lower half. Every one is at least 0x00010000, which OpenFlashGame uses to
	 * tell them apart from table indices.
	 */
	public static final int ENGAME_TYPE_0 = 0x00010000;
	public static final int ENGAME_TYPE_1 = 0x00010001;
	public static final int ENGAME_TYPE_2 = 0x00010002;
	public static final int ENGAME_TYPE_3 = 0x00010003;
	public static final int ENGAME_TYPE_4 = 0x00010004;
	public static final int ENGAME_TYPE_5 = 0x00010005;
	public static final int ENGAME_TYPE_6 = 0x00010006;
	public static final int ENGAME_TYPE_7 = 0x00010007;
	public static final int ENGAME_TYPE_8 = 0x00010008;
	public static final int ENGAME_TYPE_9 = 0x00010009;
	public static final int ENGAME_TYPE_A = 0x0001000A;
	public static final int ENGAME_TYPE_B = 0x0001000B;
	public static final int ENGAME_TYPE_C = 0x0001000C;
	public static final int ENGAME_TYPE_D = 0x0001000D;
	public static final int CHGAME_TYPE_0 = 0x00020000;
	public static final int CHGAME_TYPE_1 = 0x00020001;
	public static final int CHGAME_TYPE_1A = 0x0002001A;
	public static final int CHGAME_TYPE_2 = 0x00020002;
	public static final int CHGAME_TYPE_3 = 0x00020003;
	public static final int CHGAME_TYPE_4 = 0x00020004;
	public static final int CHGAME_TYPE_5 = 0x00020005;
	public static final int CHGAME_TYPE_6 = 0x00020006;
	public static final int CHGAME_TYPE_7 = 0x00020007;
	public static final int CHGAME_TYPE_8 = 0x00020008;
	public static final int CHGAME_TYPE_9 = 0x00020009;
	public static final int CHGAME_TYPE_A = 0x0002000A;
	public static final int CHGAME_TYPE_B = 0x0002000B;
	public static final int CHGAME_TYPE_C = 0x0002000C;
	public static final int CHGAME_TYPE_D = 0x0002000D;
	public static final int SXGAME_TYPE_0 = 0x00030000;
	
	/**
	 * Small game ids. Each one is also the index of its entry in gameNameList, so the two lists
	 * must stay in the same order. Each odd id is the "_RP" partner of the id just before it.
	 */
	public final static int ENGAME_CUTFRUIT = 0;
	public final static int ENGAME_CUTFRUIT_RP = 1;
	public final static int ENGAME_MINER = 2;
	public final static int ENGAME_MINER_RP = 3;
	public final static int ENGAME_CANDY = 4;
	public final static int ENGAME_CANDY_RP = 5;
	public final static int ENGAME_BASKETBALL = 6;
	public final static int ENGAME_BASKETBALL_RP = 7;
	public final static int ENGAME_WORDLINK = 8;
	public final static int ENGAME_WORDLINK_RP = 9;
	public final static int ENGAME_PLANT = 10;
	public final static int ENGAME_PLANT_RP = 11;
	public final static int ENGAME_PLANT_SENT = 12;
	public final static int ENGAME_PLANT_SENT_RP = 13;
	public final static int ENGAME_PIPI = 14;
	public final static int ENGAME_PIPI_RP = 15;
	public final static int ENGAME_CAPTAIN = 16;
	public final static int ENGAME_CAPTAIN_RP = 17;
	public final static int CHGAME_CUTFRUIT = 18;
	public final static int CHGAME_CUTFRUIT_RP = 19;
	public final static int CHGAME_WORDLINK = 20;
	public final static int CHGAME_WORDLINK_RP = 21;
	public final static int CHGAME_MINER = 22;
	public final static int CHGAME_MINER_RP = 23;
	public final static int CHGAME_CANDY = 24;
	public final static int CHGAME_CANDY_RP = 25;
	public final static int CHGAME_PIPI = 26;
	public final static int CHGAME_PIPI_RP = 27;
	public final static int CHGAME_CAPTAIN = 28;
	public final static int CHGAME_CAPTAIN_RP = 29;
	public final static int CHGAME_MINER_CYC = 30;
	public final static int CHGAME_MINER_CYC_RP = 31;
	public final static int SXGAME_MINER = 32;
	public final static int SXGAME_MINER_RP = 33;
	public final static int SXGAME_WILDERISLAND = 34;
	public final static int SXGAME_WILDERISLAND_RP = 35;
	public final static int SXGAME_RESCUE = 36;
	public final static int SXGAME_RESCUE_RP = 37;
	
	public final static int BOOK_TYPE_CHI = 1;
	public final static int BOOK_TYPE_MATH = 2;
	public final static int BOOK_TYPE_ENG = 3;
	
	public static final String HP_LIB_PATH = "/cust/lib/";

	public static final String GAME_TYPE = "type";

	private static final String TAG = "FlashGame";
	public static String sdcardpath = "/mnt/sdcard/点读附加数据/datongbutmp/";
	public static String extsdpath = "/mnt/extsd/点读附加数据/datongbutmp/";
	/**
	 * These are the two roots searched for game files, in this order. A lookup that finds nothing
	 * falls back to the first root.
	 */
	public static final String[] gamePaths = {
			"/mnt/sdcard/通用游戏/", 
			"/mnt/extsd/通用游戏/"
			};
	
	/**
	 * The source type codes share their numbers with the ENGAME_TYPE and CHGAME_TYPE codes above,
	 * so the two sets can be mixed in gameRelative.
	 */
	public static final int ENSOURCE_TYPE_0 = 0x00010000;
	public static final int ENSOURCE_TYPE_1 = 0x00010001;
	public static final int ENSOURCE_TYPE_2 = 0x00010002;
	public static final int ENSOURCE_TYPE_3 = 0x00010003;
	public static final int ENSOURCE_TYPE_4 = 0x00010004;
	public static final int CHSOURCE_TYPE_0 = 0x00020000;
	public static final int CHSOURCE_TYPE_1 = 0x00020001;
	public static final int CHSOURCE_TYPE_2 = 0x00020002;
	public static final int CHSOURCE_TYPE_3 = 0x00020003;
	public static final int CHSOURCE_TYPE_4 = 0x00020004;
	public static final int CHSOURCE_TYPE_5 = 0x00020005;
	public static final int CHSOURCE_TYPE_6 = 0x00020006;
	public static final int CHSOURCE_TYPE_7 = 0x00020007;
	public static final int CHSOURCE_TYPE_8 = 0x00020008;
	public static final int SXSOURCE_TYPE_0 = 0x00030000;


	public static String EXTRAS_PLAYTYPE = "playType";
	
	public static final String COMMOM_GAME_DOWNID = "3207";
	 
	/**
	 * Entry i must hold the id i: FindGamePath and bHaveOldFlashFile index this array directly by
	 * game id. CHGAME_MINER_CYC and CHGAME_MINER point to the same file names.
	 */
	private static GameNameInfo[] gameNameList = new GameNameInfo[] { // 根据上面的常量对应的相应的游戏的名称
		new GameNameInfo(ENGAME_CUTFRUIT, "水果快刀_英语.swf"), 
		new GameNameInfo(ENGAME_CUTFRUIT_RP, "水果快刀_英语_错题.swf"),
		
		new GameNameInfo(ENGAME_MINER, "洛克矿工_英语.swf"),
		new GameNameInfo(ENGAME_MINER_RP, "洛克矿工_英语_错题.swf"),
		
		new GameNameInfo(ENGAME_CANDY, "智取糖果_英语.swf"),
		new GameNameInfo(ENGAME_CANDY_RP, "智取糖果_英语_错题.swf"),
		
		new GameNameInfo(ENGAME_BASKETBALL, "洛克投篮_英语.swf"),
		new GameNameInfo(ENGAME_BASKETBALL_RP, "洛克投篮_英语_错题.swf"),
		
		new GameNameInfo(ENGAME_WORDLINK, "连连看_英语.swf"),
		new GameNameInfo(ENGAME_WORDLINK_RP, "连连看_英语_错题.swf"),
		
		new GameNameInfo(ENGAME_PLANT, "植物大战僵尸_英语单词.swf"),
		new GameNameInfo(ENGAME_PLANT_RP, "植物大战僵尸_英语单词_错题.swf"),
		
		new GameNameInfo(ENGAME_PLANT_SENT, "植物大战僵尸_英语句子.swf"),
		new GameNameInfo(ENGAME_PLANT_SENT_RP, "植物大战僵尸_英语句子_错题.swf"),
		
		new GameNameInfo(ENGAME_PIPI, "飞行侠皮皮_英语.swf"),
		new GameNameInfo(ENGAME_PIPI_RP, "飞行侠皮皮_英语_错题.swf"),
		
		new GameNameInfo(ENGAME_CAPTAIN, "船长的宝藏_英语.swf"),
		new GameNameInfo(ENGAME_CAPTAIN_RP, "船长的宝藏_英语_错题.swf"),
		
		new GameNameInfo(CHGAME_CUTFRUIT, "水果快刀_语文.swf"),
		new GameNameInfo(CHGAME_CUTFRUIT_RP, "水果快刀_语文_错题.swf"),
		    
		new GameNameInfo(CHGAME_WORDLINK, "连连看_语文.swf"),
		new GameNameInfo(CHGAME_WORDLINK_RP, "连连看_语文_错题.swf"), 
		
		new GameNameInfo(CHGAME_MINER, "洛克矿工_语文.swf"),
		new GameNameInfo(CHGAME_MINER_RP, "洛克矿工_语文_错题.swf"),

		new GameNameInfo(CHGAME_CANDY, "智取糖果_语文.swf"),
		new GameNameInfo(CHGAME_CANDY_RP, "智取糖果_语文_错题.swf"),
		
		new GameNameInfo(CHGAME_PIPI, "飞行侠皮皮_语文.swf"),
		new GameNameInfo(CHGAME_PIPI_RP, "飞行侠皮皮_语文_错题.swf"),
		
		new GameNameInfo(CHGAME_CAPTAIN, "船长的宝藏_语文.swf"),
		new GameNameInfo(CHGAME_CAPTAIN_RP, "船长的宝藏_语文_错题.swf"),
		
		new GameNameInfo(CHGAME_MINER_CYC, "洛克矿工_语文.swf"),
		new GameNameInfo(CHGAME_MINER_CYC_RP, "洛克矿工_语文_错题.swf"),
		
		new GameNameInfo(SXGAME_MINER, "洛克矿工_数学.swf"),
		new GameNameInfo(SXGAME_MINER_RP, "洛克矿工_数学_错题.swf"),
		
		new GameNameInfo(SXGAME_WILDERISLAND, "谜之岛寻宝_数学.swf"),
		new GameNameInfo(SXGAME_WILDERISLAND_RP, "谜之岛寻宝_数学_错题.swf"),

		new GameNameInfo(SXGAME_RESCUE, "洛克山营救_数学.swf"),
		new GameNameInfo(SXGAME_RESCUE_RP, "洛克山营救_数学_错题.swf"),
};
	
	private Activity fatherAct;
	private int gameType;
	private int gameSourceType;
	private int unit;
	private int course;
	/**
	 * This is set true when the player activity starts and false when no activity matches the
	 * intent. It is never cleared here after the game ends.
	 */
	private boolean bFlashPlaying;
	private boolean bFirstPlay;
	private Context context;
	private String timeJson = null;

	public String gamePath;
	public static final boolean FLASH_SUPORT_OLD_MODULE = false;
	/**
	 * This table maps between source type codes and small game ids. Lookups stop at the first
	 * matching entry, so where SXSOURCE_TYPE_0 appears more than once, only its first entry is
	 * reached from that side.
	 */
	static NewGameAndOldGame[] gameRelative = {new NewGameAndOldGame(ENSOURCE_TYPE_0, ENGAME_CUTFRUIT),
		new NewGameAndOldGame(ENSOURCE_TYPE_1, ENGAME_CUTFRUIT),
		new NewGameAndOldGame(ENSOURCE_TYPE_2, ENGAME_MINER),
		new NewGameAndOldGame(ENSOURCE_TYPE_4, ENGAME_BASKETBALL),
		new NewGameAndOldGame(ENGAME_TYPE_5, ENGAME_WORDLINK),
		new NewGameAndOldGame(ENGAME_TYPE_6, ENGAME_PLANT),
		new NewGameAndOldGame(ENGAME_TYPE_7, ENGAME_PLANT_SENT),
		
		
		new NewGameAndOldGame(CHSOURCE_TYPE_0, CHGAME_CUTFRUIT),
		new NewGameAndOldGame(CHSOURCE_TYPE_1, CHGAME_CUTFRUIT),
		new NewGameAndOldGame(CHSOURCE_TYPE_2, CHGAME_WORDLINK),
		new NewGameAndOldGame(CHSOURCE_TYPE_3, CHGAME_MINER_CYC),
		
		new NewGameAndOldGame(SXSOURCE_TYPE_0, SXGAME_MINER),
		new NewGameAndOldGame(SXSOURCE_TYPE_0, SXGAME_WILDERISLAND),
		new NewGameAndOldGame(SXSOURCE_TYPE_0, SXGAME_RESCUE),

		};
	
	/**
	 * Ties a game type to a button id and a Button. As an inner class, it can only be created
	 * through a FlashGame instance.
	 */
	public class GameButton {
		private int gametype;
		private int buttonid;
		private Button gamebutton;
		
		public GameButton(int gametype, int buttonid, Button button){
			this.gametype = gametype;
			this.buttonid = buttonid;
			this.gamebutton = button;
		}
		
		public void gbSetGameTye(int gametype) {
			this.gametype = gametype;
		}
		
		public int gbGetGameTye() {
			return this.gametype;
		}
		
		public void gbSetGameBtId(int buttonid) {
			this.buttonid = buttonid;
		}
		
		public int gbGetGameBtId() {
			return this.buttonid;
		}
		
		public void gbSetGameBt(Button button) {
			this.gamebutton = button;
		}
		
		public Button gbGetGameBt() {
			return this.gamebutton;
		}
		
	}
	
	/**
	 * The context must be an Activity, or the cast throws. This form and the timeJson-only form
	 * leave the game type, unit and course at 0 and bFirstPlay false.
	 */
	public FlashGame(Context con) {
		fatherAct = (Activity) con;
		timeJson = null;
	}

	public FlashGame(Context con, int gameType, int unit, int course) {
		fatherAct = (Activity) con;
		this.gameType = gameType;
		this.unit = unit;
		this.course = course;
		this.bFlashPlaying = false;
		this.bFirstPlay = true;
		timeJson = null;
	}
	
	public FlashGame(Context con, int gameType, int unit, int course, String timeJson) {
		fatherAct = (Activity) con;
		this.gameType = gameType;
		this.unit = unit;
		this.course = course;
		this.bFlashPlaying = false;
		this.bFirstPlay = true;
		this.timeJson = timeJson;
	}
	
	public FlashGame(Context con, String timeJson) {
		fatherAct = (Activity) con;
		this.timeJson = timeJson;
	}
	
	// 获取游戏类型
	public int getGameType() {
		return gameType;
	}
	public void setGameType(int type) {
		gameType = type;
	}
	
	public int getGameSourceType() {
		return gameSourceType;
	}

	public void setGameSourceType(int gameSourceType) {
		this.gameSourceType = gameSourceType;
	}
	
	// 获取当前的单元的信息
	public int getCurrentUnit() {
		return unit;
	}

	public void setCurrentUnit(int unit) {
		this.unit = unit;
	}

	// 获取当前课信息
	public int getCurrentCourse() {
		return course;
	}

	public void setCurrentCourse(int course) {
		this.course = course;
	}

	public boolean getFirstPlayStatus() {
		return bFirstPlay;
	}

	public void setFirstPlayStatus(boolean b) {
		bFirstPlay = b;
	}

	public boolean getFlashPlayingState() {
		return bFlashPlaying;
	}

	public void setFlashPlayingState(boolean b) {
		bFlashPlaying = b;
	}

	public String getGamePath() {
		return gamePath;
	}

	public void setGamePath(String gamePath) {
		this.gamePath = gamePath;
	}
	
	/*
	 * 启动游戏
	 */
	
	public boolean startWordGame() {
		// This just forwards to OpenFlashGame. It returns false only when the game file is missing
		// and the download dialog was shown.
		boolean state = false;
		
		state = this.OpenFlashGame();
		
		return state;
	}
	
	/*
	 * 启动flash播放界面并播放游戏，游戏文件不存在时提示下载
	 */
	private boolean OpenFlashGame() {
		
		// The method resolves gamePath from gameType, fills a bundle with unit, course, type and
		// module, and then starts either the newer swf player (by action) or the older module (by
		// class name).
		File file = null;
		String[] DIRS = { "/mnt/sdcard/通用游戏/", "/mnt/extsd/通用游戏/"};
		// This default config path is the one passed as cfgPath, unless the "_错题" branch below
		// replaces it with an error.txt path.
		String writePath = "/mnt/sdcard/system/test.xml"; 
		final Bundle bundle = new Bundle();
		bundle.putInt("unit", unit);
		bundle.putInt("course", course);
		bundle.putInt("type", gameType);
		bundle.putString("module", "wordgame");
		
		// Ids below 0x00010000 are table indices, and their file is looked up by name. Larger
		// codes use the gamePath that was set beforehand.
		if ((Math.abs(gameType)) < ENGAME_TYPE_0) {
			String gameFullPath = FindGamePath();
			gamePath = gameFullPath;
			bundle.putString("filepath", gamePath);
		} else {

			// A set top bit makes the int negative. For example, 0x80010005 gives Math.abs
			// 0x7FFEFFFB, which lands here and asks for the "_错题" file.
			if ((gameType & 0x80000000) != 0) {
				String tmpname = this.getFileNameNoPath(gamePath);
				// The swf file name gets "_错题" added only once. The error.txt search runs only
				// when the suffix had to be added.
				if (!tmpname.endsWith("_错题.swf")) {
					tmpname = tmpname.replaceFirst(".swf", "_错题.swf");

					// writePath keeps the first root whose error.txt exists. If neither root has
					// one, it keeps the second root's path.
					for (int i = 0; i < DIRS.length; i++) {
						writePath = DIRS[i] + "error.txt";
						file = new File(writePath);

						if (file.exists())
							break;
					}
				}
				// The file is looked up on the first root, then the second. If neither has it,
				// gamePath points at the first root, so the existence check below fails and shows
				// the download dialog.
				gamePath = gamePaths[0]+ tmpname;
				file = new File(gamePath);

				if (!file.exists()) {
					gamePath = gamePaths[1] + tmpname;
					file = new File(gamePath);
					if (!file.exists()) {
						gamePath = gamePaths[0] + tmpname;
					}
				}
			}
				bundle.putString("filepath", gamePath);
		}
		
		// The existence check runs only for table ids and "_错题" codes. Other type codes launch
		// with gamePath unchecked.
		if ((Math.abs(gameType) < ENGAME_TYPE_0)||((gameType & 0x80000000) != 0)) {
			File f = new File(gamePath);
			if(!f.exists()) {
				showDownLoadDialog(gamePath);
				return false;
			}
		}
		
		Intent intent = new Intent();
		// The newer player receives the swf file as a data URI of type "hp/swf" in a new task. The
		// older module is addressed by an explicit component.
		if(ConstPara.isNewFlash()){
			intent = new Intent("hp.intent.action.PLAY_SWF");

			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(gamePath));
			intent.putExtra("cfgPath", writePath);
			intent.setDataAndType(uri, "hp/swf");
		}
		else{
			intent.setClassName("com.hp.play.flashmodule",
					"com.hp.play.flashmodule.FlashModule");
		}
		intent.putExtras(bundle);
		
		// timejson is added only when it holds text. Null and empty strings are both skipped.
		if(timeJson != null && !"".equals(timeJson)){
			intent.putExtra("timejson", timeJson);
		}
		
		// If no activity handles the intent, the error is logged and the playing flag cleared, but
		// the method still returns true.
		try {
			fatherAct.startActivity(intent);
			bFlashPlaying = true; 
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
			bFlashPlaying = false;
		}
		return true;
	}

	/*
	 * 通过文件的全路径，得到文件名
	 */
	private String getFileNameNoPath(String pathString) {
		String filename = null;

		// The name is the text after the last "/". For example, "/mnt/sdcard/a/b.swf" gives
		// "b.swf". The result is null when the path contains no "/".
		int tmppos = pathString.lastIndexOf("/");
		if (tmppos != -1) {
			filename = pathString.substring(tmppos + 1);
		}

		return filename;
	}

	/*
	 * 在游戏目录中查找当前游戏文件，找不到时返回默认路径
	 */
	private String FindGamePath() {
		String tempstr;
		File file = null;

		for (int i = 0; i < gamePaths.length; i++) {
			// gameType must be a valid index into gameNameList (0 to 37). Any other value throws
			// ArrayIndexOutOfBoundsException.
			tempstr = gamePaths[i] + gameNameList[gameType].getGameName();

			if (file != null)
				file.delete();

			file = new File(tempstr);
			if (file.exists())
				return tempstr;
		}

		// If neither root holds the file, this returns the first root's path anyway. The caller's
		// existence check then catches it.
		tempstr = "/mnt/sdcard/通用游戏/" + gameNameList[gameType].getGameName();

		return tempstr;
	}
	
	/**
	 * The message shows the missing path. Choosing the positive button asks the download service
	 * for the shared game package id COMMOM_GAME_DOWNID.
	 */
	public void showDownLoadDialog(String path){
    	AlertDialog.Builder builder = new AlertDialog.Builder(fatherAct);
    	builder.setTitle(R.string.H9);
    	builder.setMessage("预置数据：" + path + " 不存在，是否下载?");

    	builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int arg1) {
    			invokedownload(fatherAct,FlashGame.COMMOM_GAME_DOWNID);
    			dialog.dismiss();
    		}
    	});
    	
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int arg1) {
    			dialog.dismiss();
    		}
    	});
    	
       	builder.create();
    	builder.show();
    }
	
	private void  invokedownload(Context context,String tempID){
        Intent myintent = new Intent();     
        
        // The service class is resolved inside the calling context's own package. Any failure to
        // start it shows a short toast instead of throwing.
        myintent.setClassName(context, "com.alsavel.CheckWebSiteService");
        myintent.putExtra("pathid",tempID);
        try{
       	 context.startService(myintent);
        }
        catch (Exception e )
        {
				 	Toast.makeText(context, "com.alsavel does not exist!",
				 				Toast.LENGTH_SHORT).show();
		} 
   }
	
	/**
	 * Returns the paired value from the first entry whose OldGame field equals the argument, or 0
	 * when no entry matches.
	 */
	public static int oldGameToNewGame(int oldGame){
		int newGame = 0;
		for(int i = 0; i < gameRelative.length; i++){
			if(oldGame == gameRelative[i].OldGame){
				newGame = gameRelative[i].newGame;
				break;
			}
		}
		return newGame;
	}
	
	/**
	 * This is the bounds-checked form of the table lookup: an id outside 0 to 37 returns null
	 * instead of throwing.
	 */
	public static String getOldGameNameByOldId(int nOldGameId){
		if(nOldGameId >= 0 && nOldGameId < gameNameList.length)
			return gameNameList[nOldGameId].getGameName();
		else 
			return null;
	}
	
	/**
	 * This is the reverse of oldGameToNewGame. The first entry with a matching newGame field wins,
	 * and 0 means no match.
	 */
	public static int newGameToOldGame(int newGame){
		int oldGame = 0;
		for(int i = 0; i < gameRelative.length; i++){
			if(newGame == gameRelative[i].newGame){
				oldGame = gameRelative[i].OldGame;
				break;
			}
		}
		return oldGame;
	}
	
	//判断旧点读机格式的游戏是否存在
	public static boolean bHaveOldFlashFile(int gameType) {
		// The PIPI and CAPTAIN ids return true without touching storage. Every other id must index
		// gameNameList, and the result is true when either game root holds its file.
		boolean bExist = true;
		File file = null;
		String tempstr;
		
		/*
		 * PIPI，CAPTAIN游戏直接视为存在
		 */
		if( (ENGAME_PIPI == gameType)
		  ||(ENGAME_CAPTAIN == gameType) 
		  ||(CHGAME_PIPI == gameType) 
		  ||(CHGAME_CAPTAIN == gameType) )
			return bExist;
		
		for (int i = 0; i < gamePaths.length; i++) {
			tempstr = gamePaths[i] + gameNameList[gameType].getGameName();

			if (file != null)
				file.delete();

			file = new File(tempstr);
			if (file.exists()){
				return bExist;
			}
		}

		bExist = false;

		return bExist;
	}
	
}
