/*
 * Shows one meeting record loaded from a SOAP web service and leads the user into the handling and
 * submission screens. Loading runs as a chain. onCreate calls IniDoc, and GetBDetailAction fetches
 * the record on a worker thread, then posts mUpdateResults. That runnable fills the views and
 * starts setReadMark, whose finishing message makes myHandler call getStatus. getStatus's message
 * then runs initButton, which picks the visible button from ANYC and closes the progress dialog.
 * NBBM, BMMC and DXNM come from the launching intent and feed every request, while ANYC and
 * isDealOver are shared by the worker threads, myHandler and onActivityResult.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

/**
 * 会议管理主界面
 */
public class HYGL_InfoActivity extends Activity {
	/**
	 * Stays "all" unless the launching intent carries a dbfl extra.
	 */
	String dbfl = "all";
	String uno = null;
	/**
	 * NBBM, BMMC and DXNM are read again from the intent on every IniDoc. ANYC starts empty and is
	 * set only by getStatus, so myHandler checks its length before taking a substring.
	 */
	String NBBM = "", WJBT = "", ANYC = "", BMMC = "", DXNM = "";
	Intent intent;
	/**
	 * Holds 17 values in the fixed order GetBDetailAction reads them, and updateUI reads them by
	 * position, so any change must be made in both places.
	 */
	String[] detailFields;
	Context context;

	TextView txtHYRQ, txtHYXQ, txtHYDD, txtWJBT, txtSFZHY, txtZBRM, txtCHRS,
			txtCHLD, txtCHRY, txtZBDW, txtLXRM, txtLXDH, txtAPQK, txtBZXX;
	View convertView;
	ArrayAdapter<String> adapter;
	ArrayList<String> data;
	Spinner spinner;
	Button BtnOperation, BtnOperation_submit;
	private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };

	/**
	 * Set after a successful doc_deal result and cleared after the Submit_Two step. While it is
	 * true, initButton opens Submit_One without waiting for a click.
	 */
	private boolean isDealOver = false;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted here from
	 * worker threads run on the UI thread.
	 */
	final Handler cwjHandler = new Handler();
	/**
	 * Fills the views before starting the mark-as-read request, because that request's completion
	 * is what starts the status check.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
			setReadMark();
		}
	};

	/**
	 * Sends Move_Update with the table name and record id. It sends message 2 whether the call
	 * succeeds or throws, so getStatus always follows.
	 */
	private void setReadMark() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String methodName = "Move_Update";
					SoapObject Request = new SoapObject(
							"http://tempuri.org/", methodName);
					Request.addProperty("Code", "0105");
					Request.addProperty("Info", "{\"root\":[{\"TableName\":\""
							+ BMMC + "\",\"jlnm\":\"" + NBBM + "\"}]}");
					Request.addProperty("SNum",
							"YOUR_SERVICE_ID");
					Request.addProperty("yhnm",
							LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(Request);
					envelope.bodyOut = Request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE hts = new HttpTransportSE(
							"http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx");
					hts.call("http://tempuri.org/" + methodName,
							envelope);
					// 这里也可以使用如下方法获得结果
					Object result = envelope.getResponse();
					String json = String.valueOf(result);
					Log.i("moa", "moa----------------进入了更新状态线程" + json);
					JSONObject jsonobject;
					// Parsing is skipped when the reply is null or is the literal text anyType{},
					// which ksoap2 gives for an empty result.
					if (envelope.getResponse() != null
							&& !"anyType{}".equalsIgnoreCase(json)) {
						jsonobject = new JSONObject(json);
						JSONArray jsonarr = jsonobject.getJSONArray("root");
						if (jsonarr.length() > 0) {
							jsonobject = jsonarr.getJSONObject(0);
							if (jsonobject.has("Result")) {
							}
						}
					}
					myHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(2);
				}
			}
		};
		thread.start();

	}

	/**
	 * 获取当前状态编码
	 */
	private void getStatus() {
		// Reads ANYC from the first element of root. A missing key or an empty root gives "0000",
		// which matches no branch in initButton, so the top bar is hidden.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String methodName = "Move_GetDate";
					SoapObject Request = new SoapObject(
							"http://tempuri.org/", methodName);
					Request.addProperty("Code", "0111");
					Request.addProperty("Info", "{\"root\":[{\"jlnm\":\"" + NBBM
							+ "\"}]}");
					Request.addProperty("SNum",
							"YOUR_SERVICE_ID");
					Request.addProperty("yhnm",
							LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(Request);
					envelope.bodyOut = Request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE hts = new HttpTransportSE(
							"http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx");
					hts.call("http://tempuri.org/" + methodName,
							envelope);
					// 这里也可以使用如下方法获得结果
					Object result = envelope.getResponse();
					String json = String.valueOf(result);
					JSONObject jsonobject;
					if (envelope.getResponse() != null
							&& !"anyType{}".equalsIgnoreCase(json)) {
						jsonobject = new JSONObject(json);
						JSONArray jsonarr = jsonobject.getJSONArray("root");
						if (jsonarr.length() > 0) {
							jsonobject = jsonarr.getJSONObject(0);
							if (jsonobject.has("ANYC")) {
								ANYC = jsonobject.getString("ANYC");
							} else
								ANYC = "0000";
						} else
							ANYC = "0000";
					}
					// Message 0 is sent on both the success and the exception path, so initButton
					// always runs and the progress dialog is always dismissed.
					myHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}

	/**
	 * 处理消息队列
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 状态码可能为空（如请求失败时）
				if (ANYC.length() > 2)
					Log.i("-----", ANYC.substring(2, 3));
				initButton();
				break;
			case 2:
				getStatus();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 编辑公文按钮处理
	 */
	protected void initButton() {
		// "0011" shows only the handling button, "1100" shows only the submit button, and any
		// other code hides the whole top bar.
		if (ANYC.equalsIgnoreCase("0011")) {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.VISIBLE);
			BtnOperation_submit.setVisibility(View.GONE);

			BtnOperation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.setClass(HYGL_InfoActivity.this,
							DocDealActivity.class);
					// The layout id doc_deal is used as the request code, and onActivityResult
					// matches on it.
					startActivityForResult(intent, R.layout.doc_deal);
				}
			});
		}
		else if (ANYC.equalsIgnoreCase("1100")) {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.GONE);
			BtnOperation_submit.setVisibility(View.VISIBLE);

			BtnOperation_submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.putExtra("DXNM", DXNM);
					intent.setClass(HYGL_InfoActivity.this,
							Submit_One_Activity.class);
					startActivityForResult(intent, R.layout.submit_one);
				}
			});
			// A successful doc_deal result sets isDealOver and reloads the record. If the reloaded
			// status is "1100", this opens Submit_One straight away.
			if (isDealOver) {
				Intent intent = new Intent();
				intent.putExtra("NBBM", NBBM);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("DXNM", DXNM);
				intent.setClass(HYGL_InfoActivity.this,
						Submit_One_Activity.class);
				startActivityForResult(intent, R.layout.submit_one);
			}
		} else {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.GONE);
		}

		// Runs after every branch, which ends the loading chain that onCreate started.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Activity Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 means success and 21 means failure, as the toasts show.
		switch (requestCode) {
		case R.layout.doc_deal:
			if (resultCode == 20) {
				isDealOver = true;
				showToast("处理成功！");
				// Reloads so the details and ANYC are fetched again after handling.
				IniDoc();
			} else if (resultCode == 21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		case R.layout.submit_one:
			if (resultCode == 20) {
				// A successful first submit step opens Submit_Two. It passes the state id that
				// publicClassAsService.strChoicedStateNbbm holds at this point.
				Log.i("moa",
						"-----------submitone:"
								+ publicClassAsService.strChoicedStateNbbm);
				Intent intent = new Intent();
				intent.putExtra("choicedstateNbbm",
						publicClassAsService.strChoicedStateNbbm);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("NBBM", NBBM);
				intent.setClass(HYGL_InfoActivity.this,
						Submit_Two_Activity.class);
				startActivityForResult(intent, R.layout.submit_two);
			}
			break;
		// Every Submit_Two result clears isDealOver before reloading, so the automatic Submit_One
		// launch is not repeated.
		case R.layout.submit_two:
			switch (resultCode) {
			case 20:
				showToast("操作成功！");
				break;
			case 21:
				showToast("提交失败！");
				break;
			}
			// 重新加载初始化
			isDealOver = false;
			IniDoc();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Continues only when the stored user id is non-empty, non-null and not the sentinel
		// value. Otherwise it opens LoginActivity and closes this screen.
		if (!"".equals(LoginServices.GetNBBM())
				&& LoginServices.GetNBBM() != null
				&& !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			context = HYGL_InfoActivity.this;
			setContentView(R.layout.huiyiguanli);
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);
			// 显示进度对话框
			progressDialog = ProgressDialog.show(HYGL_InfoActivity.this,
					"请稍候", "正在连接服务器...", true, true);
			// IniDoc starts the loading chain. initButton or the showToast runnable dismisses the
			// progress dialog created just above.
			IniDoc();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Reads the extras again on each call, so a reload after handling fetches the same record the
	 * screen was opened with.
	 */
	private void IniDoc() {
		intent = getIntent();
		uno = intent.getStringExtra("uno");
		NBBM = intent.getStringExtra("NBBM");
		DXNM = intent.getStringExtra("DXNM");
		BMMC = intent.getStringExtra("BMMC");
		Log.i("moa", "ZYDH:---------------" + DXNM + "," + NBBM + "," + BMMC
				+ ",," + uno);
		if (intent.hasExtra("dbfl"))
			dbfl = intent.getStringExtra("dbfl");
		setTitle(BMMC);
		GetBDetailAction();
	}

	private void setTitle(String TableName) {
	}

	/**
	 * 获得公文详细信息
	 */

	private void GetBDetailAction() {
		// Calls Move_GetDate with the table name and record id. Success posts mUpdateResults and
		// returns early. An empty reply, an empty root array, or a missing field (getString
		// throws) falls through to the failure toast.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String methodName = "Move_GetDate";
					SoapObject Request = new SoapObject(
							"http://tempuri.org/", methodName);
					Request.addProperty("Code", "0201");
					Request.addProperty("Info", "{\"root\":[{\"TableName\":\""
							+ BMMC + "\",\"jlnm\":\"" + NBBM + "\"}]}");
					Request.addProperty("SNum",
							"YOUR_SERVICE_ID");
					Request.addProperty("yhnm",
							LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(Request);
					envelope.bodyOut = Request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE hts = new HttpTransportSE(
							"http://oa.campus.example/WebServer/MobileService/DBHelperOra.asmx");
					hts.call("http://tempuri.org/" + methodName,
							envelope);
					// 这里也可以使用如下方法获得结果
					Object result = envelope.getResponse();
					String json = String.valueOf(result);
					Log.i("moa", "moa:---------------" + json);
					JSONObject jsonobject;
					if (json != null
							&& !"anyType{}".equalsIgnoreCase(json)) {
						jsonobject = new JSONObject(json);
						JSONArray jsonarr = jsonobject.getJSONArray("root");
						if (jsonarr.length() > 0) {
							jsonobject = jsonarr.getJSONObject(0);
							// Indexes 1 to 3 are the date, start time and end time that updateUI
							// formats; indexes 4 to 16 go straight into the text views.
							detailFields = new String[] {
									jsonobject.getString("NBBM").toString(),
									jsonobject.getString("HYRQ").toString(),
									jsonobject.getString("KSSJ").toString(),
									jsonobject.getString("JSSJ").toString(),
									jsonobject.getString("HYDD").toString(),
									jsonobject.getString("WJBT").toString(),
									jsonobject.getString("HWYQ").toString(),
									jsonobject.getString("SFZHY").toString(),
									jsonobject.getString("ZCR").toString(),
									jsonobject.getString("YJRS").toString(),
									jsonobject.getString("CXLD").toString(),
									jsonobject.getString("CXRY").toString(),
									jsonobject.getString("CBDW").toString(),
									jsonobject.getString("LXRM").toString(),
									jsonobject.getString("LXDH").toString(),
									jsonobject.getString("APQK").toString(),
									jsonobject.getString("BZXX").toString() };
							cwjHandler.post(mUpdateResults);
							return;
						}
					}
					cwjHandler.post(showToast);
				} catch (Exception e) {
					e.printStackTrace();
					cwjHandler.post(showToast);
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread through mUpdateResults and expects detailFields to be filled already.
	 */
	private void updateUI() {
		txtHYRQ = (TextView) findViewById(R.id.txtHYRQ);
		txtHYDD = (TextView) findViewById(R.id.txtHYDD);
		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		txtHYXQ = (TextView) findViewById(R.id.txtHWYQ);
		txtSFZHY = (TextView) findViewById(R.id.txtSFZHY);
		txtZBRM = (TextView) findViewById(R.id.txtZBRM);
		txtCHRS = (TextView) findViewById(R.id.txtCHRS);
		txtCHLD = (TextView) findViewById(R.id.txtCHLD);
		txtCHRY = (TextView) findViewById(R.id.txtCHRY);
		txtZBDW = (TextView) findViewById(R.id.txtZBDW);
		txtLXRM = (TextView) findViewById(R.id.txtLXRM);
		txtLXDH = (TextView) findViewById(R.id.txtLXDH);
		txtAPQK = (TextView) findViewById(R.id.txtAPQK);

		txtBZXX = (TextView) findViewById(R.id.txtBZXX);

		// Slashes become dashes so the values can match df's pattern. All three are parsed before
		// any is formatted, so one bad value leaves all three in their dash-replaced form.
		String startdate = detailFields[1].replaceAll("/", "-");
		String starttime = detailFields[2].replaceAll("/", "-");
		String endtime = detailFields[3].replaceAll("/", "-");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date d1 = df.parse(startdate);
			Date d2 = df.parse(starttime);
			Date d3 = df.parse(endtime);
			startdate = df.format(d1);
			starttime = df.format(d2);
			endtime = df.format(d3);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		// A formatted value is 19 characters, "yyyy-MM-dd HH:mm:ss". substring(0, 10) keeps the
		// date, and substring(10) keeps " HH:mm:ss" with its leading space. Math.min handles short
		// strings: a 6-character value gives the whole string from substring(0, 6) and an empty
		// string from substring(6).
		txtHYRQ.setText((startdate).substring(0, Math.min(10, startdate.length()))// 开始日期
				+ (starttime).substring(Math.min(10, starttime.length())) + "至"
				+ endtime.substring(Math.min(10, endtime.length())));// 结束时间

		txtHYDD.setText(detailFields[4]);
		txtWJBT.setText(detailFields[5]);
		txtHYXQ.setText(detailFields[6]);
		txtSFZHY.setText(detailFields[7]);
		txtZBRM.setText(detailFields[8]);
		txtCHRS.setText(detailFields[9]);
		txtCHLD.setText(detailFields[10]);
		txtCHRY.setText(detailFields[11]);
		txtZBDW.setText(detailFields[12]);
		txtLXRM.setText(detailFields[13]);
		txtLXDH.setText(detailFields[14]);
		// Each " 时间" becomes a line break followed by 时间, so every time entry starts on its own
		// line.
		txtAPQK.setText((detailFields[15].replace(" 时间", "\r\n时间")));
		txtBZXX.setText(detailFields[16]);

		Log.i("moa", "moa----------------进入了更新状态线程" + txtHYRQ);
	}

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Failure path for GetBDetailAction. It shows the error and also dismisses the progress
	 * dialog, because initButton is never reached on this path.
	 */
	final Runnable showToast = new Runnable() {
		public void run() {
			showToast("处理失败，请稍候再试或联系管理员！");
			progressDialog.dismiss();
		}
	};

}
