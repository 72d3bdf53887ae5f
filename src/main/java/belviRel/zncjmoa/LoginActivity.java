/*
 * Checks a user name and password against service code 0001 on a worker thread. On success it
 * stores the returned YHNM and YHXM in LoginServices and opens MainActivity. The thread reports
 * through myHandler: 0 for success, 1 when no row came back, 2 when the call or the parsing threw.
 * The progress dialog shown on click is dismissed for every outcome.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import belviRel.services.LoginServices;
import belviRel.services.OaService;

public class LoginActivity extends Activity {

	EditText etUid, etPwd;
	Button btnLogin;
	ProgressDialog progressDialog;

	/**
	 * Runs on the main thread, where the dialog, the toasts and the next screen are handled.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing this screen means back from MainActivity does not return to the login
				// form.
				finish();
				break;
			case 1:
				showToast("用户名或密码错误！");
				break;
			case 2:
				showToast("连接服务器失败，请稍候再试！");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.login);
		etUid = (EditText) findViewById(R.id.etUid);
		etPwd = (EditText) findViewById(R.id.etPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the user name is trimmed; the password is sent exactly as typed.
				String uid = etUid.getText().toString().trim();
				String pwd = etPwd.getText().toString();
				// Empty input is rejected before any network call.
				if (uid.length() == 0 || pwd.length() == 0) {
					showToast("请输入用户名和密码！");
					return;
				}
				progressDialog = ProgressDialog.show(LoginActivity.this, "请稍候", "正在登录...", true, true);
				login(uid, pwd);
			}
		});
	}

	/**
	 * 连接服务器验证用户名和密码
	 */
	private void login(final String uid, final String pwd) {
		new Thread() {
			public void run() {
				try {
					// An empty reply gives null and is treated as wrong credentials. A row without
					// YHNM or YHXM throws and is reported as a connection failure.
					JSONObject object = OaService.first("Move_GetDate", "0001", OaService.info("yhzh", uid, "mm", pwd));
					if (object != null) {
						// Stored before message 0 is sent, so MainActivity and every later service
						// call see the user id.
						LoginServices.SetLoginInfo(object.getString("YHNM"), object.getString("YHXM"));
						myHandler.sendEmptyMessage(0);
						return;
					}
					myHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
