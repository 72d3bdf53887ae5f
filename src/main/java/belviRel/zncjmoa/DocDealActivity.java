package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;

/**
 * 处理：选择处理结果、填写处理意见，提交后返回 20（成功）或 21（失败）
 */
public class DocDealActivity extends Activity {

	private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };

	Spinner spinner1;
	EditText txtCLYJ;
	Button btnDisposeOK, btnDisposeCancel;
	ProgressDialog pd;
	String NBBM = "";
	String BMMC = "";
	String cljg = "";
	String clyj = "";
	String resultStr = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LoginServices.GetNBBM() == ""
				|| LoginServices.GetNBBM() == null
				|| LoginServices.GetNBBM() == "00000-000-0000-0000-000") {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.doc_deal);
			NBBM = getIntent().getStringExtra("NBBM");
			BMMC = getIntent().getStringExtra("BMMC");

			spinner1 = (Spinner) findViewById(R.id.spinner1);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(adapter);
			txtCLYJ = (EditText) findViewById(R.id.txtCLYJ);

			btnDisposeOK = (Button) findViewById(R.id.btnDisposeOK);
			btnDisposeOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cljg = spinner1.getSelectedItem().toString();
					clyj = txtCLYJ.getText().toString().trim();
					pd = ProgressDialog.show(DocDealActivity.this, "请稍候",
							"正在提交...", true, true);
					updateDeal();
				}
			});
			btnDisposeCancel = (Button) findViewById(R.id.btnDisposeCancel);
			btnDisposeCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 提交处理结果与处理意见
	 */
	private void updateDeal() {
		new Thread() {
			public void run() {
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_Update");
					request.addProperty("Code", "0106");
					request.addProperty("Info", rootInfo("TableName", BMMC,
							"jlnm", NBBM, "cljg", cljg, "clyj", clyj));
					request.addProperty("SNum", "SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_Update", envelope);
					String resStr = String.valueOf(envelope.getResponse());
					Log.i("moa", "moa--------处理文件-------" + resStr);

					if (envelope.getResponse() != null
							&& !"anyType{}".equalsIgnoreCase(resStr)) {
						JSONArray jArray = new JSONObject(resStr)
								.getJSONArray("root");
						if (jArray.length() > 0
								&& jArray.getJSONObject(0).has("Result")) {
							resultStr = jArray.getJSONObject(0).getString(
									"Result");
						}
					}
				} catch (Exception ex) {
					resultStr = "0";
					ex.printStackTrace();
				} finally {
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			if (resultStr.equalsIgnoreCase("1")) {
				setResult(20);
			} else {
				setResult(21);
			}
			finish();
			super.handleMessage(msg);
		}
	};

	private static String rootInfo(String... pairs) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put(pairs[i], String.valueOf(pairs[i + 1]));
		}
		return new JSONObject().put("root", new JSONArray().put(row))
				.toString();
	}
}
