/*
 * Lets a logged-in user create a meeting request and pass it on to two follow-up screens. On
 * creation the activity loads the list of meeting rooms from a SOAP service on a background
 * thread, and the handler then fills the room and yes/no spinners from that list. Submitting takes
 * a new record key from the service with code 0002, then saves the form with Move_Update code
 * 0201. It opens Submit_One_Activity only after the save succeeds, and onActivityResult then
 * chains to Submit_Two_Activity. The NBBM field is shared state: null means nothing is saved yet,
 * so the next submit saves again.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.publicClassAsService;

public class HYGL_ADD extends Activity {
	ArrayAdapter<String> adapter;
	ArrayAdapter<String> adapter1;
	private LinearLayout layout;
	LayoutInflater inflater;
	/**
	 * The current date and time, captured once in onCreate; both time pickers open at this moment,
	 * not at a value already chosen.
	 */
	int year;
	int month;
	int day;
	int hour;
	int min;
	private static final String[] mStrings = { "是", "否" };
	private static final String[] mStrings1 = { "是2", "否2" };
	/**
	 * Key of the saved record, filled by getNbbm; while it is null, a submit saves first, and once
	 * it is set, a submit skips straight to the first follow-up screen.
	 */
	String NBBM = null;
	String DXNM = "";
	String CLYJ = "";
	String BMMC = "";
	TextView txttime;
	TextView txtjssj;
	EditText txtHYNR;
	EditText txtCGYQ;
	EditText txtJCR;
	EditText txtYJRS;
	EditText txtYHLD;
	EditText txtCHRY;
	EditText txtZBDW;
	EditText txtLXRM;
	EditText txtLXDH;
	EditText txtBZXX;
	Spinner stype_spinner;
	Spinner sfzhySpinner;
	Spinner roomSpinner;
	Button btnselecttime1, btnselecttime2, btnselecttime3;
	Button BtnOperation, BtnOperation_submit;
	WheelMain wheelMain;
	private int selectedGroup_position;
	String resultStr = "0";
	/**
	 * Room names, one per entry in element 0; it is filled on the loading thread and read by
	 * initView only after message 2 arrives.
	 */
	ArrayList<String[]> diaryList_relativeGroup = new ArrayList<String[]>();
	String[] strRelativeGroup;
	private String[] stringSpinner;
	private String choicedstateNbbm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The form is shown only when the login key is non-empty, non-null and not the fixed value
		// shown; otherwise the user goes to LoginActivity and this activity finishes.
		if (!"".equals(LoginServices.GetNBBM())
				&& LoginServices.GetNBBM() != null
				&& !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			setContentView(R.layout.huiyiguanliadd);
			// The room request starts before the views are looked up, but its result is applied
			// only later through the handler, so this order does not matter.
			getRelativeGroup();
			addControllListener();
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);

			TextView title_tv = (TextView) findViewById(R.id.dispTitle);
			
			title_tv.setText("会议申请");
			// initButton uses BtnOperation and BtnOperation_submit, so it must run after the two
			// lookups above or it would throw.
			initButton();
			txttime = (TextView) findViewById(R.id.txtKSSJ);
			txtjssj = (TextView) findViewById(R.id.txtJSSJ);
			txtHYNR = (EditText) findViewById(R.id.txtHYNR);
			txtCGYQ = (EditText) findViewById(R.id.txtCGYQ);
			txtJCR = (EditText) findViewById(R.id.txtJCR);
			txtYJRS = (EditText) findViewById(R.id.txtYJRS);
			txtYHLD = (EditText) findViewById(R.id.txtYHLD);
			txtCHRY = (EditText) findViewById(R.id.txtCHRY);
			txtZBDW = (EditText) findViewById(R.id.txtZBDW);
			txtLXRM = (EditText) findViewById(R.id.txtLXRM);
			txtLXDH = (EditText) findViewById(R.id.txtLXDH);
			txtBZXX = (EditText) findViewById(R.id.txtBZXX);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

			String yyyy = formatter.format(curDate);
			Log.e("-------------", yyyy);
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			min = calendar.get(Calendar.MINUTE);
			inflater = LayoutInflater.from(this);

			Button BtnXZ1 = (Button) findViewById(R.id.BtnXZ1);

			BtnXZ1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final View timepickerview = inflater.inflate(
							R.layout.timepicker, null);
					ScreenInfo screenInfo = new ScreenInfo(HYGL_ADD.this);
					// Each dialog replaces the shared wheelMain, and the confirm callback reads
					// whichever picker was opened last, which is the one on screen.
					wheelMain = new WheelMain(timepickerview, 0);
					wheelMain.screenheight = screenInfo.getHeight();
					wheelMain.initDateTimePicker(year, month, day, hour, min);
					new AlertDialog.Builder(HYGL_ADD.this)
							.setTitle("选择时间")
							.setView(timepickerview)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											txttime.setText(wheelMain.getTime());
										}
									}).setNegativeButton("取消", null).show();

				}
			});
			Button BtnXZ2 = (Button) findViewById(R.id.BtnXZ2);
			BtnXZ2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final View timepickerview = inflater.inflate(
							R.layout.timepicker, null);
					ScreenInfo screenInfo = new ScreenInfo(HYGL_ADD.this);
					wheelMain = new WheelMain(timepickerview, 0);
					wheelMain.screenheight = screenInfo.getHeight();
					wheelMain.initDateTimePicker(year, month, day, hour, min);
					new AlertDialog.Builder(HYGL_ADD.this)
							.setTitle("选择时间")
							.setView(timepickerview)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											txtjssj.setText(wheelMain.getTime());
										}
									}).setNegativeButton("取消", null).show();

				}
			});

		} else {
			// Reached when no usable login key exists.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void addControllListener() {
		// 返回按钮
		LinearLayout img = (LinearLayout) findViewById(R.id.one);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.imgRefresh).setVisibility(View.GONE);
	}

	private void getRelativeGroup() {
		// Clearing the list first keeps a repeated call from adding the rooms twice.
		diaryList_relativeGroup.clear();
		new Thread() {
			public void run() {
				try {
					SoapObject soapObject = new SoapObject(
							"http://tempuri.org/", "Move_GetDate");
					soapObject.addProperty("Code", "0301");
					// The request filter asks for entries of category 会议室 with an empty csnm.
					soapObject.addProperty("Info",
							"{\"root\":[{\"cslb\":\"会议室\",\"csnm\":\"\"}]}");
					soapObject
							.addProperty("SNum",
									"SNUM_PLACEHOLDER");
					soapObject
							.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					String url = "http://oa.example/WebServer/MobileService/DBHelperOra.asmx";
					HttpTransportSE httpTranstation = new HttpTransportSE(url);
					httpTranstation
							.call("http://tempuri.org/Move_GetDate", envelope);
					Object result = envelope.getResponse();
					String resStr = String.valueOf(result);
					Log.i("moa", "moa---------------" + soapObject);
					Log.i("moa", "moa---------------" + resStr);
					// When the response is null or the literal anyType{}, no message is sent, so
					// the spinners are never filled.
					if ((envelope.getResponse() != null)
							& (!"anyType{}".equalsIgnoreCase(resStr))) {
						JSONArray array = (new JSONObject(resStr))
								.getJSONArray("root");
						// A blank first entry makes the room spinner start with no room chosen;
						// with three rooms returned, the spinner holds four items.
						String[] emptyRoom = { "" };
						diaryList_relativeGroup.add(emptyRoom);
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								strRelativeGroup = new String[] { obj
										.getString("CSMC").toString().trim() };
								diaryList_relativeGroup.add(strRelativeGroup);
							}
							Log.i("moa", "---------------BB-------"
									+ strRelativeGroup);
						}
						// Message 2 is sent even when root is empty, giving a spinner that holds
						// only the blank entry.
						myHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					resultStr = "0";
					// A failed room request uses the same failure message as a failed save, so it
					// shows 操作失败 and resets NBBM.
					myHandler.sendEmptyMessage(0);
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + e);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void initView() {
		// Copies element 0 of each room entry into a plain array for the adapter, keeping the list
		// order.
		stringSpinner = new String[diaryList_relativeGroup.size()];
		for (int i = 0; i < diaryList_relativeGroup.size(); i++) {
			stringSpinner[i] = diaryList_relativeGroup.get(i)[0];
		}
		adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stringSpinner);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomSpinner = (Spinner) findViewById(R.id.spinner1);
		roomSpinner.setAdapter(adapter1);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The second spinner offers the fixed 是/否 choices from mStrings; its selected text is sent
		// unescaped as SFZHY.
		sfzhySpinner = (Spinner) findViewById(R.id.spinner2);
		sfzhySpinner.setAdapter(adapter);
	}

	/**
	 * Set when a doc_deal result reports success and cleared after any submit_two result.
	 */
	private boolean isDealOver = false;
	private Context context = this;

	/**
	 * Message codes: 0 means failure, 1 means saved and ready for the first follow-up step, 2
	 * means the room list is ready.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 未保存成功，再次提交时重新保存
				NBBM = null;
				Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Intent intent2 = new Intent();
				// The first follow-up screen gets the saved key together with the fixed table name
				// and DXNM used in the save request.
				intent2.putExtra("NBBM", NBBM);
				intent2.putExtra("BMMC", "ZHBG_HYS_JBXX");
				intent2.putExtra("DXNM", "f1a8e7e1-8655-4456-aa2e-0a16fe788edc");
				intent2.setClass(HYGL_ADD.this, Submit_One_Activity.class);
				// The request code is a layout id, and onActivityResult matches on the same id.
				startActivityForResult(intent2,
						R.layout.submit_one);
				break;
			case 2:
				initView();
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are layout ids; result code 20 means success and 21 means failure.
		switch (requestCode) {
		case R.layout.doc_deal:
			if (resultCode == 20) {
				isDealOver = true;
				showToast("处理成功！");
			} else if (resultCode == 21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		case R.layout.submit_one:
			// Only a success from the first screen opens the second, passing the static
			// strChoicedStateNbbm from publicClassAsService together with the record key.
			if (resultCode == 20) {
				Log.i("moa","-----------submitone:"+publicClassAsService.strChoicedStateNbbm);
				Intent intent = new Intent();
				intent.putExtra("choicedstateNbbm",
						publicClassAsService.strChoicedStateNbbm);
				intent.putExtra("BMMC", "ZHBG_HYS_JBXX");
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

			}
			// The flag is reset whatever result code came back from the second screen.
			isDealOver = false;
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void initButton() {
		RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.layout_topmen);
		rlayout.setVisibility(View.VISIBLE);

		BtnOperation.setVisibility(View.GONE);


		BtnOperation_submit.setVisibility(View.VISIBLE);
		BtnOperation_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A record already saved by an earlier submit is not saved again; only the
				// follow-up screens are reopened.
				if (NBBM == null) {
					GetBDetailAction();
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	// Escapes a value for embedding inside a JSON string literal
	private static String jsonEscape(String value) {
		// JSONObject.quote escapes the value and wraps it in quotes, and the substring strips
		// those quotes; for example, a"b becomes a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	private void GetBDetailAction() {
		Thread thread = new Thread() {
			public void run() {
				// The whole save runs on this worker thread, and every outcome reaches the UI only
				// through myHandler.
				Looper.prepare();
				try {				
					String HYRQ;
					String KSSJ;
					String JSSJ;
					String strTime = txttime.getText().toString();
					String jssjtime = txtjssj.getText().toString();
					String nowTime;
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					nowTime = sdf1.format(curDate);
					// Parsing and reformatting with yyyy-MM-dd HH:mm makes both texts exactly
					// sixteen characters; if either fails to parse, both keep their raw text.
					try {
						Date d1 = sdf.parse(strTime);
						Date d2 = sdf.parse(jssjtime);
						strTime = sdf.format(d1);
						jssjtime = sdf.format(d2);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// For text of the form yyyy-MM-dd HH:mm, HYRQ is the first ten characters and
					// KSSJ and JSSJ are the rest including the leading space, as in " HH:mm". An
					// empty field makes substring throw, and the outer catch then reports failure.
					HYRQ = strTime.substring(0, 10);
					KSSJ = strTime.substring(10);
					JSSJ = jssjtime.substring(10);
					// roomSpinner is assigned only in initView, so before the room list has loaded
					// this call throws and the catch sends message 0.
					String HYDD = jsonEscape(roomSpinner.getSelectedItem().toString());
					String WJBT = jsonEscape(txtHYNR.getEditableText().toString().trim());
					String HWYQ = jsonEscape(txtCGYQ.getEditableText().toString().trim());
					String ZCR = jsonEscape(txtJCR.getEditableText().toString().trim());
					String YJRS = jsonEscape(txtYJRS.getEditableText().toString().trim());
					String CXLD = jsonEscape(txtYHLD.getEditableText().toString().trim());
					String CXRY = jsonEscape(txtCHRY.getEditableText().toString().trim());
					String CBDW = jsonEscape(txtZBDW.getEditableText().toString().trim());
					String LXRM = jsonEscape(txtLXRM.getEditableText().toString().trim());
					String LXDH = jsonEscape(txtLXDH.getEditableText().toString().trim());
					String LDSH = "";
					String APQK = "";

					String SFZHY = sfzhySpinner.getSelectedItem().toString();
					String BZXX = jsonEscape(txtBZXX.getEditableText().toString().trim());
					// Runs synchronously on this thread; NBBM is still null here because this path
					// runs only when it was null.
					getNbbm();
					if (NBBM == null) {
						myHandler.sendEmptyMessage(0);
						return;
					}

					SoapObject soapObject = new SoapObject(
							"http://tempuri.org/", "Move_Update");
					soapObject.addProperty("Code", "0201");
					// The save payload is built by string concatenation, with user text escaped
					// through jsonEscape. DJSJ carries the submit time in seconds resolution, and
					// YHZH carries the login key.
					soapObject.addProperty("Info", "{" + "\"root\":["
							+ "{\"TableName\":"
							+ "\"ZHBG_HYS_JBXX\",\"NBBM\":" + "\"" + NBBM
							+ "\"," + "\"DXNM\":"
							+ "\"f1a8e7e1-8655-4456-aa2e-0a16fe788edc\","
							+ "\"WJBT\":" + "\"" + WJBT + "\"," + "\"HYRQ\":"
							+ "\"" + HYRQ + "\"," + "\"KSSJ\":" + "\"" + KSSJ
							+ "\"," + "\"JSSJ\":" + "\"" + JSSJ + "\","
							+ "\"HYDD\":" + "\"" + HYDD + "\"," + "\"HWYQ\":"
							+ "\"" + HWYQ + "\"," + "\"ZCR\":" + "\"" + ZCR
							+ "\"," + "\"YJRS\":" + "\"" + YJRS + "\","
							+ "\"CXLD\":" + "\"" + CXLD + "\"," + "\"CXRY\":"
							+ "\"" + CXRY + "\"," + "\"CBDW\":" + "\"" + CBDW
							+ "\"," + "\"LXRM\":" + "\"" + LXRM + "\","
							+ "\"LXDH\":" + "\"" + LXDH + "\"," + "\"LDSH\":"
							+ "\"" + LDSH + "\"," + "\"SFZHY\":" + "\""
							+ SFZHY + "\"," + "\"APQK\":" + "\"" + APQK + "\","
							+ "\"BZXX\":" + "\"" + BZXX + "\","
							+ "\"YHZH\":\""
							+ LoginServices.GetNBBM()
							+ "\","
							+ "\"DJSJ\":\"" + nowTime + "\"" + "}]" + "}");

					soapObject
							.addProperty("SNum",
									"SNUM_PLACEHOLDER");
					soapObject.addProperty("yhnm",
							LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

					String url = "http://oa.example/WebServer/MobileService/DBHelperOra.asmx";
					HttpTransportSE httpTranstation = new HttpTransportSE(url);

					httpTranstation
							.call("http://tempuri.org/Move_Update", envelope);
					String resStr = String.valueOf(envelope
							.getResponse());

					Log.i("moa", "moa--------处理文件-------" + resStr);
					// Only a root whose first element has Result equal to "1" counts as success;
					// every other shape sends message 0.
					if ((envelope.getResponse() != null)
							& (!"anyType{}".equalsIgnoreCase(resStr))) {
						JSONObject jsonresult = new JSONObject(resStr);
						JSONArray array = jsonresult.getJSONArray("root");
						if (array.length() > 0) {
							JSONObject obj = array.getJSONObject(0);
							if (obj.has("Result")) {								
								String resultStr = obj.getString("Result");
								// Message 1 keeps the NBBM just assigned, so a later submit skips
								// the save.
								if (resultStr.equals("1")) {									
									myHandler.sendEmptyMessage(1);
								} else {									
									myHandler.sendEmptyMessage(0);
								}
								
							}else{
								myHandler.sendEmptyMessage(0);
							}

						}else{
							myHandler.sendEmptyMessage(0);
						}
					}else{
						myHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(0);
					System.out.println("moa---------失败！");
					System.out.println("moa--------------" + e);
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	private void getNbbm() {
		try {
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"Move_GetDate");
			// Code 0002 with empty Info asks the service for a new record key.
			soapObject.addProperty("Code", "0002");
			soapObject.addProperty("Info", "");
			soapObject.addProperty("SNum",
					"SNUM_PLACEHOLDER");
			soapObject.addProperty("yhnm", LoginServices.GetNBBM());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soapObject);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

			String url = "http://oa.example/WebServer/MobileService/DBHelperOra.asmx";
			HttpTransportSE httpTranstation = new HttpTransportSE(url);

			httpTranstation.call("http://tempuri.org/Move_GetDate", envelope);
			Object result = envelope.getResponse();
			String resStr = String.valueOf(result);
			Log.i("moa", "moa:---------------" + resStr);

			// String.valueOf never returns null, so the anyType{} comparison is the check that
			// takes effect here.
			if ((resStr != null)
					& (!"anyType{}".equalsIgnoreCase(resStr))) {
				JSONArray array = (new JSONObject(resStr))
						.getJSONArray("root");
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					if (obj.has("nbbm")) {
						// NBBM is set only when the first root element has nbbm. Any exception is
						// swallowed, which leaves NBBM null, and the caller then reports failure.
						NBBM = obj.getString("nbbm");

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
