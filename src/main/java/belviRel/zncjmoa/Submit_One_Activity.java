/*
 * Lets a logged-in user pick the next workflow step for a record and hands that choice back to the
 * calling screen. onCreate reads the record keys from the Intent, shows a progress dialog and
 * starts a background SOAP query. Its rows are stored in arrayList as [NBBM, HJMC] pairs.
 * myHandler then brings the result back to the UI thread, where initDoc turns each row into a
 * radio button. Picking one writes its NBBM code to publicClassAsService.strChoicedStateNbbm, and
 * the "next" button returns result code 20 only after a pick.
 */
package belviRel.zncjmoa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

@SuppressLint("ResourceAsColor")
public class Submit_One_Activity extends Activity {

	private LinearLayout layout;
	private RadioGroup radioGroup;
	ProgressDialog progressDialog;
	String NBBM;
	String[] stateRow;
	String processResult = "";
	String processOpinion = "";
	String BMMC = "";// 表名称
	String DXNM = "";// 对象内部编码
	String resultStr = "0";
	/**
	 * Filled by the worker thread in getRelativeState and read on the UI thread after message 0;
	 * element 0 is the step's NBBM code and element 1 its display name HJMC.
	 */
	List<String[]> arrayList = new ArrayList<String[]>();
	private String currentState = "";
	public String choicedStateName = "";
	public String choicedStateNbbm = "";
	private boolean flag_select = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// An empty user code, or one equal to the fixed string below, sends the user to
		// LoginActivity; this screen then finishes without loading a layout.
		if ("".equals(LoginServices.GetNBBM())
				|| LoginServices.GetNBBM() == null
				|| "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent = new Intent(Submit_One_Activity.this,
					LoginActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.submit_one);
			NBBM = getIntent().getStringExtra("NBBM");
			BMMC = getIntent().getStringExtra("BMMC");
			DXNM = getIntent().getStringExtra("DXNM");

			// The dialog stays up until myHandler handles one of messages 0, 98 or 99, and each of
			// those dismisses it.
			progressDialog = ProgressDialog.show(Submit_One_Activity.this,
					"请稍候", "正在连接服务器...", true, true);
			// 获取相关环节
			getRelativeState();
		}
	}

	// 获取当前状态
	private void getCurrentStates() {
		// Queries code 0120 and keeps only the first row's HJMC in currentState; it sends no
		// handler message, so no UI step waits on it.
		new Thread() {

			public void run() {
				Looper.prepare();
				try {
					// 创建SoapObject对象，并指定WebService的命名空间和调用的方法名
					SoapObject request = new SoapObject(
							"http://tempuri.org/",
							"Move_GetDate");
					// 设置需要调用的WebService接口需要传入的参数
					// 设置查询代码
					request.addProperty("Code", "0120");
					// 设置查询条件
					request.addProperty("Info", buildQueryInfo());
					request.addProperty("SNum",
							"YOUR_SNUM_KEY");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					// 设置与.net开发的webservice的链接的兼容
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);

					Object response = envelope.getResponse();

					String result = String.valueOf(response);
					// 判断返回的结果是否有值
					boolean hasReply = (result != null);
					boolean isEmptyReply = ("anyType{}".equalsIgnoreCase(result));
					// A reply of "anyType{}" is treated as empty, so it is never parsed as JSON.
					if (hasReply & !isEmptyReply) {
						JSONObject json = new JSONObject(result);
						JSONArray arrayJSON = json.getJSONArray("root");
						if (arrayJSON.length() > 0) {
							JSONObject jsonTreeData = arrayJSON.getJSONObject(0);
							currentState = jsonTreeData.getString("HJMC").toString();
						}
					}
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Wraps the record keys in the service's query shape, for example DXNM "A" and NBBM "B" give
	 * {"root":[{"dxnm":"A","jlnm":"B"}]}; a missing extra becomes the text "null" through
	 * String.valueOf.
	 */
	private String buildQueryInfo() throws JSONException {
		JSONObject item = new JSONObject();
		item.put("dxnm", String.valueOf(DXNM));
		item.put("jlnm", String.valueOf(NBBM));
		JSONArray rows = new JSONArray();
		rows.put(item);
		JSONObject root = new JSONObject();
		root.put("root", rows);
		return root.toString();
	}

	// 获取相关环节
	private void getRelativeState() {
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					// 创建SoapObject对象，并指定WebService的命名空间和调用的方法名
					SoapObject request = new SoapObject(
							"http://tempuri.org/",
							"Move_GetDate");
					// 设置需要调用的WebService接口需要传入的参数
					// 设置查询代码
					request.addProperty("Code", "0121");
					// 设置查询条件
					request.addProperty("Info", buildQueryInfo());
					request.addProperty("SNum",
							"YOUR_SNUM_KEY");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					// 设置与.net开发的webservice的链接的兼容
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);

					Object response = envelope.getResponse();

					String result = String.valueOf(response);
					// 判断返回的结果是否有值
					boolean hasReply = (result != null);
					boolean isEmptyReply = ("anyType{}".equalsIgnoreCase(result));
					if (hasReply & !isEmptyReply) {
						JSONObject json = new JSONObject(result);
						JSONArray arrayJSON = json.getJSONArray("root");
						if (arrayJSON.length() > 0) {
							for (int i = 0; i < arrayJSON.length(); i++) {
								JSONObject jsonTreeData = arrayJSON
										.getJSONObject(i);
								stateRow = new String[] {
										jsonTreeData.getString("NBBM").toString(),
										jsonTreeData.getString("HJMC").toString() };
								arrayList.add(stateRow);
							}
							myHandler.sendEmptyMessage(0);
						}
					}
					// Reached both after an empty reply and after an empty "root" array, so either
					// case ends in message 98 rather than an empty list on screen.
					if (arrayList.isEmpty()) {
						myHandler.sendEmptyMessage(98);
					}
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace();
					// Any failure, whether network, SOAP or JSON parsing, reaches the UI as
					// message 99.
					myHandler.sendEmptyMessage(99);
				}
			}
		}.start();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there; this is what lets the worker threads
	 * trigger view changes and toasts.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { // 获取消息
			case 0: // 成功
				if (progressDialog != null)
					progressDialog.dismiss();
				initDoc();
				break;
			case 98:// 表示没有环节
				System.out.println("error1");
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "没有可选环节！",
						Toast.LENGTH_SHORT).show();
				break;
			case 99:// 表示失败
				System.out.println("error2");
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "连接服务器失败，请稍候再试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 环节列表
	protected void initDoc() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		RadioButton radioButton;
		// 动态添加单选按钮
		for (int i = 0; i < arrayList.size(); i++) {
			radioButton = new RadioButton(getApplicationContext());
			// Each button's id is its index in arrayList, so the listener can use checkedId
			// directly as a list index; with two rows the ids are 0 and 1.
			radioButton.setId(i);
			radioButton.setTextColor(getResources().getColor(R.color.black));
			radioButton.setText("         " + arrayList.get(i)[1]);
			radioButton.setGravity(Gravity.CENTER_VERTICAL);
			radioGroup.addView(radioButton, radioGroup.getChildCount());
		}
		radioGroup.setOnCheckedChangeListener(listen);
	}

	// 环节列表RadioButton单选点击事件。
	private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Relies on the ids set in initDoc and indexes arrayList directly.
			choicedStateNbbm = arrayList.get(checkedId)[0];
			choicedStateName = arrayList.get(checkedId)[1];
			flag_select = true;
			// The chosen code leaves this screen only through this shared static field, because
			// the result set in exitbutton0 carries no data Intent.
			publicClassAsService.strChoicedStateNbbm = choicedStateNbbm;
		}
	};

	// 返回上一页
	public void exitbutton1(View v) {
		// No setResult call here, so the caller receives the default canceled result.
		finish();
	}

	// 下一步
	public void exitbutton0(View v) {
		if (flag_select) {
			// Result code 20 tells the caller that a step was chosen and can be read from
			// publicClassAsService.
			setResult(20);
			finish();
		}else{
			Toast.makeText(getApplicationContext(), "请选择环节！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
