/*
 * Reads one string from the app's default SharedPreferences, returning defValue when the key is
 * absent.
 */
package belviRel.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 读取默认 SharedPreferences 中保存的值
 */
public class SharedPrefsUtil {

	public static String getValue(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
