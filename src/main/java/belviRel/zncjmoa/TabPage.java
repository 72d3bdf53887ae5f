/*
 * Immutable pair of a page's name, used as its activity id, and the intent that starts that page.
 */
package belviRel.zncjmoa;

import android.content.Intent;

/**
 * 页卡：名称与要打开的 Activity
 */
public class TabPage {

	private final String name;
	private final Intent intent;

	public TabPage(String name, Intent intent) {
		this.name = name;
		this.intent = intent;
	}

	public String getName() {
		return name;
	}

	public Intent getIntent() {
		return intent;
	}
}
