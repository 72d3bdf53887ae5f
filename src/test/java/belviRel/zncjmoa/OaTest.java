/*
 * Serves as the base of the Robolectric tests: each test gets a freshly started OaServer and a
 * cleared login, and the server is stopped again afterwards. Its helpers log in a seed user from
 * the server's users rows, run the main looper until asynchronous work settles, and build the
 * activity that a screen started last.
 */
package belviRel.zncjmoa;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;

import belviRel.services.LoginServices;
import oaserver.OaServer;

/** Starts the OA stand-in for each test; helpers to log in, wait and follow started screens. */
public abstract class OaTest {

	protected OaServer server;

	@Before
	public void startServer() throws Exception {
		server = OaServer.start();
		// Clearing the static login keeps one test's user from leaking into the next test.
		LoginServices.SetLoginInfo(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs a seed user in, as LoginActivity does on success. */
	protected void login(String yhnm) {
		// get() throws when the id is not a seed user, so a mistyped id fails at once.
		LoginServices.SetLoginInfo(yhnm, server.rows("users").stream()
				.filter(u -> u.optString("YHNM").equals(yhnm)).findFirst().get().optString("YHXM"));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the callbacks posted by background work, so views are updated before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sets up the activity that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
