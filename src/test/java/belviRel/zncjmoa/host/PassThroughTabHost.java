// Host fix: Robolectric's own TabHost fake never starts a tab's activity; this gives back the real one.
package belviRel.zncjmoa.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
