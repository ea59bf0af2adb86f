/*
 * Orders ModuleInfo objects by a normalized module name. Each name is cut at its first "_" and
 * loses a trailing parenthesized part, and volume numbers in certain names are replaced by
 * letters. The results are compared as strings or, when a keyword is set, by where the keyword
 * occurs.
 */
package com.hp.classes.tongbu.info;

import java.util.Comparator;

public class ModuleComparator implements Comparator<ModuleInfo> {

	/**
	 * Paired by index with g_des, from 18 to "r" down to 1 to "a". Two-digit numbers come first,
	 * so "12" is tried before "1" and "2".
	 */
	private static final String[] g_src = new String[]{ "18", "17", "16", "15", "14",
        "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"};
	/**
	 * The letters keep numeric order under string comparison. Volumes 2 and 10 become "b" and "j",
	 * so b sorts before j, whereas "10" sorts before "2".
	 */
	private static final String[] g_des = new String[]{ "r", "q", "p", "o", "n",
        "m", "l", "k", "j", "i", "h", "g", "f", "e", "d", "c", "b", "a"};

	private String keyWord;

	public ModuleComparator()
	{
		keyWord = null;
	}
	@Override
	public int compare(ModuleInfo lhs, ModuleInfo rhs) {
		if (null != lhs && null != rhs)
		{
			String lName = lhs.getMdName();
			String rName = rhs.getMdName();
			if(lName != null && rName != null){
			    // Only a "_" after the first character cuts the name: "Maths_3" becomes "Maths",
			    // while "_x" is kept whole.
			    int pos = lName.indexOf("_");
			    if(pos > 0){
			        lName = lName.substring(0, pos);
			    }
			    // The "(" part is dropped only when the name ends with ")": "Book(kbk)" gives
			    // "Book", while "Book(a)b" is kept.
			    pos = lName.indexOf("(");
			    if(pos > 0){
			        String post = ")";
			        if(post.equals(lName.substring(lName.length() - 1, lName.length()))){
			            lName = lName.substring(0, pos);
			        }
			    }
				// replace the first volume number with a letter so that numbers sort in order
				if (lName.contains("\u9009\u4fee") && !lName.contains("-"))
				{
					for (int i = 0; i < g_src.length; ++i)
					{
						if (lName.contains(g_src[i]))
						{
							// replace swaps every occurrence of the matched number, and break
							// stops after the first number in g_src order. For example, a name
							// holding both "3" and "12" has only "12" turned into "l".
							lName = lName.replace(g_src[i], g_des[i]);
							break;
						}
					}
				}
				else if (lName.contains("\u7b2c") && lName.contains("\u518c"))
				{
					for (int i = 0; i < g_src.length; ++i)
					{
						if (lName.contains(g_src[i]))
						{
							lName = lName.replace(g_src[i], g_des[i]);
							break;
						}
					}
				}
				pos = rName.indexOf("_");
	            if(pos > 0){
	                rName = rName.substring(0, pos);
	            }
	            pos = rName.indexOf("(");
	            if(pos > 0){
	                String post = ")";
	                if(post.equals(rName.substring(rName.length() - 1, rName.length()))) {
	                    rName = rName.substring(0, pos);
	                }
	            }
				// replace the first volume number with a letter so that numbers sort in order
				if (rName.contains("\u9009\u4fee") && !rName.contains("-"))
				{
					for (int i = 0; i < g_src.length; ++i)
					{
						if (rName.contains(g_src[i]))
						{
							rName = rName.replace(g_src[i], g_des[i]);
							break;
						}
					}
				}
				else if (rName.contains("\u7b2c") && rName.contains("\u518c"))
				{
					for (int i = 0; i < g_src.length; ++i)
					{
						if (rName.contains(g_src[i]))
						{
							rName = rName.replace(g_src[i], g_des[i]);
							break;
						}
					}
				}
				// with a keyword, names containing it come first, earlier positions first
				if(keyWord != null)
				{
					// Example: keyword "ab" with left "xab" (index 1) and right "ab" (index 0)
					// gives 1, so the right name sorts first. Two names with the keyword at the
					// same index compare as 0, with no fall-back to the names.
					int lindex = lName.indexOf(keyWord);
					int rindex = rName.indexOf(keyWord);
					if (lindex == -1 && rindex == -1)
					{
						return 0;
					}
					else if (rindex == -1)
					{
						return -1;
					}
					else if (lindex == -1)
					{
						return 1;
					}
					else
					{
						return lindex - rindex;
					}
				}
				return lName.compareTo(rName);
			}else{
				// A null name sorts before a non-null one; two null names are equal.
				if (lName == null && rName == null)
				{
					return 0;
				}
				return lName == null ? -1 : 1;
			}
		}
		// Reached when either argument is null, and the result is -1 whichever side is null.
		return -1;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
