/*
 * Shows one complaint record in detail and drives its approval steps. IniDoc reads the record's
 * ids from the starting Intent and starts a chain of background SOAP calls. The detail fetch posts
 * mUpdateResults, which fills the TextViews and sends the read-mark update. That update always
 * messages myHandler to fetch the status, and the status reply always messages myHandler to run
 * initButton. The status code in ANYC, set only by that last call, decides which action button
 * shows, and results from the deal and submission screens come back through onActivityResult,
 * which can rerun the whole chain through IniDoc.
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

public class TSGL_InfoActivity extends Activity {// 投诉管理的单条投诉详细信息
	String dbfl = "all";
	String uno = null;
	String NBBM = "";
	String DXNM = "";
	String WJBT="";
	/**
	 * Status code from the status query; initButton shows the deal button for "0011", the submit
	 * button for "1100", and hides the button bar for any other value, including this "0000"
	 * default.
	 */
	String ANYC = "0000";
	String BMMC = "";
	Intent intent;
	/**
	 * Set after the deal screen returns success, so that the next "1100" status opens the
	 * submission screen without a tap; cleared once the second submission screen returns.
	 */
	private boolean isDealOver = false;

	ProgressDialog progressDialog;

	ArrayList<String> data;
	ArrayAdapter<String> adapter;
	Button BtnOperation;
	Button BtnOperation_submit;
	Context context;
	View convertView;
	Spinner s1;
	/**
	 * Holds the 23 fields of the fetched record, written by the worker thread before
	 * mUpdateResults is posted, so updateUI only reads it after a successful fetch.
	 */
	String[] detailRow;

	TextView txtBRKM;
	TextView txtBRFL;
	TextView txtBRRM;
	TextView txtBRDH;
	TextView txtTRXM;
	TextView txtTRDH;
	TextView txtTRGX;
	TextView txtHZXM;
	TextView txtHZNL;
	TextView txtHZDH;
	TextView txtHZBH;
	TextView txtHZCH;
	TextView txtTSBH;
	TextView txtTSRQ;
	TextView txtTSCF;
	TextView txtTSCB;
	TextView txtTSJR;
	TextView txtWJBT;//文件标题
	TextView txtTSZY;
	TextView txtCYYJ;
	TextView txtGJYJ;
	TextView txtBZXX;
	private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };//选择框选项

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen loads only when the logged-in user's code is non-empty, non-null and not the
		// listed sentinel; otherwise the user is sent to LoginActivity and this activity closes.
		if (!"".equals(LoginServices.GetNBBM()) && LoginServices.GetNBBM() != null
				&& !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			context = this;
			setContentView(R.layout.tousuguanli);
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);
			// Cancelable dialog; it is dismissed either by initButton at the end of the call chain
			// or by the showToast runnable on a failed fetch.
			progressDialog = ProgressDialog.show(this, "请稍候", "正在连接服务器...",
					true, true);
			IniDoc();

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// 初始化界面
	private void IniDoc() {
		// Called again from onActivityResult, so every pass re-reads the same extras and refetches
		// the record, read mark and status.
		intent = getIntent();
		uno = intent.getStringExtra("uno");
		NBBM = intent.getStringExtra("NBBM");//内部编码
		DXNM = intent.getStringExtra("DXNM");
		BMMC = intent.getStringExtra("BMMC");//表名称
		// dbfl keeps "all" when the extra is absent.
		if (intent.hasExtra("dbfl")) {
			dbfl = intent.getStringExtra("dbfl");//待办分类
		}
		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		WJBT = intent.getStringExtra("WJBT");

		setTitle(BMMC);//标题显示
		GetBDetailAction();//获取详细内容动作
	}
	
	// 初始化按钮
	protected void initButton() {
		// Runs on the main thread from myHandler after getStatus; the branches only toggle
		// visibility and listeners, so each rerun resets the bar to match the latest ANYC.
		if (ANYC.equalsIgnoreCase("0011")) {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.VISIBLE);
			BtnOperation_submit.setVisibility(View.GONE);
			BtnOperation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					intent.setClass(TSGL_InfoActivity.this, DocDealActivity.class);
					// The layout id serves as the request code, which onActivityResult matches to
					// tell the deal screen's result apart from the submission screens'.
					startActivityForResult(intent, R.layout.doc_deal);
				}
			});
		} else if (ANYC.equalsIgnoreCase("1100")) {
			RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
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
					intent.setClass(TSGL_InfoActivity.this,
							Submit_One_Activity.class);
					startActivityForResult(intent, R.layout.submit_one);
				}
			});
			// After a successful deal and reload, a "1100" status jumps straight into the first
			// submission step, the same as tapping BtnOperation_submit.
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
		// Ends the progress dialog shown in onCreate once the full chain has finished, whatever
		// ANYC turned out to be.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	// 改变界面标题栏内容
	private void setTitle(String TableName) {
		// Writes a fixed heading into TxtTitle.
		TextView TxtTitle = (TextView) findViewById(R.id.TxtTitle);
		TxtTitle.setText("示例学院投诉意见处理签");
	}

	/**
	 * Created with the activity on the main thread, so runnables the worker threads post here run
	 * on the UI thread, where views may be touched.
	 */
	final Handler cwjHandler = new Handler();

	// 构建请求Info参数 {"root":[{key:value,...}]}
	private static String buildInfo(String... keyValues) throws JSONException {
		// Pairs consecutive arguments as key and value in one object wrapped in a root array; a
		// trailing unpaired key is dropped, and a null value is sent as the text "null" through
		// String.valueOf. For example buildInfo("jlnm", "A1") gives {"root":[{"jlnm":"A1"}]}.
		JSONObject item = new JSONObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			item.put(keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		JSONObject root = new JSONObject();
		root.put("root", new JSONArray().put(item));
		return root.toString();
	}

	// 获得详细信息动作
	private void GetBDetailAction() {
		// Network calls cannot run on the main thread, so the fetch runs on its own thread and
		// reports back only through cwjHandler.
		new Thread() {
			@Override
			public void run() {
				// 完整的从客户端到服务器端
				Looper.prepare();
				try {
					SoapObject soapObject = null;// 构建新的对象
					soapObject = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");

					// Code 0201 with the table name and record id asks the service for this
					// record's detail row.
					soapObject.addProperty("Code", "0201");
					soapObject
							.addProperty(
									"Info",
									buildInfo("TableName", BMMC, "jlnm", NBBM));
					soapObject.addProperty("SNum", "YOUR_SNUM_KEY");
					soapObject.addProperty("yhnm",LoginServices.GetNBBM());
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";// 设置请求的编码方式
					HttpTransportSE httpSE = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");// 服务器链接地址
					httpSE.call("http://tempuri.org/Move_GetDate", envelope);// 调用方法
					Object result = envelope.getResponse();
					String retStr = String.valueOf(result);

					boolean hasReply	= false;//第一次判断
					if (retStr == null) {
						hasReply = false;
					} else {
						hasReply = true;
					}

					boolean notEmpty = false;//第二次判断
					if ("anyType{}".equalsIgnoreCase(retStr)) {
						notEmpty = false;
					} else {
						notEmpty = true;
					}

					// The reply is parsed only when it is not the empty anyType{} text; an empty
					// root array or a JSON error also ends at the failure toast.
					if (hasReply & notEmpty) {//如果两次判断均正确
						JSONObject json_Object = new JSONObject(retStr);
						JSONArray dataArray = json_Object.getJSONArray("root");
						// 为界面赋值
						if (dataArray.length() > 0) {
							JSONObject obj = dataArray.getJSONObject(0);
							// 界面赋值
							detailRow = new String[23];
							// Only the first element of root is used; each key is required, so a
							// missing one throws JSONException and leads to the failure toast
							// instead of a partly filled screen.
							detailRow[0] = obj.getString("NBBM").toString();
							detailRow[1] = obj.getString("BRKM").toString();
							detailRow[2] = obj.getString("BRFL").toString();
							detailRow[3] = obj.getString("BRRM").toString();
							detailRow[4]  = obj.getString("BRDH").toString();
							detailRow[5]  = obj.getString("TRXM").toString();
							detailRow[6] = obj.getString("TRDH").toString();
							detailRow[7]  = obj.getString("TRGX").toString();
							detailRow[8]  = obj.getString("HZXM").toString();
							detailRow[9]  = obj.getString("HZNL").toString();
							detailRow[10]  = obj.getString("HZDH").toString();
							detailRow[11] = obj.getString("HZBH").toString();
							detailRow[12]  = obj.getString("HZCH").toString();
							detailRow[13]  = obj.getString("TSBH").toString();
							detailRow[14] = obj.getString("TSRQ").toString();
							detailRow[15]  = obj.getString("TSCF").toString();
							detailRow[16]  = obj.getString("TSCB").toString();
							detailRow[17]  = obj.getString("TSJR").toString();
							detailRow[18]  = obj.getString("WJBT").toString();
							detailRow[19] = obj.getString("TSZY").toString();
							detailRow[20]  = obj.getString("CYYJ").toString();
							detailRow[21]  = obj.getString("GJYJ").toString();
							detailRow[22]  = obj.getString("BZXX").toString();
							cwjHandler.post(mUpdateResults);
							// Returning here skips the failure toast below, which otherwise runs
							// for every reply that yields no row.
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

	// 创建内部接口回调函数
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			// The read mark is sent only after the fields are shown, and its thread in turn starts
			// the status query, so the buttons depend on this ordering.
			updateUI();
			setReadMark();

		}
	};

	// 将更新界面的值放在这个函数里面其他没有用的就不要放置了
	private void updateUI() {
		txtBRKM = (TextView) findViewById(R.id.txtBRKM);
		txtBRFL = (TextView) findViewById(R.id.txtBRFL);
		txtBRRM = (TextView) findViewById(R.id.txtBRRM);
		txtBRDH = (TextView) findViewById(R.id.txtBRDH);
		txtTRXM = (TextView) findViewById(R.id.txtTRXM);
		txtTRDH = (TextView) findViewById(R.id.txtTRDH);
		txtTRGX = (TextView) findViewById(R.id.txtTRGX);
		txtHZXM = (TextView) findViewById(R.id.txtHZXM);
		txtHZNL = (TextView) findViewById(R.id.txtHZNL);
		txtHZDH = (TextView) findViewById(R.id.txtHZDH);
		txtHZBH = (TextView) findViewById(R.id.txtHZBH);
		txtHZCH = (TextView) findViewById(R.id.txtHZCH);
		txtTSBH = (TextView) findViewById(R.id.txtTSBH);
		txtTSRQ = (TextView) findViewById(R.id.txtTSRQ);
		txtTSCF = (TextView) findViewById(R.id.txtTSCF);
		txtTSCB = (TextView) findViewById(R.id.txtTSCB);
		txtTSJR = (TextView) findViewById(R.id.txtTSJR);
		txtWJBT = (TextView) findViewById(R.id.txtWJBT);
		txtTSZY = (TextView) findViewById(R.id.txtTSZY);
		txtCYYJ = (TextView) findViewById(R.id.txtCYYJ);
		txtGJYJ = (TextView) findViewById(R.id.txtGJYJ);
		txtBZXX = (TextView) findViewById(R.id.txtBZXX);
		
		// Index 0 holds the record's NBBM and is not displayed; indexes 1 to 22 map in order to
		// the views above.
		txtBRKM.setText(detailRow[1]);
		txtBRFL.setText(detailRow[2]);
		txtBRRM.setText(detailRow[3]);
		txtBRDH.setText(detailRow[4]);
		txtTRXM.setText(detailRow[5]);
		txtTRDH.setText(detailRow[6]);
		txtTRGX.setText(detailRow[7]);
		txtHZXM.setText(detailRow[8]);
		txtHZNL.setText(detailRow[9]);
		txtHZDH.setText(detailRow[10]);
		txtHZBH.setText(detailRow[11]);
		txtHZCH.setText(detailRow[12]);
		txtTSBH.setText(detailRow[13]);
		txtTSRQ.setText(detailRow[14]);
		txtTSCF.setText(detailRow[15]);
		txtTSCB.setText(detailRow[16]);
		txtTSJR.setText(detailRow[17]);
		txtWJBT.setText(detailRow[18]);
		txtTSZY.setText(detailRow[19]);
		// Puts a line break before each 时间 so every opinion entry starts a new line; "同意时间X"
		// becomes "同意", then "时间X" on the next line.
		txtCYYJ.setText(detailRow[20].replace("时间", "\r\n时间"));
		txtGJYJ.setText(detailRow[21].replace("时间", "\r\n时间"));
		txtBZXX.setText(detailRow[22]);


	}

	// 设置已读标记
	private void setReadMark() {
		new Thread() {
			@Override
			public void run() {
				// 设置已读标记
				try {
					SoapObject soapObject = null;// 构建新的对象

					soapObject = new SoapObject(
							"http://tempuri.org/", "Move_Update");

					// Code 0105 through Move_Update, with the same table name and record id as the
					// fetch, marks the record as read for the current user.
					soapObject.addProperty("Code", "0105");
					soapObject
							.addProperty(
									"Info",
									buildInfo("TableName", BMMC, "jlnm", NBBM));
					soapObject.addProperty("SNum", "YOUR_SNUM_KEY");
					soapObject.addProperty("yhnm",LoginServices.GetNBBM());
			
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";// 设置请求的编码方式
					HttpTransportSE httpSE = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");// 服务器链接地址
					httpSE.call("http://tempuri.org/Move_Update", envelope);// 调用方法
					Object result = envelope.getResponse();
					String reStr = String.valueOf(result);

					Log.i("moa", "moa----------------进入了更新状态线程" + reStr);

					boolean hasReply = false;
					if (envelope.getResponse() == null) {
						hasReply = false;
					} else {
						hasReply = true;
					}

					boolean notEmpty = false;
					if ("anyType{}".equalsIgnoreCase(reStr)) {
						notEmpty = false;
					} else {
						notEmpty = true;
					}

					if (hasReply & notEmpty) {
						JSONObject json_Object = new JSONObject(reStr);
						JSONArray dataArray = json_Object.getJSONArray("root");
						if (dataArray.length() > 0) {
							JSONObject obj = dataArray.getJSONObject(0);
							if (obj.has("Result")) {

							}
						}

					}
					// Message 2 is sent on success and on any exception alike, so the status query
					// always follows, even if marking as read failed.
					myHandler.sendEmptyMessage(2);

				} catch (Exception e) {
					myHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	// 获取处理状态
	private void getStatus() {
		new Thread() {
			@Override
			public void run() {
				// 完整的从客户端到服务器端
				try {
					SoapObject soapObject = null;// 构建新的对象

					soapObject = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");

					// Code 0111 takes only the record id and returns the ANYC status used by
					// initButton.
					soapObject.addProperty("Code", "0111");
					soapObject
							.addProperty(
									"Info",
									buildInfo("jlnm", NBBM));
					soapObject.addProperty("SNum", "YOUR_SNUM_KEY");
					soapObject.addProperty("yhnm",LoginServices.GetNBBM());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";// 设置请求的编码方式
					HttpTransportSE httpSE = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");// 服务器链接地址
					httpSE.call("http://tempuri.org/Move_GetDate", envelope);// 调用方法
					Object result = envelope.getResponse();
					String reStr = String.valueOf(result);

					boolean hasReply = false;
					if (envelope.getResponse() == null) {
						hasReply = false;
					} else {
						hasReply = true;
					}

					boolean notEmpty = false;
					if ("anyType{}".equalsIgnoreCase(reStr)) {
						notEmpty = false;
					} else {
						notEmpty = true;
					}

					// If the reply is empty, ANYC keeps whatever value it had, so after a reload
					// the previous status stays in force; a reply with no row or no ANYC key
					// resets it to "0000".
					if (hasReply & notEmpty) {
						JSONObject json_Object = new JSONObject(reStr);
						JSONArray dataArray = json_Object.getJSONArray("root");
						if (dataArray.length() > 0) {
							JSONObject obj = dataArray.getJSONObject(0);
							if (obj.has("ANYC")) {
								ANYC = obj.getString("ANYC");
							} else {
								ANYC = "0000";
							}
						} else {
							ANYC = "0000";
						}
					}
					// Message 0 is sent whether the query worked or threw, so initButton always
					// runs and always dismisses the progress dialog.
					myHandler.sendEmptyMessage(0);

				} catch (Exception e) {
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Bound to the main thread like cwjHandler; message 2 leads from the read mark to the status
	 * query, and message 0 from the status query to the button setup.
	 */
	Handler myHandler = new Handler() {
		@Override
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result code 20 is reported as success and 21 as failure; any other code changes nothing
		// for the deal and first submission screens.
		case (R.layout.doc_deal):
			if (resultCode == 20) {
				showToast("处理成功！");
				isDealOver = true;
				RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
				rlayout.setVisibility(View.GONE);
				// Hiding the bar first keeps stale buttons out of view until the reload reaches
				// initButton again.
				IniDoc();
			} else if (resultCode == 21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		case (R.layout.submit_one):
			if (resultCode == 20) {
				// The state chosen on the first submission screen is passed along through the
				// shared field on publicClassAsService, not through the returned Intent.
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
		case (R.layout.submit_two):
			switch (resultCode) {
			case 20:
				showToast("操作成功！");
				break;
			case 21:
				showToast("提交失败！");
				break;
			}
			// Runs for every result from the second submission screen, including a cancel, so the
			// automatic jump to submission is switched off and the record is reloaded.
			isDealOver = false;
			IniDoc();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posted from the detail thread on any failure; it also dismisses the progress dialog, since
	 * initButton will not run on that path.
	 */
	final Runnable showToast = new Runnable() {
		@Override
		public void run() {
			showToast("处理失败，请稍候再试或联系管理员！");
			progressDialog.dismiss();
		}
	};

	// 显示toast
	void showToast(CharSequence s) {
		// Short toast in this activity's context; it must be called on the main thread, as every
		// caller here is.
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

}
