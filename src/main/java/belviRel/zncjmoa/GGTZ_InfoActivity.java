/*
 * Shows the details of one record, identified by the NBBM and BMMC extras, and lets the current
 * user act on it. Opening runs a chain. A background SOAP call fetches the details, and the UI
 * thread fills the text views. A second call then marks the record read, and its completion,
 * successful or not, starts a third call for the user's status code in ANYC. That code decides
 * which top-bar button, if any, initButton shows. Results from the deal screen and the two submit
 * screens return through onActivityResult, which reloads the record to run the chain again.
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

public class GGTZ_InfoActivity extends Activity {

	private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };

	Button BtnOperation, BtnOperation_submit;
	Spinner spinner;
	ArrayAdapter<String> adapter;
	Context context;
	View convertView;
	ArrayList<String> data;

	Intent intent;
	ProgressDialog progressDialog;
	String dbfl = "all";
	String uno = null;
	String NBBM = "";
	String DXNM = "";
	String WJBT = "";
	String TZBT = "";
	String ANYC = "0000";
	String BMMC = "";
	/**
	 * True only between a successful deal result and the next submit_two result.
	 */
	private boolean isDealOver = false;

	// 总文信息
	String[] detailRow;
	TextView txtSQDW, txtSQXM, txtLXR, txtLXDH, txtWJBT, txtHGYJ, txtBZXX;

	/**
	 * Created on the UI thread during construction, so runnables posted to it from worker threads
	 * run on the UI thread, where views may be touched.
	 */
	final Handler cwjHandler = new Handler();

	/**
	 * Posted only after detailRow is filled; filling the views and then starting the read-mark
	 * call is what begins the status and button chain.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
			setReadMark();
		}
	};

	/**
	 * 将单条记录包装成 {"root":[...]} 格式的请求参数
	 */
	private static String wrapRoot(JSONObject row) throws JSONException {
		// For example, a row {"jlnm":"A1"} becomes {"root":[{"jlnm":"A1"}]}, the single-element
		// shape used by every request's Info property here.
		return new JSONObject().put("root", new JSONArray().put(row))
				.toString();
	}

	/**
	 * 将指定文件的读取状态更改成已读状态
	 */
	private void setReadMark() {
		// Runs the network call off the UI thread; both outcomes send message 2, so the status
		// query runs even when marking the record read fails.
		new Thread() {
			public void run() {
				try {	
					// 以下是连接远程服务器查询
					SoapObject rpc = new SoapObject(
							"http://tempuri.org/", "Move_Update");
					rpc.addProperty("Code", "0105");
					rpc.addProperty("Info",
							wrapRoot(new JSONObject()
									.put("TableName", String.valueOf(BMMC))
									.put("jlnm", String.valueOf(NBBM))));
					rpc.addProperty("SNum",
							"YOUR_SERVICE_KEY");
					// The logged-in user's id is sent with every request.
					rpc.addProperty("yhnm",LoginServices.GetNBBM());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_Update",
							envelope);// 调用
					Object result = envelope.getResponse();

					String resultToString = String.valueOf(result);
					Log.i("moa","moa----------------进入了更新状态线程"+resultToString);
						// 取得返回值
					if (envelope.getResponse() != null
							& (!"anyType{}".equalsIgnoreCase(resultToString))) {

						// 进行解析
						JSONArray array = new JSONObject(resultToString)
								.getJSONArray("root");

						if (array.length() > 0) {
							JSONObject object = array.getJSONObject(0);
							if (object.has("Result")) {
							}
						}

					}
					// 发送信息
					myHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(2);
				}

			}
		}.start();
	}

	/**
	 * 获取当前可操作的用户的批示状态
	 */
	private void getStatus() {
		// Asks the server for this user's status code on the record; message 0 is always sent
		// afterwards, so initButton runs with whatever ANYC then holds.
		new Thread() {
			public void run() {
				try {
					// 以下是连接远程服务器查询
					SoapObject rpc = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					rpc.addProperty("Code", "0111");
					rpc.addProperty("Info", wrapRoot(new JSONObject().put(
							"jlnm", String.valueOf(NBBM))));
					rpc.addProperty("SNum",
							"YOUR_SERVICE_KEY");
					rpc.addProperty("yhnm",LoginServices.GetNBBM());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(rpc);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate",
							envelope);// 调用
					Object result = envelope.getResponse();

					String resultToString = String.valueOf(result);

					// 取得返回值
					if (envelope.getResponse() != null
							& (!"anyType{}".equalsIgnoreCase(resultToString))) {

						// 进行解析
						JSONArray array = new JSONObject(resultToString)
								.getJSONArray("root");

						if (array.length() > 0) {
							JSONObject object = array.getJSONObject(0);
							// A missing key or an empty root resets ANYC to "0000", which
							// initButton treats as no action; a null or "anyType{}" response, or
							// an exception, leaves the previous value in place.
							if (object.has("ANYC")) {

								ANYC = object.getString("ANYC");


							}
							else
								ANYC = "0000";

						} else
							ANYC = "0000";

					}
					// 发送信息
					myHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(0);
				}

			}
		}.start();
	}

	/**
	 * Bound to the UI thread's looper because it is created during construction; message 2 (read
	 * mark finished) starts getStatus, and message 0 (status known) updates the buttons.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取状态后，更新按钮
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
	 * Runs on the UI thread; dismissing here is what ends the wait when the detail fetch fails,
	 * since the chain then never reaches initButton.
	 */
	final Runnable showToast = new Runnable() {
		public void run() {
			showToast("处理失败，请稍候再试或联系管理员！");
			progressDialog.dismiss();
		}
	};

	/**
	 * Request codes are layout resource ids, matched against the values passed to
	 * startActivityForResult in initButton and below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {
		case R.layout.doc_deal:// 处理
			// Result 20 counts as success and 21 as failure for all three screens.
			if (resultCode == 20) {
				showToast("处理成功！");
				// Setting the flag before reloading makes initButton open the first submit screen
				// on its own if the new status is "1100".
				isDealOver = true;
				RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
				// Stays hidden until the reload's initButton decides whether to show it again.
				rlayout.setVisibility(View.GONE);
				IniDoc();
			} else if (resultCode == 21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		case R.layout.submit_one:// 办理
			if (resultCode == 20) {
				Log.i("moa","-----------submitone:"+publicClassAsService.strChoicedStateNbbm);
				Intent intent = new Intent();
				
				// The chosen state is read from a static field of publicClassAsService, so the
				// first submit screen must set it before returning 20.
				intent.putExtra("choicedstateNbbm", publicClassAsService.strChoicedStateNbbm);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("NBBM", NBBM);
				intent.setClass(GGTZ_InfoActivity.this,
						Submit_Two_Activity.class);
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

			}
			// Any result, including a cancel, clears the flag and reloads, so the buttons reflect
			// the new status.
			isDealOver = false;
			// 修改顶部按钮
			IniDoc();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 主函数
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// An empty or null id, or that fixed id, sends the user to the login screen instead; the
		// empty-string check cannot throw on null, so a null id still reaches the null check.
		if ("".equals(LoginServices.GetNBBM())
				|| LoginServices.GetNBBM() == null
				|| "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent = new Intent(GGTZ_InfoActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			context = this;
			// 如果批示按钮的显示修改，则需要修改xml文件中相应的id
			setContentView(R.layout.gonggaotongzhi);
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);
			// Indeterminate and cancelable; it stays up until initButton or the failure toast
			// dismisses it.
			progressDialog = ProgressDialog.show(this, "请稍候", "正在连接服务器...",
					true, true);

			IniDoc();
		}
	}

	/**
	 * Re-reads the extras on every call because onActivityResult also calls it to reload; dbfl
	 * keeps its previous value, or "all", when the extra is absent.
	 */
	private void IniDoc() {
		intent = getIntent();
		uno = intent.getStringExtra("uno");
		NBBM = intent.getStringExtra("NBBM");
		DXNM = intent.getStringExtra("DXNM");
		BMMC = intent.getStringExtra("BMMC");
		if (intent.hasExtra("dbfl")) {
			dbfl = intent.getStringExtra("dbfl");
		}

		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		WJBT = intent.getStringExtra("WJBT");

		setTitle("示例学院公告通知处理笺");

		GetBDetailAction();
	}

	protected void initButton() {
		// Only "0011" and "1100" show the top bar: "0011" offers the deal screen, "1100" the first
		// submit screen, and any other value hides the bar.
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
					intent.setClass(GGTZ_InfoActivity.this,
							DocDealActivity.class);
					startActivityForResult(intent, R.layout.doc_deal);
				}
			});

		} else if (ANYC.equalsIgnoreCase("1100")) {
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
					intent.setClass(GGTZ_InfoActivity.this,
							Submit_One_Activity.class);
					startActivityForResult(intent, R.layout.submit_one);

				}
			});

			// The flag is set only after a successful deal, so the submit flow follows dealing
			// without a second tap; the submit_two result clears it, which stops the automatic
			// launch on later reloads.
			if (isDealOver) {
				Intent intent = new Intent();
				intent.putExtra("NBBM", NBBM);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("DXNM", DXNM);
				intent.setClass(GGTZ_InfoActivity.this,
						Submit_One_Activity.class);
				startActivityForResult(intent, R.layout.submit_one);

			}

		} else// 其他状态隐藏操作栏
		{
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.GONE);
		}
		// Dismissed here rather than after the details load, so the dialog covers the whole
		// three-call chain.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void setTitle(String TableName) {
		TextView txtTitle = (TextView) findViewById(R.id.TxtTitle);
		txtTitle.setText("示例学院公告通知处理笺");
	}

	/**
	 * 获得详细信息
	 */
	private void GetBDetailAction() {

		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					// Code 0201, with the table name and record id, asks Move_GetDate for the
					// record's details.
					request.addProperty("Code", "0201");
					request.addProperty("Info", wrapRoot(new JSONObject()
							.put("TableName", String.valueOf(BMMC))
							.put("jlnm", String.valueOf(NBBM))));
					request.addProperty("SNum",
							"YOUR_SERVICE_KEY");
					request.addProperty("yhnm",LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.university.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate",
							envelope);// 调用
					Object result = envelope.getResponse();

					String jsonString = String.valueOf(result);
					// 处理解析返回的结果

					if (jsonString != null
							&& (!"anyType{}".equalsIgnoreCase(jsonString))) {

						// 对返回的结果进行解析
						JSONObject object = new JSONObject(jsonString);

						JSONArray rootArray = object.getJSONArray("root");
						// 只取第一条记录
						if (rootArray.length() > 0) {

							// Only the first record is used; getString throws if any of the ten
							// keys is missing, which lands in the catch and shows the failure
							// toast.
							JSONObject jsonObject = rootArray.getJSONObject(0);

							// Index order is fixed, and updateUI reads the row by position: 1 to 5
							// are the applicant fields and title, 8 the review comments, and 9 the
							// notes.
							String[] row = new String[10];

							// 内部编号
							row[0] = jsonObject.getString("NBBM")
									.toString();
							// 申请单位
							row[1] = jsonObject.getString("SQDW")
									.toString();
							// 申请姓名
							row[2] = jsonObject.getString("SQXM")
									.toString();
							// 联系人
							row[3] = jsonObject.getString("LXR")
									.toString();
							// 联系电话
							row[4] = jsonObject.getString("LXDH")
									.toString();
							// 文件标题
							row[5] = jsonObject.getString("WJBT")
									.toString();
							// 文件内容
							row[6] = jsonObject.getString("WJNR")
									.toString();
							// 审核意见
							row[7] = jsonObject.getString("SHYJ")
									.toString();
							// 会审意见
							row[8] = jsonObject.getString("HGYJ")
									.toString();
							// 备注信息
							row[9] = jsonObject.getString("BZXX")
									.toString();

							// Assigned before posting, so the UI thread sees the filled row when
							// mUpdateResults runs.
							detailRow = row;
							cwjHandler.post(mUpdateResults);
							// Returning skips the failure toast below; reaching that toast means
							// the response was null-like or had an empty root.
							return;
						}
					}
					cwjHandler.post(showToast);
				} catch (Exception e) {
					System.out.println(e);
					e.printStackTrace();
					cwjHandler.post(showToast);
				}
			}
		}.start();

	}

	/**
	 * 更新数据
	 */
	private void updateUI() {
		txtSQDW = (TextView) findViewById(R.id.txtSQDW);
		txtSQXM = (TextView) findViewById(R.id.txtSQXM);
		txtLXR = (TextView) findViewById(R.id.txtLXR);
		txtLXDH = (TextView) findViewById(R.id.txtLXDH);
		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		txtHGYJ = (TextView) findViewById(R.id.txtHGYJ);
		txtBZXX = (TextView) findViewById(R.id.txtBZXX);

		txtSQDW.setText(detailRow[1]);
		txtSQXM.setText(detailRow[2]);
		txtLXR.setText(detailRow[3]);
		txtLXDH.setText(detailRow[4]);
		txtWJBT.setText(detailRow[5]);
		// Puts each "时间" label on its own line; for example, "同意时间X" becomes "同意\r\n时间X".
		txtHGYJ.setText(detailRow[8].replace("时间", "\r\n时间"));
		txtBZXX.setText(detailRow[9]);
	}

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
