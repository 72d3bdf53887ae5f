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

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;

public class LoginActivity extends Activity {

	EditText etUid, etPwd;
	Button btnLogin;
	ProgressDialog progressDialog;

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
				String uid = etUid.getText().toString().trim();
				String pwd = etPwd.getText().toString();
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
					SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_GetDate");
					rpc.addProperty("Code", "0001");
					rpc.addProperty("Info", new JSONObject().put("root",
							new JSONArray().put(new JSONObject().put("yhzh", uid).put("mm", pwd))).toString());
					rpc.addProperty("SNum", "YOUR_SERVICE_KEY");
					rpc.addProperty("yhnm", "");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					String resultToString = String.valueOf(envelope.getResponse());

					if (envelope.getResponse() != null && !"anyType{}".equalsIgnoreCase(resultToString)) {
						JSONArray array = new JSONObject(resultToString).getJSONArray("root");
						if (array.length() > 0) {
							JSONObject object = array.getJSONObject(0);
							LoginServices.SetLoginInfo(object.getString("YHNM"), object.getString("YHXM"));
							myHandler.sendEmptyMessage(0);
							return;
						}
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
