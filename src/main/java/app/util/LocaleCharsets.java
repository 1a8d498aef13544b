/*
 * Maps language codes to the app's CharacterSet values and those values to localized display
 * names, and reads the current set from the code page kept in AppSettings. charsetForLanguage
 * picks a set from ISO language and country codes. getCharsetName turns a set into a string
 * resource resolved through ContextStrings, and getCharsetNames does that for every set in enum
 * order. A Locale can be stored and read back with setLocale and getLocale, separate from the
 * default-locale codes the two-letter getters return.
 */
package app.util;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.CharacterSet;

import java.util.Locale;

public class LocaleCharsets
{
	private static Locale locale = null;

	/**
	 * Compares language codes case-insensitively, and any code not listed falls through to the
	 * initial Western value. language must be non-null, and country is read only when the language
	 * is zh.
	 */
	public static CharacterSet charsetForLanguage(String language, String country)
	{
		CharacterSet result = CharacterSet.Western;

		if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("de") || language.equalsIgnoreCase("it"))
		{
			result = CharacterSet.Western;
		}
		else if (language.equalsIgnoreCase("zh"))
		{
			// Only country CN selects Simplified, so zh with TW, HK or any other country gets
			// Traditional.
			result = country.equalsIgnoreCase("CN") ? CharacterSet.ChineseSimplified : CharacterSet.ChineseTraditional;
		}
		else if (language.equalsIgnoreCase("ja"))
		{
			result = CharacterSet.Japanese;
		}
		else if (language.equalsIgnoreCase("ko"))
		{
			result = CharacterSet.Korean;
		}
		else if (language.equalsIgnoreCase("cs") || language.equalsIgnoreCase("hu") || language.equalsIgnoreCase("pl") || language.equalsIgnoreCase("ro") || language.equalsIgnoreCase("hr")
				|| language.equalsIgnoreCase("sk") || language.equalsIgnoreCase("sq") || language.equalsIgnoreCase("sl") || language.equalsIgnoreCase("az") || language.equalsIgnoreCase("uz")
				|| language.equalsIgnoreCase("sr"))
		{
			result = CharacterSet.CentralEuropean;
		}
		else if (language.equalsIgnoreCase("et") || language.equalsIgnoreCase("lv") || language.equalsIgnoreCase("lt"))
		{
			result = CharacterSet.Baltic;
		}
		else if (language.equalsIgnoreCase("bg") || language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("uk") || language.equalsIgnoreCase("be") || language.equalsIgnoreCase("mk")
				|| language.equalsIgnoreCase("tt"))
		{
			result = CharacterSet.Cyrillic;
		}
		else if (language.equalsIgnoreCase("ar"))
		{
			result = CharacterSet.Arabic;
		}
		else if (language.equalsIgnoreCase("vi"))
		{
			result = CharacterSet.Vietnamese;
		}
		else if (language.equalsIgnoreCase("tr"))
		{
			result = CharacterSet.Turkish;
		}
		else if (language.equalsIgnoreCase("th"))
		{
			result = CharacterSet.Thai;
		}
		return result;
	}

	public static String getCharsetName(CharacterSet set)
	{
		int id = 0;
		// Greek and Hebrew have names here although charsetForLanguage never returns them. Western
		// and any enum value not listed get the WESTERN string.
		switch (set)
		{
			case Arabic:
				id = R.string.ARABIC;
				break;
			case Baltic:
				id = R.string.BALTIC;
				break;
			case CentralEuropean:
				id = R.string.CENTRAL_EUROPEAN;
				break;
			case ChineseSimplified:
				id = R.string.SIMPLIFIED_CHINESE;
				break;
			case ChineseTraditional:
				id = R.string.TRADITIONAL_CHINESE;
				break;
			case Cyrillic:
				id = R.string.CYRILLIC;
				break;
			case Greek:
				id = R.string.GREEK;
				break;
			case Hebrew:
				id = R.string.HEBREW;
				break;
			case Japanese:
				id = R.string.JAPANESE;
				break;
			case Korean:
				id = R.string.KOREAN;
				break;
			case Thai:
				id = R.string.THAI;
				break;
			case Turkish:
				id = R.string.TURKISH;
				break;
			case Vietnamese:
				id = R.string.VIETNAMESE;
				break;
			case Western:
			default:
				id = R.string.WESTERN;
		}
		return ContextStrings.getStringById(id);
	}

	public static String[] getCharsetNames()
	{
		// values() follows enum declaration order, so index i of the returned names matches
		// CharacterSet.values()[i] and a list position can be mapped back to a set.
		CharacterSet[] sets = CharacterSet.values();
		String[] names = new String[sets.length];
		int i = 0;
		for (CharacterSet set : sets)
		{
			names[i++] = getCharsetName(set);
		}
		return names;
	}

	public static CharacterSet getCurrentCharset()
	{
		// Converts the stored code page back to a set, and what an unrecognized code page yields
		// is decided by CharacterSet.fromCodePage.
		return CharacterSet.fromCodePage(AppSettings.getInstance().getCodePage());
	}

	public static Locale getLocale()
	{
		return locale;
	}

	/**
	 * Reads the default Locale, not the one stored by setLocale.
	 */
	public static String getCountry2()
	{
		return Locale.getDefault().getCountry();
	}

	/**
	 * Returns the default locale's language code in the form charsetForLanguage compares against.
	 */
	public static String getLanguage2()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Only stores the value for getLocale, and nothing here feeds it into charset selection.
	 */
	public static void setLocale(Locale locale)
	{
		LocaleCharsets.locale = locale;
	}
}
