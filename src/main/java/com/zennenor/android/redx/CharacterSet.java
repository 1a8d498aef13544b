/*
 * Maps each supported language to a numeric index and a Windows code page, and converts either
 * number back to its constant. Both lookups scan values() in declaration order and return the
 * first match.
 */
package com.zennenor.android.redx;

public enum CharacterSet
{
	Korean(1, 949),
	Japanese(2, 932),
	Western(3, 1252),
	CentralEuropean(4, 1250),
	Arabic(5, 1256),
	Baltic(6, 1257),
	Cyrillic(7, 1251),
	Greek(8, 1253),
	Hebrew(9, 1255),
	Thai(10, 874),
	Turkish(11, 1254),
	Vietnamese(12, 1258),
	ChineseSimplified(13, 936),
	ChineseTraditional(14, 950);
	
	public static final String UTF8_CHARSET = "UTF-8";
	
	CharacterSet(int index, int codePage)
	{
		_index = index;
		_codePage = codePage;
	}
	
	/**
	 * A code page that is not listed, such as 65001, yields Western rather than null.
	 */
	public static CharacterSet fromCodePage(int codePage)
	{
		for(CharacterSet cs : CharacterSet.values())
		{
			if(cs.toCodePage() == codePage)
				return cs;
		}
		
		return Western;
	}
	
	/**
	 * An index outside 1 to 14, such as 0, also falls back to Western.
	 */
	public static CharacterSet fromIndex(int index)
	{
		for(CharacterSet cs : CharacterSet.values())
		{
			if(cs.toIndex() == index)
				return cs;
		}
		
		return Western;
	}
	
	private final int _codePage;
	
	private final int _index;
	
	public int toCodePage()
	{
		return _codePage;
	}
	
	@Deprecated
	public String toICONVDefaultCharSetString()
	{
		// For Korean this gives CP949.
		return "CP" + _codePage;
	}

	public int toIndex()
	{
		return _index;
	}
	
	@Deprecated
	public String toWindowsDefaultCharSetString()
	{
		return "Windows-" + _codePage;
	}
}
