package belviRel.services;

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
}
