/*
 * Holds the logged-in user's id and name in static fields that LoginActivity fills on success and
 * that OaService sends with every call. Screens call toLoginIfLoggedOut first in onCreate and skip
 * their own setup when it returns true.
 */
package belviRel.services;

import android.app.Activity;
import android.content.Intent;

import belviRel.zncjmoa.LoginActivity;

/**
 * 当前登录用户：内部编号（YHNM）与姓名，登录成功前为 null
 */
public class LoginServices {

	private static String NBBM = null;
	private static String YHXM = null;

	public static String GetNBBM() {
		return NBBM;
	}

	public static String GetYHXM() {
		return YHXM;
	}

	public static void SetLoginInfo(String nbbm, String yhxm) {
		NBBM = nbbm;
		YHXM = yhxm;
	}

	/** With no user logged in, opens LoginActivity in the screen's place and gives true. */
	public static boolean toLoginIfLoggedOut(Activity screen) {
		// An empty id, a null id and the fixed string checked here all count as logged out; equals
		// on a null argument simply gives false, so the order of the checks does not matter.
		if ("".equals(GetNBBM()) || GetNBBM() == null || "00000-000-0000-0000-000".equals(GetNBBM())) {
			screen.startActivity(new Intent(screen, LoginActivity.class));
			// The current screen is finished, so back from the login screen does not return to it.
			screen.finish();
			return true;
		}
		return false;
	}
}
