/*
 * Drives LoginActivity through its fields and button. Checks the stored login and the start of
 * MainActivity, the refusals, and that screens opened while logged out finish and go to
 * LoginActivity.
 */
package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;

import belviRel.services.LoginServices;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends OaTest {

	private LoginActivity loginAs(String uid, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etUid)).setText(uid);
		((EditText) a.findViewById(R.id.etPwd)).setText(pwd);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	@Test
	public void seedUserReachesMainActivity() {
		LoginActivity a = loginAs("wangwu", "123456");
		waitFor(a::isFinishing);
		// A successful login stores the user's id and name in LoginServices.
		assertEquals("u-wang", LoginServices.GetNBBM());
		assertEquals("王五", LoginServices.GetYHXM());
		MainActivity main = next(a, MainActivity.class);
		assertFalse(main.isFinishing());
		// MainActivity.mth holds the same TabHost that the activity shows.
		assertEquals(main.getTabHost(), MainActivity.mth);
	}

	@Test
	public void wrongPasswordStaysWithToast() {
		LoginActivity a = loginAs("wangwu", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(LoginServices.GetNBBM());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyCall() {
		LoginActivity a = loginAs("wangwu", "");
		// An empty field is refused at once: a toast, but no started activity and no progress
		// dialog.
		assertEquals("请输入用户名和密码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	/** An empty or placeholder user id built at run time still sends each screen to login. */
	@Test
	public void runtimeBuiltLoggedOutIdSendsScreensToLogin() {
		for (String id : new String[] { "", "00000-000-0000-0000-000" }) {
			// new String gives an object distinct from any literal, so only a comparison by equals
			// recognises these ids.
			LoginServices.SetLoginInfo(new String(id), "");
			for (Class<? extends Activity> cls : java.util.List.of(Email_FrameActivity.class,
					Email_InfoActivity.class, Email_ReplyActivity.class, Emal_Transmit.class,
					Func_HyglActivity.class, ShouwenFrameActivity.class, ZYDH_FrameActivity.class,
					HYGL_InfoActivity.class, HYS_InfoActivity.class, HYGL_ADD.class)) {
				// create() is enough, since each screen must finish and start LoginActivity during
				// onCreate.
				Activity a = Robolectric.buildActivity(cls).create().get();
				assertTrue(cls.getSimpleName(), a.isFinishing());
				assertEquals(LoginActivity.class.getName(),
						shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
