/*
 * Shows a paged, pull-to-refresh list of office records fetched from a SOAP web service, filtered
 * by the dbfl category and TableName passed in the starting intent, and opens a detail screen for
 * a tapped row. Each fetch runs on its own thread, fills bg_diaryList_txl or the dashboard fields,
 * and posts a code to myHandler, which updates the adapter, progress dialog and toasts on the UI
 * thread. onCreate loads page 1, onMore advances pageIndex and reloads through WHAT_DID_REFRESH,
 * and onRefresh resets paging and loads page 1 again. When cllx is "1" the same gestures also
 * chain getDBList and getMZHYList, which fill dashboard text views through COUNTLIST.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import belviRel.services.LoginServices;
import belviRel.util.PullDownView;

public class AddList_ManageActivity extends Activity implements PullDownView.OnPullDownListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemClickListener {

	private GestureDetector gestureDetector;

	private static final int NONEWS = 5;
	private static final int COUNTLIST = 3;
	private static final int TOASTSHOW = 4;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 350;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	/**
	 * Message codes handled by myHandler; the handler also treats the bare numbers 98 as "no data"
	 * and 99 as "an exception occurred", both of which dismiss the dialog and show a toast.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_LOAD_DATA = 0;

	private static final int UPDATE_SUCCESS = 6;
	private static final int UPDATE_FAIL = 7;
	private static final int NO_DATA = 8;

	/**
	 * Rows the adapter shows, each an 8-string array indexed by column; pages are appended here
	 * only inside the handler, and onRefresh clears it.
	 */
	ArrayList<String[]> diaryList_txl = new ArrayList<String[]>();
	/**
	 * Buffer filled by the worker thread with one page of rows; the handler appends it to
	 * diaryList_txl on WHAT_DID_LOAD_DATA.
	 */
	ArrayList<String[]> bg_diaryList_txl = new ArrayList<String[]>();

	ProgressDialog pd;

	ListView lvDiary;
	String uno = null;
	/**
	 * Defaults used when the intent carries no such extra; a TableName of "all" selects the
	 * cross-table query, and then dbfl alone picks the title.
	 */
	String dbfl = "all";
	/**
	 * Only the value "1" makes refresh and load-more also rebuild the dashboard through getDBList.
	 */
	String cllx = "0";
	String TableName = "all";

	private boolean again = true;
	private MyAdapter ba = null;
	private Context context = this;
	/**
	 * Total row count reported by getDiaryList_count; used only to derive pageCount.
	 */
	private int countall = 0;
	/**
	 * Rows per page, sent to the service as PRows.
	 */
	private static int PAGESIZE = 20;
	/**
	 * One-based page number sent as PNum; onMore raises it and onRefresh resets it to 1.
	 */
	private int pageIndex = 1;
	private int pageIndex1 = 1;
	int pageCount = 1;
	/**
	 * Dashboard titles and counts filled by getDBList and getMZHYList and shown by showDashboard;
	 * an empty value means nothing was received for that table.
	 */
	private String xxfw = "";
	private String ggtz = "";
	private String mzhy = "";
	private String count_xxfw = "";
	private String count_ggtz = "";
	private PullDownView mPullDownView;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Proceeds only when LoginServices reports an NBBM that is neither empty, null nor that
		// one fixed value; otherwise the else branch sends the user to LoginActivity and closes
		// this screen.
		if (!"".equals(LoginServices.GetNBBM()) && LoginServices.GetNBBM() != null
				&& !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			
			Intent intent = this.getIntent();
			uno = intent.getStringExtra("uno");
			
			if (intent.hasExtra("dbfl")) {
				dbfl = intent.getStringExtra("dbfl");
			}
			if (intent.hasExtra("cllx")) {
				cllx = intent.getStringExtra("cllx");
			}
			if (intent.hasExtra("TableName")) {
				TableName = intent.getStringExtra("TableName");
			}
			
			Log.i("TableName", "TableName1------------" + TableName);
			
			setContentView(R.layout.general_list);
			
			// Starts the first page fetch before pd and ba are assigned. Its result reaches
			// handleMessage on the main thread only after onCreate has returned, and by then both
			// have been set.
			getDiaryList();
						
			// - 设置标题栏
			setTitle();

			// The "one" button finishes the activity; only its icon is swapped for the add
			// drawable.
			LinearLayout img = (LinearLayout) findViewById(R.id.one);
			ImageView mImageView = (ImageView) findViewById(R.id.imgRefresh);
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.add));
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddList_ManageActivity.this.finish();
				}
			});

			// Opens HYGL_ADD with the user id and the current TableName passed as BMMC.
			LinearLayout imgb = (LinearLayout) findViewById(R.id.san);
			imgb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddList_ManageActivity.this, HYGL_ADD.class);
					intent.putExtra("uno", uno);
					intent.putExtra("BMMC", TableName);
					startActivity(intent);
				}
			});

			// Indeterminate, cancelable dialog. Every handler outcome except WHAT_DID_REFRESH
			// dismisses it, and that code leads to a getDiaryList call whose own result does.
			pd = ProgressDialog.show(this, "请稍候", "正在连接服务器...", true, true);
			gestureDetector = new GestureDetector(this);
			View.OnTouchListener gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};
			ba = new MyAdapter(context);
			mPullDownView = (PullDownView) findViewById(R.id.news_list);
			mPullDownView.setOnPullDownListener(this);
			mListView = mPullDownView.getListView();
			mListView.setDivider(null);

			mListView.setOnItemClickListener(this);
			mListView.setAdapter(ba);
			mPullDownView.notifyDidMore();
			mPullDownView.enableAutoFetchMore(true, 1);

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// - 设置标题栏
	private void setTitle() {

		// The title is chosen first by TableName; only when it is "all" does dbfl decide the text.
		// Any value not listed falls through to the same "not yet available" text.
		TextView txtTitle = (TextView) findViewById(R.id.dispTitle);

		if (TableName.equalsIgnoreCase("all")) {
			if (dbfl.equalsIgnoreCase("01")) {
				txtTitle.setText("待办待阅");
			} else if (dbfl.equalsIgnoreCase("02")) {
				txtTitle.setText("已办已阅");
			} else if (dbfl.equalsIgnoreCase("03")) {
				txtTitle.setText("待阅事宜");
			}else if (dbfl.equalsIgnoreCase("04")) {
				txtTitle.setText("待处理事宜");
			}	else if (dbfl.equalsIgnoreCase("05")) {
				txtTitle.setText("我的收藏");
			}	else if (dbfl.equalsIgnoreCase("06")) {
				txtTitle.setText("外出报备");
			}	else {
				txtTitle.setText("尚未开通");
			}

		} else if (TableName.equalsIgnoreCase("ZHBG_XZFW_JBXX")) {
			txtTitle.setText("发文管理");

		} else if (TableName.equalsIgnoreCase("ZHBG_BMFW_JBXX")) {
			txtTitle.setText("部门发文");
		} else if (TableName.equalsIgnoreCase("ZHBG_SWGL_JBXX")) {
			txtTitle.setText("收文管理");
		} else if (TableName.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
			txtTitle.setText("部门收文");
		} else if (TableName.equalsIgnoreCase("ZHBG_QSBG_JBXX")) {
			txtTitle.setText("请示报告");
		} else if (TableName.equalsIgnoreCase("ZHBG_HYS_JBXX")) {
			txtTitle.setText("会议申请");
		} else if (TableName.equalsIgnoreCase("ZHBG_ZHYB_JBXX")) {
			txtTitle.setText("每周会议");
		} else if (TableName.equalsIgnoreCase("ZHBG_HYYT_JBXX")) {
			txtTitle.setText("会议议题");
		} else if (TableName.equalsIgnoreCase("ZHBG_DWHYJY_JBXX")) {
			txtTitle.setText("党委常委会纪要");
		} else if (TableName.equalsIgnoreCase("ZHBG_XWHYJY_JBXX")) {
			txtTitle.setText("校务会议纪要");
		} else if (TableName.equalsIgnoreCase("ZHBG_HYJY_JBXX")) {
			txtTitle.setText("其他会议纪要");
		} else if (TableName.equalsIgnoreCase("ZHBG_YJTZ_JBXX")) {
			txtTitle.setText("议决通知");
		} else if (TableName.equalsIgnoreCase("ZHBG_XZXX_JBXX")) {
			txtTitle.setText("学校信箱");
		} else if (TableName.equalsIgnoreCase("ZHBG_XFGL_JBXX")) {
			txtTitle.setText("信访管理");
		} else if (TableName.equalsIgnoreCase("ZHBG_GGTZ_JBXX")) {
			txtTitle.setText("公告通知");
		}else if (TableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")) {
			txtTitle.setText("工作督办");
		} else if (TableName.equalsIgnoreCase("ZHBG_YZGL_JBXX")) {
			txtTitle.setText("章证管理");
		} else if (TableName.equalsIgnoreCase("ZHBG_JDGL_JBXX")) {
			txtTitle.setText("接待管理");
		} else if (TableName.equalsIgnoreCase("ZHBG_XXJB_JBXX")) {
			txtTitle.setText("信息简报");
		} else if (TableName.equalsIgnoreCase("ZHBG_SBZL_JBXX")) {
			txtTitle.setText("资料报送");
		} else if (TableName.equalsIgnoreCase("GGZY_GZZD_JBXX")) {
			txtTitle.setText("规章制度");
		} else if (TableName.equalsIgnoreCase("GGZY_BGZL_JBXX")) {
			txtTitle.setText("学校文件");
		} else if (TableName.equalsIgnoreCase("GGZY_BSZN_JBXX")) {
			txtTitle.setText("办事指南");
		} else if (TableName.equalsIgnoreCase("ZHBG_DZQK_JBXX")) {
			txtTitle.setText("电子期刊");
		} else if (TableName.equalsIgnoreCase("GGZY_PXZL_JBXX")) {
			txtTitle.setText("培训资料");
		}else if (TableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")) {
			txtTitle.setText("外出报备");
		} 		
		else if (TableName.equalsIgnoreCase("GRBG_GRBG_GRSC")) {
			txtTitle.setText("我的收藏");
		} else {
			txtTitle.setText("尚未开通");
		}
	}

	// - 打开对应的activity
	private void OpenActivity(int position) {

		// Chooses the detail screen from column 5 of the tapped row, which holds that record's
		// BMMC rather than this screen's TableName, so an "all" list can open records from many
		// tables.
		String tableName = diaryList_txl.get(position)[5];
		Intent intent;
		
		Log.i("EEEEEEEEEE", "EEEEEE------------" + tableName);
		
		if (tableName.equalsIgnoreCase("ZHBG_SWGL_JBXX")) {
			intent = new Intent(this, ShouwenFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
			intent = new Intent(this, ShouwenFrameActivity.class);
		
		} else if (tableName.equalsIgnoreCase("ZHBG_XZFW_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_BMFW_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_QSBG_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
			
		} else if (tableName.equalsIgnoreCase("ZHBG_HYS_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_ZHYB_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_HYYT_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_DWHYJY_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XWHYJY_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_HYJY_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_YJTZ_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XZXX_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XFGL_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_GGTZ_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_YZGL_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_JDGL_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XXJB_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_SBZL_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
			
		} else if (tableName.equalsIgnoreCase("GGZY_GZZD_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("GGZY_BGZL_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("GGZY_BSZN_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_DZQK_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("GGZY_PXZL_JBXX")) {
			intent = new Intent(this, MsgFrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
			
		} else {
			// An unknown table name shows a toast and returns without starting an activity.
			Toast.makeText(getApplicationContext(), "该子模块尚未开通", Toast.LENGTH_SHORT).show();
			return;
		}

		// Column 6 holds DXNM for normal rows but JLNM for GRBG_GRBG_GRSC rows, and column 4
		// (JLNM) is passed under the key NBBM.
		intent.putExtra("uno", uno);
		intent.putExtra("dbfl", dbfl);
		intent.putExtra("DXNM", diaryList_txl.get(position)[6]);
		intent.putExtra("WJBT", diaryList_txl.get(position)[1]);
		intent.putExtra("NBBM", diaryList_txl.get(position)[4]);
		intent.putExtra("BMMC", diaryList_txl.get(position)[5]);
		startActivity(intent);
	}

	// - 获取数据
	public void getDiaryList() {
		// Cleared on the caller's thread before the worker starts, so the handler appends only the
		// rows of this one page.
		bg_diaryList_txl.clear();
		new Thread() {
			@Override
			public void run() {
				try {
					String Namespace = "http://tempuri.org/";
					String MethodName = "Move_GetDate";
					SoapObject soapObject = new SoapObject(Namespace, MethodName);

					// For "all" the request omits TableName and sorts by ZTBJ then djsj; otherwise
					// TableName is sent and only djsj orders. Example: dbfl "01" on page 2 sends
					// {"root":[{"dbfl":"01","PNum":"2","PRows":"20",...}]}.
					if ("all".equalsIgnoreCase(TableName)) {
						soapObject.addProperty("Code", "0102");
						soapObject.addProperty(
								"Info",
								"{\"root\":[{\"dbfl\":\"" + dbfl + "\",\"PNum\":\"" + pageIndex
										+ "\",\"PRows\":\"" + PAGESIZE
										+ "\",\"OrderBy\":\" ZTBJ desc,djsj desc\"}]}");
					} else {
						soapObject.addProperty("Code", "0102");
						soapObject.addProperty(
								"Info",
								"{\"root\":[{\"dbfl\":\"" + dbfl + "\",\"TableName\":\"" + TableName
										+ "\",\"PNum\":\"" + pageIndex + "\",\"PRows\":\""
										+ PAGESIZE + "\",\"OrderBy\":\" djsj desc\"}]}");
					}
					soapObject.addProperty("SNum", "YOUR_SERVICE_KEY");
					soapObject.addProperty("yhnm", LoginServices.GetNBBM());
					HttpTransportSE localHttpTransportSE = null;
					SoapSerializationEnvelope envelope;
					// Builds a SOAP 1.1 envelope; dotNet makes ksoap2 encode parameters the way
					// .NET ASMX services expect.
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					
					Log.i("EEEEEEEEEE", "EEEEEE------------" + soapObject.getName());
					
					String stringURL = "http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx";
					localHttpTransportSE = new HttpTransportSE(stringURL);
					// The SOAPAction header is the namespace followed by the method name.
					localHttpTransportSE.call(Namespace + MethodName, envelope);
					Object response = envelope.getResponse();
					String strResponse = String.valueOf(response);
					// A null reply or ksoap2's empty-object text "anyType{}" skips parsing and
					// ends in code 98.
					if ((envelope.getResponse() != null) && (!("anyType{}".equalsIgnoreCase(strResponse)))) {

						JSONObject json = new JSONObject(strResponse);
						JSONArray array = json.getJSONArray("root");
						
						Log.i("EEEEEEEEEE", "EEEEEE------------array" + strResponse);
						
						if (array.length() > 0) {
							// Rows from GRBG_GRBG_GRSC lack HJMC, DXNM and ZTBJ, so JLNM fills
							// columns 3, 4 and 6 and BMMS fills column 7, keeping the same
							// 8-column shape that the adapter and OpenActivity index into.
							if ("GRBG_GRBG_GRSC".equalsIgnoreCase(TableName)) {

								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									String[] sa = {
											obj.getString("NBBM").toString(), obj.getString("WJBT").toString(),
											obj.getString("DJSJ").toString(),
											obj.getString("JLNM").toString(),
											obj.getString("JLNM").toString(),
											obj.getString("BMMC").toString(),
											obj.getString("JLNM").toString(),
											obj.getString("BMMS").toString() };
									bg_diaryList_txl.add(sa);
								}
							} else {
								// Column layout: 0 NBBM, 1 WJBT (the title shown), 2 DJSJ (date
								// and time), 3 HJMC, 4 JLNM, 5 BMMC (record's table), 6 DXNM, 7
								// ZTBJ (shown in brackets). A missing key throws, which goes to
								// the catch and code 99.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									String[] sa = {
											obj.getString("NBBM").toString(), obj.getString("WJBT").toString(),
											obj.getString("DJSJ").toString(),
											obj.getString("HJMC").toString(),
											obj.getString("JLNM").toString(),
											obj.getString("BMMC").toString(),
											obj.getString("DXNM").toString(),
											obj.getString("ZTBJ").toString() };
									bg_diaryList_txl.add(sa);
								}
							}
							// Returning here keeps the code 98 below from also being posted after
							// a successful page.
							myHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
							return;
						}

					}
					// Reached when the reply is empty or the root array has no entries.
					myHandler.sendEmptyMessage(98);

				} catch (Exception e) {
					// Any failure, including network errors and JSON errors, posts 99; rows
					// already added to the buffer are not merged and are cleared by the next
					// fetch.
					again = true;
					myHandler.sendEmptyMessage(99);
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// - 获取数据
	public void getDBList() {
		// Fetches dashboard data for the two tables ZHBG_XZFW_JBXX and ZHBG_GGTZ_JBXX under dbfl
		// "203"; the Info property is added only when TableName is "all".
		new Thread() {
			@Override
			public void run() {
				try {
					String Namespace = "http://tempuri.org/";
					String MethodName = "Move_GetDate";
					SoapObject soapObject = new SoapObject(Namespace, MethodName);

					if ("all".equalsIgnoreCase(TableName)) {
						soapObject.addProperty("Code", "0102");
						soapObject.addProperty(
								"Info",
								"{\"root\":[{\"dbfl\":\"203\",\"TableName\":\"ZHBG_XZFW_JBXX,ZHBG_GGTZ_JBXX\",\"PNum\":\""
										+ pageIndex + "\",\"PRows\":\"" + PAGESIZE
										+ "\",\"OrderBy\":\" ZTBJ desc,djsj desc\"}]}");
					}
					soapObject.addProperty("SNum", "YOUR_SERVICE_KEY");
					soapObject.addProperty("yhnm", LoginServices.GetNBBM());
					HttpTransportSE localHttpTransportSE = null;
					SoapSerializationEnvelope envelope;
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					
					Log.i("EEEEEEEEEE", "EEEEEE------------" + soapObject.getName());

					String stringURL = "http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx";
					localHttpTransportSE = new HttpTransportSE(stringURL);
					localHttpTransportSE.call(Namespace + MethodName, envelope);
					Object response = envelope.getResponse();
					String strResponse = String.valueOf(response);
					if ((envelope.getResponse() != null) && (!("anyType{}".equalsIgnoreCase(strResponse)))) {
						JSONObject json = new JSONObject(strResponse);
						JSONArray array = json.getJSONArray("root");
						
						Log.i("EEEEEEEEEE", "EEEEEE------------array" + strResponse);
						
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String[] ss = { obj.getString("NBBM").toString(), obj.getString("WJBT").toString(),
										obj.getString("DJSJ").toString(), obj.getString("HJMC").toString(),
										obj.getString("JLNM").toString(), obj.getString("BMMC").toString(),
										obj.getString("DXNM").toString() };
								// For each row whose BMMC names one of the two tables, keeps its
								// CNRN count and WJBT title; a later row for the same table
								// overwrites an earlier one.
								if (obj.getString("BMMC").toString().equalsIgnoreCase("ZHBG_XZFW_JBXX")) {
									count_xxfw = obj.getString("CNRN").toString();
									xxfw = obj.getString("WJBT").toString();
								} else if (obj.getString("BMMC").toString().equals("ZHBG_GGTZ_JBXX")) {
									count_ggtz = obj.getString("CNRN").toString();
									ggtz = obj.getString("WJBT").toString();
								}
							}

							// Chains straight into getMZHYList on a new thread, which alone posts
							// COUNTLIST, so the dashboard is redrawn only after this fetch has
							// returned rows.
							getMZHYList();

							return;
						}

					}
					myHandler.sendEmptyMessage(98);
				} catch (Exception e) {
					again = true;
					myHandler.sendEmptyMessage(99);
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// - 每周会议
	public void getMZHYList() {
		// Fetches the dbfl "900" list newest first by kssj, taking only the first row's title for
		// the dashboard.
		new Thread() {
			@Override
			public void run() {
				try {
					String Namespace = "http://tempuri.org/";
					String MethodName = "Move_GetDate";
					SoapObject soapObject = new SoapObject(Namespace, MethodName);

					soapObject.addProperty("Code", "0102");
					soapObject.addProperty(
							"Info",
							"{\"root\":[{\"dbfl\":\"900\",\"PNum\":\"" + pageIndex + "\",\"PRows\":\""
									+ PAGESIZE + "\",\"OrderBy\":\"kssj desc\"}]}");
					soapObject.addProperty("SNum", "YOUR_SERVICE_KEY");
					soapObject.addProperty("yhnm", LoginServices.GetNBBM());

					HttpTransportSE localHttpTransportSE = null;
					SoapSerializationEnvelope envelope;
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					
					Log.i("EEEEEEEEEE", "EEEEEE------------" + soapObject.getName());
					
					String stringURL = "http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx";
					localHttpTransportSE = new HttpTransportSE(stringURL);
					localHttpTransportSE.call(Namespace + MethodName, envelope);
					Object response = envelope.getResponse();
					String strResponse = String.valueOf(response);
					
					Log.i("EEEEEEEEEE", "aaaa------------" + response);
					
					if ((envelope.getResponse() != null) && (!("anyType{}".equalsIgnoreCase(strResponse)))) {
						JSONObject json = new JSONObject(strResponse);
						JSONArray array = json.getJSONArray("root");
						
						Log.i("EEEEEEEEEE", "EEEEEE------------array" + strResponse);

						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								// Only the first entry is used; the break leaves the loop after
								// one pass and sends COUNTLIST once.
								mzhy = obj.getString("WJBT").toString();
								myHandler.sendEmptyMessage(COUNTLIST);
								break;
							}
							return;
						}
					}
					{
						// An empty reply still posts COUNTLIST, so the dashboard redraws with mzhy
						// keeping its previous value.
						myHandler.sendEmptyMessage(COUNTLIST);
					}
				} catch (Exception e) {
					again = true;
					myHandler.sendEmptyMessage(99);
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// - 获取数据量
	public void getDiaryList_count() {
		// Asks with code "0101" for the total row count under dbfl, then posts WHAT_DID_REFRESH,
		// which derives pageCount and loads the current page.
		new Thread() {
			@Override
			public void run() {
				try {
					String Namespace = "http://tempuri.org/";
					String MethodName = "Move_GetDate";
					SoapObject soapObject = new SoapObject(Namespace, MethodName);

					if ("all".equalsIgnoreCase(TableName)) {
						soapObject.addProperty("Code", "0101");
						soapObject.addProperty("Info",
								"{\"root\":[{\"dbfl\":\"" + dbfl + "\"}]}");
					}
					soapObject.addProperty("SNum", "YOUR_SERVICE_KEY");
					soapObject.addProperty("yhnm", LoginServices.GetNBBM());

					HttpTransportSE localHttpTransportSE = null;
					SoapSerializationEnvelope envelope;
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.encodingStyle = SoapEnvelope.ENC;
					
					Log.i("ew", "ew------------" + soapObject.getName());
					
					String stringURL = "http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx";
					localHttpTransportSE = new HttpTransportSE(stringURL);
					localHttpTransportSE.call(Namespace + MethodName, envelope);
					Object response = envelope.getResponse();
					String strResponse = String.valueOf(response);
					if ((strResponse != null) && (!("anyType{}".equalsIgnoreCase(strResponse)))) {

						JSONObject json = new JSONObject(strResponse);
						JSONArray array = json.getJSONArray("root");

						// 解析Json
						if (array.length() > 0) {
							JSONObject obj = array.getJSONObject(0);

							// Takes the first of ROWCOUNT, RCOUNT or COUNT(*) found in the first
							// object; a non-numeric value makes parseInt throw, leading to 99, and
							// an object with none of these keys leads to 98.
							if (obj.has("ROWCOUNT")) {
								countall = Integer.parseInt(obj.getString("ROWCOUNT"));
								myHandler.sendEmptyMessage(WHAT_DID_REFRESH);
								return;
							} else if (obj.has("RCOUNT")) {
								countall = Integer.parseInt(obj.getString("RCOUNT"));
								myHandler.sendEmptyMessage(WHAT_DID_REFRESH);
								return;
							} else if (obj.has("COUNT(*)")) {
								countall = Integer.parseInt(obj.getString("COUNT(*)"));
								myHandler.sendEmptyMessage(WHAT_DID_REFRESH);
								return;
							}
						}

					}
					myHandler.sendEmptyMessage(98);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(99);
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// - 呈现数据
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:

				// Appends rather than replaces, so pages accumulate as onMore loads them;
				// onRefresh empties the list first.
				diaryList_txl.addAll(bg_diaryList_txl);
				ba.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				pd.dismiss();
				break;
			case WHAT_DID_REFRESH:

				// Ceiling division of countall by PAGESIZE: 45 rows give 45 % 20 = 5, so pageCount
				// = 2 + 1 = 3, while 40 rows give exactly 2.
				if (countall % PAGESIZE == 0) {
					pageCount = countall / PAGESIZE;
				} else {
					pageCount = countall / PAGESIZE + 1;
				}
				// The dialog stays up here because the fetch started now ends in load, 98 or 99,
				// each of which dismisses it.
				getDiaryList();
				break;
			case COUNTLIST:
				showDashboard();
				pd.dismiss();
				break;
			// Starts the dashboard chain on the UI thread; msg.obj set by onMore is not read.
			case TOASTSHOW:
				getDBList();
				pd.dismiss();
				break;
			case 98:
				pd.dismiss();
				Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				pd.dismiss();
				Toast.makeText(context, "出现了异常,请稍候再试或联系管理员！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports that it handled the event, the action is turned into a cancel
		// before normal dispatch, so child views stop tracking that gesture.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("maintab", "maintab_MainActivity------onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("maintab", "maintab_MainActivity------onResume");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public MyAdapter(Context context, int res) {
			this.context = context;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return diaryList_txl.size();
		}

		@Override
		public Object getItem(int position) {
			return diaryList_txl.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void more() {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row view when the list supplies one and inflates list_item_2line
			// only otherwise.
			if (convertView == null) {
				LayoutInflater levelListInflater = getLayoutInflater();
				convertView = levelListInflater.inflate(R.layout.list_item_2line, null);
			}

			// Binds only positions inside diaryList_txl; any other position shows a toast and
			// returns the view without rebinding it.
			if (diaryList_txl.size() > position) {

				TextView tvContent = (TextView) convertView.findViewById(R.id.newscontent);
				tvContent.setText(diaryList_txl.get(position)[1]);

				TextView tvHJMC = (TextView) convertView.findViewById(R.id.HJMC);
				// Column 7 is ZTBJ for normal rows and BMMS for saved-item rows, shown inside
				// square brackets.
				String HJMC = diaryList_txl.get(position)[7];
				tvHJMC.setText("[" + HJMC + "]");

				TextView tvDJSJ = (TextView) convertView.findViewById(R.id.DJSJ);
				String DJSJ = diaryList_txl.get(position)[2];
				// Keeps only the text before the first space of DJSJ, dropping the time part.
				tvDJSJ.setText(DJSJ.substring(0, DJSJ.indexOf(" ")));

				// Rows whose status is one of the two pending values ("待查阅" or "待处理") show their
				// status and date in red; all others use the normal text color.
				if (HJMC.equals("待查阅") || HJMC.equals("待处理")) {
					tvHJMC.setTextColor(getResources().getColor(R.color.red));
					tvDJSJ.setTextColor(getResources().getColor(R.color.red));
				} else {
					tvHJMC.setTextColor(getResources().getColor(R.color.text));
					tvDJSJ.setTextColor(getResources().getColor(R.color.text));
				}

			} else {
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		// Empties the shown rows and redraws before the delay, so the old list disappears at once.
		diaryList_txl.clear();
		ba.refresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits two seconds on the worker thread before marking the pull complete and
					// reloading.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPullDownView.RefreshComplete();
				// With cllx "1" the dashboard counts are cleared and getDBList is started directly
				// from this thread.
				if ("1".equals(cllx)) {
					count_xxfw = "";
					count_ggtz = "";
					getDBList();
				}

				// Resets paging so the getDiaryList below requests page 1 into a fresh buffer.
				countall = 0;
				pageIndex = 1;
				pageCount = 1;
				bg_diaryList_txl.clear();
				getDiaryList();
			}
		}).start();
	}

	@Override
	public void onMore() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPullDownView.notifyDidMore();
				// Dashboard rebuild is routed through the handler as TOASTSHOW, which calls
				// getDBList on the UI thread.
				if ("1".equals(cllx)) {
					count_xxfw = "";
					count_ggtz = "";
					Message msg = myHandler.obtainMessage(TOASTSHOW);
					msg.obj = pageIndex;
					msg.sendToTarget();
				}

				// Raised on the worker thread before posting, so the getDiaryList run by
				// WHAT_DID_REFRESH sends the next page; after the first load, pageIndex goes from
				// 1 to 2 and page 2's rows are appended.
				pageIndex += 1;
				Message msg = myHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = pageIndex;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts the list position down by one before indexing rows, so position 1 opens row 0.
		OpenActivity(position - 1);
	}

	public void showDashboard() {
		TextView txtxxfw = (TextView) findViewById(R.id.txtxxfw);
		TextView txtggtz = (TextView) findViewById(R.id.txtggtz);
		TextView txtmzhy = (TextView) findViewById(R.id.main_mzhy);
		TextView txtxxfw_c = (TextView) findViewById(R.id.txtxxfw_c);
		TextView txtggtz_c = (TextView) findViewById(R.id.txtggtz_c);
		// Title and count are overwritten only when getDBList received a value for that table; the
		// weekly meeting text is always set, even when empty.
		if (xxfw != "") {
			txtxxfw.setText(xxfw);
			txtxxfw_c.setText(String.valueOf(count_xxfw));
		}
		if (ggtz != "") {
			txtggtz.setText(ggtz);
			txtggtz_c.setText(String.valueOf(count_ggtz));
		}
		txtmzhy.setText(mzhy);
	}
}
