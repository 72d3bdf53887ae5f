package belviRel.zncjmoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;

/**
 * 附件页：列出记录（extra NBBM）或邮件（extra YJNM）的附件名称
 */
public class AttachmentActivity extends Activity {

	String NBBM = "";
	ArrayList<String> names = new ArrayList<String>();

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ListView lv = (ListView) findViewById(R.id.attachListView);
				lv.setAdapter(new ArrayAdapter<String>(AttachmentActivity.this, R.layout.attlist_item, R.id.newscontent, names));
			} else {
				TextView tv = (TextView) findViewById(R.id.textView1);
				tv.setText(msg.what == 1 ? "没有附件" : "出现了异常,请稍候再试或联系管理员！");
				tv.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LoginServices.GetNBBM() == "" || LoginServices.GetNBBM() == null || LoginServices.GetNBBM() == "00000-000-0000-0000-000") {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.attachment);
			Intent in = getIntent();
			NBBM = in.hasExtra("YJNM") ? in.getStringExtra("YJNM") : in.getStringExtra("NBBM");
			getFileList();
		}
	}

	private void getFileList() {
		new Thread() {
			public void run() {
				try {
					SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_Mail");
					rpc.addProperty("Code", "0104");
					rpc.addProperty("Info", "{\"root\":[{\"YJNM\":" + JSONObject.quote(NBBM) + "}]}");
					rpc.addProperty("SNum", "YOUR_SNUM");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE("http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_Mail", envelope);
					String s = String.valueOf(envelope.getResponse());
					if (!"anyType{}".equalsIgnoreCase(s)) {
						JSONArray jArray = new JSONObject(s).getJSONArray("root");
						for (int i = 0; i < jArray.length(); i++) {
							names.add(jArray.getJSONObject(i).getString("FJMC"));
						}
					}
					myHandler.sendEmptyMessage(names.size() > 0 ? 0 : 1);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(99);
				}
			}
		}.start();
	}
}
