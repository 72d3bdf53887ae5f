/*
 * Shows two buttons whose labels come from the extras framename1 and framename2. The first button
 * opens Email_ReplyActivity and the second opens Emal_Transmit. Either way the NBBM and sa extras
 * are copied into the new screen and this dialog is finished, so back from that screen skips it.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import belviRel.services.LoginServices;

/**
 * 邮件菜单对话框：回复或转发当前邮件（extra sa 为邮件内容）
 */
public class EmailMenuDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.email_menu_dialog);
			Button btnMenu1 = (Button) findViewById(R.id.btnMenu1);
			Button btnMenu2 = (Button) findViewById(R.id.btnMenu2);
			btnMenu1.setText(getIntent().getStringExtra("framename1"));
			btnMenu2.setText(getIntent().getStringExtra("framename2"));
			btnMenu1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(Email_ReplyActivity.class);
				}
			});
			btnMenu2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(Emal_Transmit.class);
				}
			});
		}
	}

	/**
	 * Extras are passed on as they are; a missing one is passed on as null.
	 */
	private void open(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("NBBM", getIntent().getStringExtra("NBBM"));
		intent.putExtra("sa", getIntent().getStringArrayExtra("sa"));
		startActivity(intent);
		finish();
	}
}
