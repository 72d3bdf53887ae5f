/*
 * Builds the four tabs of the main screen, each one an activity started from an Intent with its
 * own extras. The TabHost is kept in the static field mth, where other classes can reach it. sf is
 * copied into the mail tab's extras when the tabs are built, so later changes to sf do not reach
 * that tab.
 */
package belviRel.zncjmoa;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import belviRel.services.LoginServices;

public class MainActivity extends TabActivity {

	public static TabHost mth;
	public static String sf = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Nothing is built for a logged-out user, because that call has already finished this
		// activity.
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.main);
			mth = getTabHost();
			Intent home = new Intent(this, TodoList_ManageActivity.class);
			home.putExtra("cllx", "1");
			home.putExtra("dbfl", "01");
			mth.addTab(mth.newTabSpec("home").setIndicator("首页").setContent(home));
			Intent mail = new Intent(this, Email_FJX.class);
			mail.putExtra("cllx", "1");
			mail.putExtra("sf", sf);
			mth.addTab(mth.newTabSpec("mail").setIndicator("邮件").setContent(mail));
			mth.addTab(mth.newTabSpec("func").setIndicator("功能")
					.setContent(new Intent(this, Func_HyglActivity.class)));
			Intent search = new Intent(this, SearchActivity.class);
			search.putExtra("cllx", "1");
			mth.addTab(mth.newTabSpec("search").setIndicator("检索").setContent(search));
		}
	}
}
