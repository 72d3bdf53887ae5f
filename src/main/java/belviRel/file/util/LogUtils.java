/*
 * Writes debug and verbose messages to the Android log, all under one shared tag.
 */
package belviRel.file.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

	private static final String TAG = "moa";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}
}
