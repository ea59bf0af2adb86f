/*
 * Builds the list of games from .tys files on the device storage. The constructor scans three
 * fixed directories once, in order, and collects matching files into filelist. It then parses each
 * file with TysReader into the games array at the same index. The query methods walk the parsed
 * games and their questions, skipping null entries. getInstance lazily creates one shared
 * instance, so files added after the first call are not seen.
 */
package com.hp.danci;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TysParse
{
	private static final String TAG = "TysParse";
	private static TysParse instance = null;
	/**
	 * Directories are scanned in this order, so files from earlier directories come first in
	 * filelist and games.
	 */
	private static final String[] DIRS = { "/mnt/sdcard/通用游戏/", "/mnt/extsd/通用游戏/", "/mnt/sdcard/flash/" };
	private TysReader.CommonGame[] games = null;
	private List<File> filelist = new ArrayList<File>();

	public TysParse()
	{

		for (int k = 0; k < DIRS.length; k++)
		{
			File dirFile = new File(DIRS[k]);
			if (dirFile.exists())
			{
				File[] files = dirFile.listFiles(new FilenameFilter()
				{

					@Override
					public boolean accept(File dir, String filename)
					{
						// The name is lowercased, so "A.TYS" matches, and any ".tys" after the
						// first character counts: "a.tys" (index 1) and "a.tys.bak" pass, while a
						// bare ".tys" (index 0) does not.
						if (filename.toLowerCase().lastIndexOf(".tys") > 0)
						{
							return true;
						}
						return false;
					}
				});
				if (files != null)
				{
					filelist.addAll(Arrays.asList(files));
				}
			}
		}
		if (filelist.size() > 0)
		{
			// games[i] always comes from filelist.get(i). When no file is found games stays null,
			// so getGames() returns null while the query methods return empty lists.
			this.games = new TysReader.CommonGame[filelist.size()];
			TysReader[] tysReader = new TysReader[filelist.size()];
			for (int i = 0; i < filelist.size(); i++)
			{
				try
				{
					tysReader[i] = new TysReader(filelist.get(i).getAbsolutePath());
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (IncorrectFileFormat e)
				{
					e.printStackTrace();
				}
				// A reader whose construction threw leaves a null slot, and a reader that failed
				// to parse returns a null game, so games can hold nulls.
				this.games[i] = tysReader[i] != null ? tysReader[i].getGame() : null;
			}
		}
	}

	public TysReader.CommonGame[] getGames()
	{
		return games;
	}

	public List<TysReader.CommonGame> getGamesByQueType(int type)
	{
		List<TysReader.CommonGame> list = new ArrayList<TysReader.CommonGame>();
		if (games == null)
		{
			return list;
		}
		for (TysReader.CommonGame g : games)
		{
			if (g == null)
			{
				continue;
			}
			for (TysReader.CommonGame.Question q : g.getQuestions())
			{
				if (q.getType() == type)
				{
					list.add(g);
				}
			}
		}
		return list;
	}

	public List<TysReader.CommonGame> getGamesByQueSrcType(int type)
	{
		List<TysReader.CommonGame> list = new ArrayList<TysReader.CommonGame>();
		if (games == null)
		{
			return list;
		}
		for (TysReader.CommonGame g : games)
		{
			if (g == null)
			{
				continue;
			}
			for (TysReader.CommonGame.Question q : g.getQuestions())
			{
				for (int s : q.getSourceTypes())
				{
					if (s == type)
					{
						list.add(g);
					}
				}
			}
		}
		return list;
	}

	public List<File> getFilelist()
	{
		return filelist;
	}

	public static TysParse getInstance()
	{
		if (instance == null)
		{
			instance = new TysParse();
		}
		return instance;
	}
}
