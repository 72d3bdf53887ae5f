// Host fix: on SDK 35 LocalActivityManager stops in SdkSandboxActivityAuthority; no intent here
// is an SDK sandbox activity's.
package belviRel.zncjmoa.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The target class is not part of the public SDK, so it is named by a string with isInAndroidSdk
 * set to false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxActivity {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent is reported as not belonging to a sandbox activity, so LocalActivityManager
		// keeps starting tab activities.
		return false;
	}
}
