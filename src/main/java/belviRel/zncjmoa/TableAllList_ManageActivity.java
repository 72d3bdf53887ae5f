/*
 * Shows a paged list of office documents for one module or, when TableName is "all", a combined
 * list, fetched from a SOAP web service. onCreate checks the login through LoginServices, reads
 * the module choice from the Intent, sets up the title and the PullDownView list, and calls
 * getDiaryList for page one. getDiaryList runs the request on a new thread, parses the JSON "root"
 * array into seven-slot String[] rows in bg_diaryList_txl, and signals myHandler, which appends
 * them to diaryList_txl, the list MyAdapter draws. Pull-to-refresh resets paging and fetches
 * again, loading more advances pageIndex and fetches through the handler, and tapping a row opens
 * a detail screen chosen by the row's table name.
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

/**
 * The activity is its own list-click, pull-down and gesture listener, so the PullDownView, the
 * ListView and the GestureDetector call back into the methods below.
 */
public class TableAllList_ManageActivity extends Activity implements
		AdapterView.OnItemClickListener, PullDownView.OnPullDownListener,
		GestureDetector.OnGestureListener {

	/**
	 * myHandler switches on WHAT_DID_LOAD_DATA and WHAT_DID_REFRESH, along with the bare codes 98
	 * (empty result) and 99 (exception) that the worker threads post.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int COUNTLIST = 3;
	private static final int TOASTSHOW = 4;
	private static final int NONEWS = 5;
	private static final int UPDATE_SUCCESS = 6;
	private static final int UPDATE_FAIL = 7;
	private static final int NO_DATA = 8;
	/**
	 * Rows per page, sent to the service as PRows and used to turn countall into pageCount.
	 */
	private static int PAGESIZE = 20;

	ListView lvDiary;
	ProgressDialog pd;
	TextView showp;
	/**
	 * Rows the adapter shows, one seven-slot array each: 0 NBBM, 1 title WJBT, 2 date text, 3
	 * group label, 4 id passed on as NBBM, 5 table name that picks the detail screen, 6 value
	 * passed on as DXNM.
	 */
	ArrayList<String[]> diaryList_txl = new ArrayList<String[]>();
	/**
	 * Staging list that the worker thread fills; myHandler copies it into diaryList_txl, so the
	 * adapter's list is only appended on the handler's thread.
	 */
	ArrayList<String[]> bg_diaryList_txl = new ArrayList<String[]>();
	/**
	 * Taken from the launching Intent and only passed on to detail screens; it stays null if the
	 * extra is absent.
	 */
	String uno = null;
	/**
	 * These defaults apply when the Intent omits the extra; TableName "all" selects dbfl-based
	 * titles and the bracketed group label in getView.
	 */
	String dbfl = "all";
	String cllx = "0";
	String TableName = "all";
	private boolean again = true;
	private MyAdapter ba = null;
	private PullDownView mPullDownView;
	private ListView mListView;
	private Context context = this;
	/**
	 * Total row count, filled only by getDiaryList_count and turned into pageCount by myHandler.
	 */
	private int countall = 0;
	/**
	 * Page number sent as PNum; it starts at 1 and is reset to 1 by every refresh path.
	 */
	private int pageIndex = 1;
	private int pageIndex1 = 1;

	// 侦听计数返回值
	int pageCount = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "".equals(null) is false, so the null test coming second is harmless; an empty login, a
		// missing one or the fixed value compared here sends the user to LoginActivity and closes
		// this screen.
		if ("".equals(LoginServices.GetNBBM()) || LoginServices.GetNBBM() == null
				|| "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) // 判断是否登陆
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = getIntent();

			// May be null when the caller supplies no "uno"; it is forwarded unchanged.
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
			// cllx "1" uses the other layout and skips the title and the button wiring, but the
			// list setup below still looks up R.id.news_list.
			if ("1".equals(cllx)) {
				this.setContentView(R.layout.daibanshiyi);

			} else {
				this.setContentView(R.layout.general_list);
				setTitle();
				LinearLayout img = (LinearLayout) this.findViewById(R.id.one);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

				LinearLayout imgb = (LinearLayout) this.findViewById(R.id.san);
				imgb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pd = ProgressDialog.show(
								TableAllList_ManageActivity.this, "请稍候",
								"正在刷新...", true, true);
						// Paging is reset before the list is cleared so the next getDiaryList asks
						// for page 1 again; ba.refresh redraws the empty list before the results
						// arrive.
						countall = 0;
						pageIndex = 1;
						pageCount = 1;

						diaryList_txl.clear();
						ba.refresh();
						getDiaryList();
					}
				});

			}
			// Every result path in myHandler dismisses pd, so the dialog has to exist before the
			// first getDiaryList call.
			pd = ProgressDialog.show(this, "请稍候", "正在连接服务器...", true, true);
			// dispatchTouchEvent uses this detector, so it must be created before the first touch
			// reaches the activity.
			gestureDetector = new GestureDetector(this);
			new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					return gestureDetector.onTouchEvent(event);

				}
			};
			// The adapter reads the activity's diaryList_txl directly, so any change to that list
			// needs notifyDataSetChanged to be shown.
			ba = new MyAdapter(context);

			mPullDownView = (PullDownView) findViewById(R.id.news_list);
			mPullDownView.setOnPullDownListener(this);

			mListView = mPullDownView.getListView();
			mListView.setDivider(null);

			mListView.setOnItemClickListener(this);
			mListView.setAdapter(ba);

			mPullDownView.notifyDidMore();

			mPullDownView.enableAutoFetchMore(true, 1);

			// This is the first fetch; pageIndex is still 1 here.
			getDiaryList();
		}
	}

	/**
	 * Maps TableName to the heading; in "all" mode the dbfl code picks it instead, and any unknown
	 * value gets the not-yet-enabled text. It is only called from the general_list branch of
	 * onCreate.
	 */
	private void setTitle() {
		TextView txtTitle = (TextView) findViewById(R.id.dispTitle);
		if (TableName.equalsIgnoreCase("all")) {
			if (dbfl.equalsIgnoreCase("01")) {
				txtTitle.setText("待办待阅");
			} else if (dbfl.equalsIgnoreCase("02")) {
				txtTitle.setText("已办已阅");
			} else if (dbfl.equalsIgnoreCase("03")) {
				txtTitle.setText("待阅事宜");
			} else if (dbfl.equalsIgnoreCase("04")) {
				txtTitle.setText("待处理事宜");
			} else if (dbfl.equalsIgnoreCase("05")) {
				txtTitle.setText("我的收藏");
			} else if (dbfl.equalsIgnoreCase("06")) {
				txtTitle.setText("外出报备");
			} else {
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
		} else if (TableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")) {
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
		} else if (TableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")) {
			txtTitle.setText("外出报备");
		} else if (TableName.equalsIgnoreCase("GRBG_GRBG_GRSC")) {
			txtTitle.setText("我的收藏");
		} else {
			txtTitle.setText("尚未开通");
		}
	}

	/**
	 * Picks the detail screen from slot 5 of the tapped row. Most lists store TableName there, so
	 * a row from ZHBG_HYS_JBXX opens ZYDH_FrameActivity; favourites rows store BMMC there, so each
	 * favourite is routed by its own value. An unknown name shows a toast and returns before any
	 * extras are built.
	 */
	private void OpenActivity(int pos) {
		Intent iShowDiary;
		String tableName = diaryList_txl.get(pos)[5];
		Log.i("EEEEEEEEEE", "EEEEEE------------" + tableName);

		if (tableName.equalsIgnoreCase("ZHBG_SWGL_JBXX")) {
			iShowDiary = new Intent(this, ShouwenFrameActivity.class);
		}
		else if (tableName.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
			iShowDiary = new Intent(this, ShouwenFrameActivity.class);
		}
		else if (tableName.equalsIgnoreCase("ZHBG_XZFW_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		}
		else if (tableName.equalsIgnoreCase("ZHBG_BMFW_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_QSBG_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_HYS_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_ZHYB_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_HYYT_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_DWHYJY_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_XWHYJY_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_HYJY_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_YJTZ_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XZXX_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XFGL_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_GGTZ_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_YZGL_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_JDGL_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XXJB_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_SBZL_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("GGZY_GZZD_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		}  else if (tableName.equalsIgnoreCase("GGZY_BGZL_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("GGZY_BSZN_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_DZQK_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("GGZY_PXZL_JBXX")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")) {
			iShowDiary = new Intent(this, ZYDH_FrameActivity.class);
		} 
		else if (tableName.equalsIgnoreCase("GRBG_GRBG_GRSC")) {
			iShowDiary = new Intent(this, MsgFrameActivity.class);
		} 
		else {
			Toast.makeText(this.getApplicationContext(), "该子模块尚未开通", Toast.LENGTH_SHORT).show();
			return;
		}

		// BMMC receives slot 5, the same value that chose the class, and DXNM gets slot 6, which
		// the shown parsing fills with an empty string.
		iShowDiary.putExtra("uno", uno);
		iShowDiary.putExtra("dbfl", dbfl);
		iShowDiary.putExtra("DXNM", diaryList_txl.get(pos)[6]);
		iShowDiary.putExtra("WJBT", diaryList_txl.get(pos)[1]);
		iShowDiary.putExtra("NBBM", diaryList_txl.get(pos)[4]);
		iShowDiary.putExtra("BMMC", diaryList_txl.get(pos)[5]);

		this.startActivity(iShowDiary);
	}

	/*
	 * 查询集合
	 */
	public void getDiaryList() {
		// 获取网络信息资源的线程
		bg_diaryList_txl.clear();
		// The staging list is cleared on the caller's thread before the worker starts, so rows
		// from an earlier page never join this batch. The worker posts one message:
		// WHAT_DID_LOAD_DATA for a non-empty result, 98 for an empty or anyType{} reply, and 99 if
		// anything throws.
		new Thread() {
			@Override
			public void run() {
				String Code = "";
				String Info = "";
				String SNum = "";
				String yhnm = "";
				try {
					final String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "Move_GetDate";

					SoapObject soapObject = new SoapObject(NAMESPACE,
							METHOD_NAME);

					Log.i("ew", "ew------------" + cllx);

					// cllx "2" takes priority over TableName and sends code 0102 with a fixed dbfl
					// and ordering. The favourites table adds a Where filter on the login id;
					// every other table sends only the table and paging. Example: ZHBG_GGTZ_JBXX
					// on page 2 sends
					// {"root":[{"TableName":"ZHBG_GGTZ_JBXX","PNum":"2","PRows":"20"}]}.
					if (cllx.equals("2")) {
						Code = "0102";
						Info = "{\"root\":[{\"dbfl\":\"" + "900"
								+ "\",\"PNum\":\"" + pageIndex
								+ "\",\"PRows\":\"" + PAGESIZE
								+ "\",\"OrderBy\":\"" + "kssj desc" + "\"}]}";
					}
					else if (TableName.equals("GRBG_GRBG_GRSC")) {
						Code = "0205";
						Info = "{\"root\":[{\"TableName\":\"" + TableName
								+ "\",\"Where\":\"YHZH='" + LoginServices.GetNBBM() + "'"
								+ "\",\"PNum\":\"" + pageIndex
								+ "\",\"PRows\":\"" + PAGESIZE + "\"}]}";
					}
					else {
						Code = "0205";
						Info = "{\"root\":[{\"TableName\":\"" + TableName
								+ "\",\"PNum\":\"" + pageIndex
								+ "\",\"PRows\":\"" + PAGESIZE + "\"}]}";
					}

					SNum = "SNUM_PLACEHOLDER";
					yhnm = LoginServices.GetNBBM();
					soapObject.addProperty("Code", Code);
					soapObject.addProperty("Info", Info);
					soapObject.addProperty("SNum", SNum);
					soapObject.addProperty("yhnm", yhnm);

					// SOAP 1.1 with dotNet set makes ksoap2 write the parameters in the form an
					// ASMX service expects.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					String Url = "http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx";
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					Log.i("EEEEEEEEEE", "EEEEEE------------" + soapObject);
					HttpTransportSE transportSE = new HttpTransportSE(Url);
					transportSE.call(NAMESPACE + METHOD_NAME, envelope);

					// The single return value is a JSON string, or the text anyType{} when the
					// service has nothing, which is handled as empty below.
					Object response = envelope.getResponse();
					String strResponse = String.valueOf(response);

					if (envelope.getResponse() != null
							& !"anyType{}".equalsIgnoreCase(strResponse)) {
						// 取返回的数据
						JSONObject obj = new JSONObject(
								String.valueOf(response));
						JSONArray array = obj.getJSONArray("root");
						Log.i("EEEEEEEEEE", "EEEEEE------------array" + strResponse);

						// Favourites rows put JLNM in slot 4 and BMMC in slot 5. The other tables
						// repeat NBBM in slot 4 and store TableName in slot 5, which OpenActivity
						// later reads.
						if (array.length() > 0 && TableName.equals("GRBG_GRBG_GRSC")) {
							for (int i = 0; i < array.length(); i++) {
								obj = array.getJSONObject(i);
								String[] itemstxl = new String[] {
										obj.getString("NBBM").toString(),
										obj.getString("WJBT").toString(),
										obj.getString("DJSJ").toString(), "",
										obj.getString("JLNM").toString(),
										obj.getString("BMMC").toString(), "" };
								bg_diaryList_txl.add(itemstxl);
							}

						} else if (array.length() > 0 && TableName.equals("ZHBG_HYS_JBXX")) {
							for (int i = 0; i < array.length(); i++) {
								obj = array.getJSONObject(i);
								String[] itemstxl = new String[] {
										obj.getString("NBBM").toString(),
										obj.getString("WJBT").toString(),
										obj.getString("HYRQ").toString(), "",
										obj.getString("NBBM").toString(),
										TableName, "" };
								bg_diaryList_txl.add(itemstxl);
							}

						} else if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								obj = array.getJSONObject(i);
								String[] itemstxl = new String[] {
										obj.getString("NBBM").toString(),
										obj.getString("WJBT").toString(),
										obj.getString("DJSJ").toString(), "",
										obj.getString("NBBM").toString(),
										TableName, "" };
								bg_diaryList_txl.add(itemstxl);
							}

						}
						// Only a non-empty array reaches the handler as data; an empty array falls
						// through to 98 and the no-data toast.
						if (array.length() > 0) {
							myHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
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

	/**
	 * Asks code 0204 for the row count of TableName and stores it in countall, taking the first of
	 * ROWCOUNT, RCOUNT or COUNT(*) that the first object carries. On success it posts
	 * WHAT_DID_REFRESH, so the handler derives pageCount and then fetches a page; a non-numeric
	 * count throws in parseInt and ends in message 99.
	 */
	public void getDiaryList_count() {
		// 获取网络信息资源的线程
		new Thread() {
			@Override
			public void run() {
				try {
					final String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "Move_GetDate";

					SoapObject soapObject = new SoapObject(NAMESPACE,
							METHOD_NAME);
					String Code = "0204";
					String Info = "{\"root\":[{\"TableName\":\"" + TableName
							+ "\"}]}";
					String SNum = "SNUM_PLACEHOLDER";
					String yhnm = LoginServices.GetNBBM();
					soapObject.addProperty("Code", Code);
					soapObject.addProperty("Info", Info);
					soapObject.addProperty("SNum", SNum);
					soapObject.addProperty("yhnm", yhnm);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObject);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					String Url = "http://oa.school.example/WebServer/MobileService/DBHelperOra.asmx";
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					Log.i("ew", "ew------------" + soapObject);
					HttpTransportSE transportSE = new HttpTransportSE(Url);
					transportSE.call(NAMESPACE + METHOD_NAME, envelope);
					Object response = envelope.getResponse();
					String strResponse = String.valueOf(response);
					// String.valueOf turns a null response into the text "null", which passes this
					// test, then fails JSON parsing and ends in message 99.
					if (strResponse != null
							&& !"anyType{}".equalsIgnoreCase(strResponse)) {
						// 取返回的数据
						JSONObject obj = new JSONObject(
								String.valueOf(response));
						JSONArray array = obj.getJSONArray("root");

						if (array.length() > 0) {
							obj = array.getJSONObject(0);
							if (obj.has("ROWCOUNT")) {
								countall = Integer.parseInt(obj
										.getString("ROWCOUNT"));
								myHandler.sendEmptyMessage(WHAT_DID_REFRESH);
								return;
							}
							if (obj.has("RCOUNT")) {
								countall = Integer.parseInt(obj
										.getString("RCOUNT"));
								myHandler.sendEmptyMessage(WHAT_DID_REFRESH);
								return;
							}
							if (obj.has("COUNT(*)")) {
								countall = Integer.parseInt(obj
										.getString("COUNT(*)"));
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

	/**
	 * If the detector reports a gesture as handled, the event goes on as ACTION_CANCEL so child
	 * views drop their press; every gesture callback below returns false, so this path depends on
	 * them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	private static final int SWIPE_MIN_DISTANCE = 350; //最小移动距离
	private static final int SWIPE_MAX_OFF_PATH = 250;//最大离开路径
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;//速度

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there; all list and
	 * dialog changes from worker results pass through it.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Appends rather than replaces, so each page adds to the earlier ones; refresh
				// paths clear diaryList_txl first.
				diaryList_txl.addAll(bg_diaryList_txl);
				ba.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				pd.dismiss();
				break;
			case WHAT_DID_REFRESH: {
				// Ceiling division: countall 45 with PAGESIZE 20 gives 45 % 20 = 5, so pageCount =
				// 2 + 1 = 3; countall 40 gives exactly 2, and countall 0 gives 0.
				if (countall % PAGESIZE == 0) {
					pageCount = countall / PAGESIZE;
				} else {
					pageCount = countall / PAGESIZE + 1;
				}
				// Fetches the page currently in pageIndex; onMore has already advanced it.
				getDiaryList();
			}
				break;
			// Empty reply: the dialog closes and a no-data toast is shown, and diaryList_txl keeps
			// what it already had.
			case 98:
				pd.dismiss();
				Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
				break;
			// Any exception in a worker ends here with a generic error toast.
			case 99:
				pd.dismiss();
				Toast.makeText(context, "出现了异常,请稍候再试或联系管理员！", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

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
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Draws diaryList_txl rows with list_item_2line, reusing convertView when the list hands one
	 * back.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}
		public MyAdapter(Context context, int index) {
			this.context = context;
		}

		public void refresh() { // 刷新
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater
						.inflate(R.layout.list_item_2line, null);

			}
			// Guards against a position past the end of the list, for example after a refresh
			// cleared it while a redraw was pending; the old view is returned with a warning
			// toast.
			if (diaryList_txl.size() > position) {
				// 标题
				TextView mWJBT = (TextView) convertView
						.findViewById(R.id.newscontent);

				mWJBT.setText(diaryList_txl.get(position)[1]);

				// 合集名称
				TextView mHJMC = (TextView) convertView.findViewById(R.id.HJMC);
				// Slot 3 is always the empty string from getDiaryList, so in "all" mode the label
				// shows as "[]".
				String HJMC = diaryList_txl.get(position)[3];
				if("all".equals(TableName)){
					mHJMC.setText("[" + HJMC + "]");
				}else{
					mHJMC.setText("");
				}
				

				// 登记时间
				TextView mDJSJ = (TextView) convertView.findViewById(R.id.DJSJ);
				String DJSJ = diaryList_txl.get(position)[2];
				// Shows only the text before the first space, such as the date part of a
				// date-time; text without a space is shown whole.
				mDJSJ.setText(DJSJ.split(" ", 2)[0]);

			} else {
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}

			return convertView;
		}

		public void more() {
		}

	}

	/**
	 * Empties the visible list at once, then on a worker waits two seconds, ends the pull
	 * animation, resets paging to page 1 and fetches again.
	 */
	@Override
	public void onRefresh() {
		diaryList_txl.clear();
		ba.refresh();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPullDownView.RefreshComplete();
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
				// The page number advances before the fetch, so the first onMore asks for page 2.
				pageIndex = pageIndex + 1;
				mPullDownView.notifyDidMore();
				// Going through WHAT_DID_REFRESH recomputes pageCount from countall before
				// fetching; if countall was never loaded it stays 0 and pageCount becomes 0.
				Message msg = myHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = pageIndex;
				msg.sendToTarget();
			}

		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Subtracting one turns list position 1 into index 0 of diaryList_txl before OpenActivity
		// indexes it.
		pos = pos - 1;
		// 打开子窗口
		OpenActivity(pos);

	}

	/**
	 * Set in onCreate and read by dispatchTouchEvent for every touch on the activity.
	 */
	private GestureDetector gestureDetector;

}
