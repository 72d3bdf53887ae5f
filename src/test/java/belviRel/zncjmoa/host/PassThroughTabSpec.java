// Host fix: gives back the real TabHost.TabSpec in place of Robolectric's fake.
package belviRel.zncjmoa.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class PassThroughTabSpec {
}
