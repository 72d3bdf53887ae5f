package belviRel.zncjmoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;

/**
 * 正文：记录的 WJNR
 */
public class MainTextActivity extends Activity {

	String NBBM = "";
	String BMMC = "";
	String WJNR = "";
	TextView text_View_1;

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			text_View_1.setText(WJNR.length() > 0 ? WJNR : "该文件暂无正文");
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (LoginServices.GetNBBM() == ""
				|| LoginServices.GetNBBM() == null
				|| LoginServices.GetNBBM() == "00000-000-0000-0000-000") {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.maintext);
			text_View_1 = (TextView) findViewById(R.id.text_View_1);
			NBBM = getIntent().getStringExtra("NBBM");
			BMMC = getIntent().getStringExtra("BMMC");
			getMainText();
		}
	}

	private void getMainText() {
		new Thread() {
			public void run() {
				try {
					SoapObject rpc = new SoapObject("http://tempuri.org/", "Move_GetDate");
					rpc.addProperty("Code", "0201");
					rpc.addProperty("Info", new JSONObject().put("root", new JSONArray().put(
							new JSONObject().put("TableName", BMMC).put("jlnm", NBBM))).toString());
					rpc.addProperty("SNum", "YOUR_SERVICE_KEY");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					String resultToString = String.valueOf(envelope.getResponse());

					if (envelope.getResponse() != null && !"anyType{}".equalsIgnoreCase(resultToString)) {
						JSONArray array = new JSONObject(resultToString).getJSONArray("root");
						if (array.length() > 0) {
							WJNR = array.getJSONObject(0).optString("WJNR");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
