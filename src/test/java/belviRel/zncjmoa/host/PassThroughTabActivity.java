// Host fix: gives back the real TabActivity in place of Robolectric's fake.
package belviRel.zncjmoa.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * As an empty ShadowActivity subclass bound to TabActivity, it lets the real TabActivity methods
 * run.
 */
@Implements(TabActivity.class)
public class PassThroughTabActivity extends ShadowActivity {
}
