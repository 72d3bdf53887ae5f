/*
 * Shows one record's details and offers the matching follow-up action for it, once a user code
 * from LoginServices is present. Three server calls run in a fixed chain, each on its own worker
 * thread, and each hands back to the UI thread through a Handler: GetBDetailAction fetches the
 * record into detailRow, mUpdateResults shows it and calls setReadMark, setReadMark ends by
 * triggering getStatus, and getStatus stores ANYC and triggers initButton. initButton picks the
 * buttons from ANYC and closes the progress dialog. Results from the deal and submit screens
 * restart the chain through IniDoc.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

public class XJHY_InfoActivity extends Activity {
	ArrayAdapter<String> adapter;
	Intent intent;
	/**
	 * Default category, replaced only when the launching intent carries a "dbfl" extra.
	 */
	String dbfl="all";
	View convertView;
	Context context;
	ArrayList<String> data;
	String uno=null;
	/**
	 * ANYC starts at "0000", which matches neither button case in initButton, so the action bar
	 * stays hidden until getStatus reads another value.
	 */
	String NBBM="",WJBT="",ANYC="0000",BMMC="",DXNM="";
	String []detailRow;
	Button BtnOperation;Button BtnOperation_submit;
	/**
	 * Set when the deal screen returns 20 and cleared after the second submit screen returns.
	 * While it is set, the next initButton with ANYC "1100" opens the first submit screen without
	 * a click.
	 */
	private boolean isDealOver=false;
	private  static final String[] mStrings = { "同意通过", "返回修改","否决废弃"};
	/**
	 * Created during construction on the UI thread, so runnables posted from the worker threads
	 * run on the UI thread.
	 */
	final Handler cwjHandler = new Handler();
	ProgressDialog progressDialog;
	/**
	 * Runs updateUI before setReadMark, so the record is marked as read only after detailRow has
	 * been shown.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
			setReadMark();
		}
	};
	
	/**
	 * what 2 comes from setReadMark and starts getStatus; what 0 comes from getStatus and applies
	 * ANYC in initButton. Both are sent on success and on failure, so the chain always reaches
	 * initButton once the detail fetch succeeds.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("-----", ANYC.substring(2, 3));
				initButton();
				break;
				case 2:
					getStatus();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	 Spinner spinner ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A null, empty or all-placeholder user code sends the user to LoginActivity and closes
		// this screen.
		if (LoginServices.GetNBBM() != null && !"".equals(LoginServices.GetNBBM())
				&& !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			context = this;
			setContentView(R.layout.xiaojihuiyi);
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);
			// The dialog is closed only by initButton or by the showToast runnable, so every path
			// of the load chain must end in one of them.
			progressDialog = ProgressDialog.show(this, "请稍候",
					"正在连接服务器...", true, true);
			IniDoc();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Layout ids double as request codes. Result 20 means success and 21 means failure.
		case R.layout.doc_deal:
			if (resultCode==20) {
				isDealOver=true;
				showToast("处理成功！");
				// Reloads the record with isDealOver set, so when the new status is "1100" the
				// first submit screen opens automatically.
				IniDoc();
			}else if (resultCode==21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		// A successful first submit step leads straight to the second one, passing the state
		// chosen there through publicClassAsService.strChoicedStateNbbm.
		case R.layout.submit_one:
			if (resultCode==20) {
				Log.i("moa", "-----------submitone:"+publicClassAsService.strChoicedStateNbbm);
				Intent intent=new Intent();
				intent.putExtra("choicedstateNbbm", publicClassAsService.strChoicedStateNbbm);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("NBBM", NBBM);
				intent.setClass(this, Submit_Two_Activity.class);
				startActivityForResult(intent, R.layout.submit_two);
			}
			break;
		case R.layout.submit_two:
			switch (resultCode) {
			case 20:
				showToast("操作成功！");
				break;
			case 21:
				showToast("提交失败！");
				break;
			default:
				break;
			}
			// Any outcome of the second step, including a cancel, clears the auto-submit flag and
			// reloads the record.
			isDealOver=false;
			IniDoc();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Example: ANYC "0011" shows only the deal button, which opens DocDealActivity. "1100" shows
	 * only the submit button, which opens Submit_One_Activity. Any other value hides the whole top
	 * bar. The check ignores case.
	 */
	protected void initButton(){
		if (ANYC.equalsIgnoreCase("0011")) {
			RelativeLayout rlayout=(RelativeLayout)findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.VISIBLE);
			BtnOperation_submit.setVisibility(View.GONE);
			BtnOperation.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.setClass(XJHY_InfoActivity.this, DocDealActivity.class);	
					startActivityForResult(intent, R.layout.doc_deal);
				}
			});
		}else if (ANYC.equalsIgnoreCase("1100")) {
			RelativeLayout rlayout=(RelativeLayout)findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.GONE);
			BtnOperation_submit.setVisibility(View.VISIBLE);
			BtnOperation_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.putExtra("DXNM", DXNM);
					intent.setClass(XJHY_InfoActivity.this, Submit_One_Activity.class);	
					startActivityForResult(intent, R.layout.submit_one);
				}
			});
			// Opens the same screen the submit button would, with the same extras, without waiting
			// for a click.
			if (isDealOver) {
				Intent intent = new Intent();
				intent.putExtra("NBBM", NBBM);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("DXNM", DXNM);
				intent.setClass(this, Submit_One_Activity.class);	
				startActivityForResult(intent, R.layout.submit_one);	
			}
			
			}else {
				RelativeLayout rlayout=(RelativeLayout)findViewById(R.id.layout_topmen);
				rlayout.setVisibility(View.GONE);
			}
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Reads the record keys from the launching intent on every call, so a reload after a result
	 * fetches the same record again.
	 */
	private void IniDoc() {
		intent=getIntent();
		uno=intent.getStringExtra("uno");
		NBBM=intent.getStringExtra("NBBM");
		DXNM=intent.getStringExtra("DXNM");
		BMMC=intent.getStringExtra("BMMC");
		Log.i("moa", "ZYDH:---------------"+DXNM+","+NBBM+","+BMMC+",,"+uno);
		if (intent.hasExtra("dbfl")) {
			dbfl=intent.getStringExtra("dbfl");
		}
		// With a String argument this call goes to the private overload below, whose body is
		// empty.
		this.setTitle(BMMC);
		GetBDetailAction();
	}
	private void setTitle(String title) {
		
	}

	/**
	 * Wraps one row in the form the service expects. Example: TableName "T" and jlnm "5" give
	 * {"root":[{"TableName":"T","jlnm":"5"}]}.
	 */
	private static String rootInfo(JSONObject row) throws JSONException {
		return new JSONObject().put("root", new JSONArray().put(row)).toString();
	}

	private void GetBDetailAction() {
		// The SOAP call runs off the UI thread, and results come back only through cwjHandler.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					SoapObject rpc = new SoapObject("http://tempuri.org/",
							"Move_GetDate");
					rpc.addProperty("Code", "0201");
					rpc.addProperty("Info", rootInfo(new JSONObject()
							.put("TableName", String.valueOf(BMMC))
							.put("jlnm", String.valueOf(NBBM))));
					rpc.addProperty("SNum", "YOUR_SNUM");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					HttpTransportSE transport = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					transport.call("http://tempuri.org/Move_GetDate",
							envelope);
					Object result = envelope.getResponse();
					String reply = String.valueOf(result);
					Log.i("moa", "moa:---------------" + reply);
					// An empty SOAP reply is turned into the text "anyType{}" by String.valueOf,
					// so that text is treated as "no data".
					if (reply != null
							& !"anyType{}".equalsIgnoreCase(reply)) {
						JSONObject json = new JSONObject(reply);
						JSONArray jArray = json.getJSONArray("root");
						if (jArray.length() > 0) {
							JSONObject object = jArray
									.getJSONObject(0);
							// The order of these 14 fields fixes the indices that updateUI reads,
							// so both must change together. A missing key throws, and the catch
							// below reports a failure.
							detailRow=new String[]{object.getString("NBBM").toString(),
									object.getString("WSZ").toString(),object.getString("WSN").toString(),
									object.getString("WSH").toString(),object.getString("DWMC").toString(),
									object.getString("WFXW").toString(),object.getString("XWN").toString(),
									object.getString("XWY").toString(),object.getString("XWR").toString(),
									object.getString("XWS").toString(),object.getString("XWDZ").toString(),
									object.getString("LXDZ").toString(),object.getString("LXR").toString(),
									object.getString("LXDH").toString()};
							
							cwjHandler.post(mUpdateResults);
							return;
						}
					}
					// If there is no row or the reply is empty, a failure toast is shown and the
					// dialog is closed. setReadMark and getStatus do not run.
					cwjHandler.post(showToast);
				} catch (Exception e) {
					e.printStackTrace();
					cwjHandler.post(showToast);
				}
			}
		}.start();
	}
	TextView txtYJSJ,txtSQSJ,txtZTC,txtSQR,txtSQRQ,txtSQDW,txtFZR,txtLXDH,txtWJBT,txtYTLX,txtBGR;
	TextView txtSHYJ,txtHQYJ, txtLDYJ, txtHYLX, txtAPSJ, txtBZXX;
	
	/**
	 * Runs only after detailRow has been filled. It looks up the views each time and writes
	 * indices 1 to 13, so index 0 (NBBM) is never displayed.
	 */
	private void updateUI() {
		txtSQRQ = (TextView) findViewById(R.id.txtSQRQ);
		txtSQDW = (TextView) findViewById(R.id.txtSQDW);
		txtFZR = (TextView) findViewById(R.id.txtFZR);
		txtLXDH = (TextView) findViewById(R.id.txtLXDH);
		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		txtZTC=(TextView)findViewById(R.id.txtZTC);
		txtSQSJ = (TextView) findViewById(R.id.txtSQSJ);
		txtSHYJ = (TextView) findViewById(R.id.txtSHYJ);
		txtHQYJ = (TextView) findViewById(R.id.txtHQYJ);
		txtLDYJ = (TextView) findViewById(R.id.txtLDYJ);
		txtHYLX = (TextView) findViewById(R.id.txtHYLX);
		txtAPSJ = (TextView) findViewById(R.id.txtAPSJ);
		txtBZXX = (TextView) findViewById(R.id.txtBZXX);
		// Example: WSZ "A", WSN "3", WSH "7" gives "A安监管询[3]7".
		txtSQRQ.setText(detailRow[1]+"安监管询"+"["+detailRow[2]+"]"+detailRow[3]);
		txtSQDW.setText(detailRow[4]);
		txtSHYJ.setText(detailRow[5]);
		// Indices 6 to 9 are joined with 年, 月, 日 and 时 into a year, month, day and hour text.
		txtHQYJ.setText(detailRow[6]+"年"+detailRow[7]+"月"+detailRow[8]+"日"+detailRow[9]+"时");
		txtLDYJ.setText(detailRow[10]);
		txtHYLX.setText(detailRow[11]);
		txtAPSJ.setText(detailRow[12]);
		txtBZXX.setText(detailRow[13]);
	}
	
	/**
	 * Sends code 0105 with the same table and record keys as the detail fetch.
	 */
	private void setReadMark() { //用户在取得数据的基础上，在服务器上更新状态为已读
		new Thread() {
			public void run() {
				try {
					SoapObject rpc = new SoapObject("http://tempuri.org/",
							"Move_Update");
					rpc.addProperty("Code", "0105");
					rpc.addProperty("Info", rootInfo(new JSONObject()
							.put("TableName", String.valueOf(BMMC))
							.put("jlnm", String.valueOf(NBBM))));
					rpc.addProperty("SNum", "YOUR_SNUM");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					HttpTransportSE transport = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					transport.call("http://tempuri.org/Move_Update", envelope);
					Object result = envelope.getResponse();
					String reply = String.valueOf(result);
					Log.i("moa", "moa----------------进入了更新状态线程"
							+ reply);
					if (envelope.getResponse() != null
							& !"anyType{}".equalsIgnoreCase(reply)) { 
						JSONObject json = new JSONObject(reply);
						JSONArray jArray = json.getJSONArray("root");
						if (jArray.length() > 0) {
							JSONObject object = jArray
									.getJSONObject(0);
							object.has("Result");
						} 
					}
					// The reply does not decide anything here; the status query always follows.
					myHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(2); //failed
				}
			}
		}.start();
	}
	
	//从服务器查询当前记录的处理状态（ANYC），据此显示操作按钮
	private void getStatus() {
		// Sends code 0111 with only the record key.
		new Thread() {
			public void run() {
				try {
					SoapObject rpc = new SoapObject("http://tempuri.org/",
							"Move_GetDate");
					rpc.addProperty("Code", "0111");
					rpc.addProperty("Info", rootInfo(new JSONObject()
							.put("jlnm", String.valueOf(NBBM))));
					rpc.addProperty("SNum", "YOUR_SNUM");
					rpc.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					HttpTransportSE transport = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					transport.call("http://tempuri.org/Move_GetDate",
							envelope);
					Object result = envelope.getResponse();
					String reply = String.valueOf(result);
					// If the reply is empty, ANYC keeps its current value. If root is empty or the
					// row has no ANYC, it becomes "0000", which hides the action bar.
					if (envelope.getResponse() != null   
							& !"anyType{}".equalsIgnoreCase(reply)) {
						JSONObject json = new JSONObject(reply);
						JSONArray jArray = json.getJSONArray("root");
						if (jArray.length() > 0) {
							JSONObject object = jArray
									.getJSONObject(0);
							if (object.has("ANYC")) {
								ANYC = object.getString("ANYC");
							} else {
								ANYC = "0000";
							}
							
						} else {
							ANYC = "0000";
						}
					}
					// Sent even after an exception, so initButton still runs with the old ANYC and
					// closes the progress dialog.
					myHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
		
	/**
	 * The shared failure path for the detail fetch. It is posted to cwjHandler, so the toast and
	 * the dialog close run on the UI thread.
	 */
	final Runnable showToast = new Runnable() {
		public void run() {
			showToast("处理失败，请稍候再试或联系管理员！");
			progressDialog.dismiss();
		}
	};
	/**
	 * Must be called on the UI thread, as every caller here is.
	 */
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
