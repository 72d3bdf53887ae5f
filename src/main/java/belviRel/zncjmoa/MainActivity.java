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
		if (LoginServices.GetNBBM() == ""
				|| LoginServices.GetNBBM() == null
				|| LoginServices.GetNBBM() == "00000-000-0000-0000-000") {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.main);
			mth = getTabHost();
		}
	}
}
