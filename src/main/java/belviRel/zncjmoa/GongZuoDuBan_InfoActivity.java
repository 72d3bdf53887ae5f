/*
 * Shows the details of one supervision record from a SOAP web service and offers the action the
 * signed-in user may take on it. onCreate checks the login and shows a progress dialog, then
 * IniDoc reads the intent extras and starts GetBDetailAction. That background thread fills sa and
 * posts mUpdateResults, which fills the views on the UI thread and starts setReadMark.
 * setReadMark's thread always sends message 2, which runs getStatus. getStatus stores ANYC and
 * sends message 0, which runs initButton. initButton picks the visible button and dismisses the
 * dialog, and child-activity results rerun the whole chain through IniDoc.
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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

public class GongZuoDuBan_InfoActivity extends Activity {
	// 处理意见选项
	private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };
	ArrayAdapter<String> adapter;
	Spinner s1;
	Button BtnOperation, BtnOperation_submit;
	/**
	 * Keeps "all" unless the launching intent carries a dbfl extra.
	 */
	String dbfl = "all";
	TextView txtWJBT, txtCBDW, txtCBJB, txtBJRQ, txtLXR, txtLXDH, txtDBNR,
			txtNBYJ, txtBLQK, txtBZXX;
	/**
	 * Detail values in server column order NBBM, WJBT, CBDW, CBJB, BJRQ, LXR, LXDH, DBNR, NBYJ,
	 * BLQK, BZXX; it is written by the detail thread before mUpdateResults is posted, and updateUI
	 * reads it afterwards.
	 */
	String[] sa;// 督办明细字段
	ArrayList<String> data;
	View convertView;
	ProgressDialog pd;
	Context context;

	Intent intent;
	String uno = null;
	// 传过来的单据编号
	String NBBM = "";
	String DXNM = "";
	String WJBT = "";
	/**
	 * Action code from the status query; initButton only reacts to "0011" and "1100", and any
	 * other value hides the action bar.
	 */
	String ANYC = "0000";
	String BMMC = "";

	/**
	 * Set after a successful deal so that the next initButton that sees "1100" opens the submit
	 * screen by itself; cleared when the submit flow returns.
	 */
	private boolean isDealOver = false;

	/**
	 * Created on the UI thread, so runnables posted from worker threads run on the UI thread.
	 */
	final Handler cwjHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
			setReadMark();
		}
	};

	/**
	 * Routes worker-thread results to the UI thread: message 2 follows the read mark and starts
	 * the status query, and message 0 follows the status query and sets up the buttons.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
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
	 * Ends a failed detail load by showing the error and closing the progress dialog.
	 */
	final Runnable showToast = new Runnable() {
		public void run() {
			showToast("处理失败，请稍候再试或联系管理员！");
			pd.dismiss();
		}
	};

	// 构造 {"root":[{key:value,...}]} 格式的请求参数
	private static String rootInfo(String... pairs) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put(pairs[i], String.valueOf(pairs[i + 1]));
		}
		JSONObject root = new JSONObject();
		root.put("root", new JSONArray().put(row));
		return root.toString();
	}

	// 标记已读状态
	private void setReadMark() {
		// Runs on its own thread because the SOAP call blocks; the UI thread must not do network
		// I/O.
		new Thread() {
			public void run() {
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/",
							"Move_Update");
					request.addProperty("Code", "0105");
					request.addProperty(
							"Info",
							rootInfo("TableName", BMMC, "jlnm", NBBM));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_Update", envelope);
					Object rsp = envelope.getResponse();
					String Soapobjetstr = String.valueOf(rsp);
					Log.i("moa",
							"moa----------------进入了更新状态线程"
									+ Soapobjetstr);
					// A missing response and the empty "anyType{}" body both count as no result.
					boolean result = ((envelope.getResponse() != null) & !("anyType{}"
							.equalsIgnoreCase(Soapobjetstr)));
					if (result) {
						JSONObject jsonObj = new JSONObject(Soapobjetstr);
						JSONArray jsonArray1 = jsonObj.getJSONArray("root");
						if (jsonArray1.length() > 0) {
							JSONObject columns = jsonArray1.getJSONObject(0);
							if (columns.has("Result")) {
							}
						}
					}
					// Message 2 is sent on success, on an empty reply and on any exception, so the
					// status query always follows the read mark.
					myHandler.sendEmptyMessage(2);
				} catch (Exception ex) {
					myHandler.sendEmptyMessage(2);
				}

			}
		}.start();
	}

	// -----------------------------------接口获取该节点要进行的操作-----------------------------------------------------
	private void getStatus() {
		new Thread() {
			public void run() {
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/",
							"Move_GetDate");
					request.addProperty("Code", "0111");
					request.addProperty("Info", rootInfo("jlnm", NBBM));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					Object rsp = envelope.getResponse();
					String Soapobjetstr = String.valueOf(rsp);
					// If this is false, ANYC keeps its previous value; a reply without rows or
					// without an ANYC column resets it to "0000".
					boolean result = ((envelope.getResponse() != null) & !("anyType{}"
							.equalsIgnoreCase(Soapobjetstr)));
					if (result) {
						JSONObject jsonObj = new JSONObject(Soapobjetstr);
						JSONArray jsonArray1 = jsonObj.getJSONArray("root");
						if (jsonArray1.length() > 0) {
							JSONObject columns = jsonArray1.getJSONObject(0);
							if (columns.has("ANYC")) {
								ANYC = columns.getString("ANYC");
							} else {
								ANYC = "0000";
							}
						} else {
							ANYC = "0000";
						}
					}
					myHandler.sendEmptyMessage(0);

				} catch (Exception ex) {
					// Even on a network or parse failure, initButton still runs with the current
					// ANYC so that the progress dialog is dismissed.
					myHandler.sendEmptyMessage(0);
				}

			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are layout ids; result 20 means success and 21 means failure, as returned
		// by the child screens.
		switch (requestCode) {
		case R.layout.doc_deal:
			if (resultCode == 20) {
				showToast("处理成功！");
				// Reloading after a successful deal reaches initButton again, and with this flag
				// set, a "1100" status launches the submit step without a click.
				isDealOver = true;
				RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
				rlayout.setVisibility(View.GONE);
				IniDoc();

			} else if (resultCode == 21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		case R.layout.submit_one:
			// A successful first submit step goes straight to the second step, passing the choice
			// that step one left in publicClassAsService.
			if (resultCode == 20) {
				Log.i("moa", "-----------submitone:"
						+ publicClassAsService.strChoicedStateNbbm);
				Intent intent = new Intent();
				intent.putExtra("choicedstateNbbm",
						publicClassAsService.strChoicedStateNbbm);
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
			// Whatever step two returns, the flag is cleared and the record is reloaded so that
			// the buttons match the server's new state.
			isDealOver = false;
			IniDoc();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty id, a null id or the fixed sentinel id means that nobody is signed in, so the
		// user is sent to login and this screen closes.
		if ("".equals(LoginServices.GetNBBM())
				|| LoginServices.GetNBBM() == null
				|| "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			context = this;
			setContentView(R.layout.gongzuoduban);
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);
			// The dialog stays up until initButton or the showToast runnable dismisses it.
			pd = ProgressDialog.show(GongZuoDuBan_InfoActivity.this, "请稍候",
					"正在连接服务器...", true, true);
			IniDoc();
		}
	}

	// -----------------------------------初始化页面-----------------------------------------------------
	private void IniDoc() {
		// Rereads the launch intent on every reload, so the record identity comes from the extras
		// and not from earlier server replies.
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

		setTitle(BMMC);
		GetBDetailAction();

	}

	protected void initButton() {
		// "0011" shows only the deal button and "1100" shows only the submit button; both buttons
		// sit inside layout_topmen, which is hidden for any other code.
		if (ANYC.equalsIgnoreCase("0011")) {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);

			BtnOperation.setVisibility(Button.VISIBLE);
			BtnOperation_submit.setVisibility(Button.GONE);
			BtnOperation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.setClass(GongZuoDuBan_InfoActivity.this,
							DocDealActivity.class);
					startActivityForResult(intent, R.layout.doc_deal);
				}
			});

		} else if (ANYC.equalsIgnoreCase("1100")) {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(Button.GONE);
			BtnOperation_submit.setVisibility(Button.VISIBLE);
			BtnOperation_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.putExtra("DXNM", DXNM);
					intent.setClass(GongZuoDuBan_InfoActivity.this,
							Submit_One_Activity.class);
					startActivityForResult(intent, R.layout.submit_one);
				}
			});

			// Opens the first submit screen once after a completed deal, with the same extras that
			// a button click would pass.
			if (isDealOver) {
				Intent intent = new Intent();
				intent.putExtra("NBBM", NBBM);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("DXNM", DXNM);
				intent.setClass(this, Submit_One_Activity.class);
				startActivityForResult(intent, R.layout.submit_one);
			}

		} else {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.GONE);
		}
		// Null when onCreate went to login; dismissing an already-closed dialog on later reloads
		// is harmless.
		if (pd != null) {
			pd.dismiss();
		}
	}

	private void setTitle(String TableName) {
		TextView title = (TextView) this.findViewById(R.id.TxtTitle);
		title.setText("示范学院工作督办处理笺 ");
	}

	// -----------------------------------获取办文明细-----------------------------------------------------
	private void GetBDetailAction() {
		new Thread() {
			public void run() {
				// Gives this worker thread a message queue, so code that needs a Looper can run
				// here.
				Looper.prepare();
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/",
							"Move_GetDate");
					request.addProperty("Code", "0201");
					request.addProperty(
							"Info",
							rootInfo("TableName", BMMC, "jlnm", NBBM));
					request.addProperty("SNum",
							"SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());

					final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapSerializationEnvelope.ENC;

					HttpTransportSE ht = new HttpTransportSE(
							"http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx");
					ht.call("http://tempuri.org/Move_GetDate", envelope);
					Object rsp = envelope.getResponse();
					String Soapobjetstr = String.valueOf(rsp);
					boolean result = ((Soapobjetstr != null) & !("anyType{}"
							.equalsIgnoreCase(Soapobjetstr)));
					if (result) {
						JSONObject SoapToJson = new JSONObject(Soapobjetstr);
						JSONArray jsonArray = SoapToJson.getJSONArray("root");
						// Only a non-empty root array with all eleven columns reaches
						// mUpdateResults; a missing column makes getString throw, which ends in
						// the failure toast.
						if (jsonArray.length() > 0) {
							JSONObject columns = jsonArray.getJSONObject(0);
							sa = new String[] {
									columns.getString("NBBM").toString(),
									columns.getString("WJBT").toString(),
									columns.getString("CBDW").toString(),
									columns.getString("CBJB").toString(),
									columns.getString("BJRQ").toString(),
									columns.getString("LXR").toString(),
									columns.getString("LXDH").toString(),
									columns.getString("DBNR").toString(),
									columns.getString("NBYJ").toString(),
									columns.getString("BLQK").toString(),
									columns.getString("BZXX").toString() };

							cwjHandler.post(mUpdateResults);
							// Returning here skips the failure toast below, which otherwise runs
							// for empty or "anyType{}" replies.
							return;
						}
					}
					cwjHandler.post(showToast);
				} catch (Exception ex) {
					System.out.println(ex);
					ex.printStackTrace();
					cwjHandler.post(showToast);
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread after sa is filled; index 0, the record id, is not shown.
	 */
	private void updateUI() {
		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		txtCBDW = (TextView) findViewById(R.id.txtCBDW);
		txtCBJB = (TextView) findViewById(R.id.txtCBJB);
		txtBJRQ = (TextView) findViewById(R.id.txtBJRQ);
		txtLXR = (TextView) findViewById(R.id.txtLXR);
		txtLXDH = (TextView) findViewById(R.id.txtLXDH);
		txtDBNR = (TextView) findViewById(R.id.txtDBNR);
		txtNBYJ = (TextView) findViewById(R.id.txtNBYJ);
		txtBLQK = (TextView) findViewById(R.id.txtBLQK);
		txtBZXX = (TextView) findViewById(R.id.txtBZXX);

		txtWJBT.setText(sa[1]);
		txtCBDW.setText(sa[2]);
		txtCBJB.setText(sa[3]);
		// Slashes are turned into dashes and the value is reparsed so that a form like "yyyy/M/d
		// H:mm:ss" becomes zero-padded "yyyy-MM-dd HH:mm:ss"; on a parse error, the dashed text is
		// kept as it is.
		String sBJRQ = (sa[4].replaceAll("/", "-"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdf.parse(sBJRQ);
			sBJRQ = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Keeps only the first ten characters, which is the date part of the normalized form, and
		// shorter values are shown whole.
		txtBJRQ.setText(sBJRQ.length() > 10 ? sBJRQ.substring(0, 10) : sBJRQ);
		txtLXR.setText(sa[5]);
		txtLXDH.setText(sa[6]);
		txtDBNR.setText(sa[7]);
		// Starts a new line before each "时间" so that each timestamp in the text starts on its own
		// line.
		txtNBYJ.setText(sa[8].replace("时间", "\r\n时间"));
		txtBLQK.setText(sa[9]);
		txtBZXX.setText(sa[10]);

	}

	// ----------------------------自定义Toast-------------------------------------------------------
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
