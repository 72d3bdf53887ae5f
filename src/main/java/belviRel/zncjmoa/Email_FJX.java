/*
 * Shows a paged list of the signed-in user's sent mail, fetched over SOAP, and lets a row be
 * opened or deleted. Worker threads build each request, parse the JSON "root" array into String[]
 * rows in bg_diaryList_txl, and post a code to myHandler. myHandler runs on the main thread,
 * copies the rows into diaryList_txl, refreshes MyAdapter and dismisses the progress dialog.
 * Pull-to-refresh resets paging and reloads page 1; scrolling to the bottom advances pageIndex and
 * loads the next page through the same handler path. Deletion goes through a context menu, a
 * separate update call, and then a reload.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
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
import belviRel.util.SharedPrefsUtil;

public class Email_FJX extends Activity implements PullDownView.OnPullDownListener, GestureDetector.OnGestureListener,AdapterView.OnItemClickListener{
	
	/**
	 * Handler message codes. The handler also uses the literals 3 (delete failed), 98 (request
	 * worked but returned no rows) and 99 (exception while loading).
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
	
	private static final int ITEM_MODIFY = Menu.FIRST;
	private static final int ITEM_DELETE = Menu.FIRST + 1;

	private static final int SWIPE_MIN_DISTANCE = 350;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	private PullDownView mPullDownView;
	private ListView mListView;

	TextView showp;

	ListView lvDiary;

	ProgressDialog pd;
	private GestureDetector gestureDetector;

	/**
	 * Rows shown by the adapter, each a six-element array: NBBM, title, time, YJNM, an unused slot
	 * that is always empty here, and recipient. Only the main thread (myHandler, onRefresh)
	 * changes this list.
	 */
	ArrayList<String[]> diaryList_txl = new ArrayList<String[]>();
	/**
	 * Staging list filled by worker threads and appended to diaryList_txl in one step on the main
	 * thread, so the adapter never reads rows while they are being parsed.
	 */
	ArrayList<String[]> bg_diaryList_txl = new ArrayList<String[]>();
	String uno=null;
	String OPID = null;
	/**
	 * Mailbox selector from the intent. "1" swaps the row bullet for a file icon, and the value is
	 * forwarded as YDZT in the count request and to the detail screen.
	 */
	String dbfl = "0"; // 参数数据库
	/**
	 * "1" selects the email_list1 layout with no title bar or back button; any other value gets
	 * the full toolbar.
	 */
	String cllx = "0"; // 参数处理类型
	String TableName = "all";
	String sf;
	String itemId = null;
	private boolean again = true;
	private MyAdapter ba = null;
	private Context context = this;

	private int countall = 0;
	/**
	 * Rows requested per page. It is sent as PRows and used to turn countall into pageCount.
	 */
	private static int PAGESIZE = 20; // 分页间隔

	/**
	 * Page sent as PNum. onRefresh resets it to 1 and each onMore call increments it.
	 */
	private int pageIndex = 1;
	private int pageIndex1 = 1;

	int pageCount = 1; // 总页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//判断是否已经登录
		if ("".equals(LoginServices.GetNBBM()) || LoginServices.GetNBBM()== null || "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent_rs = new Intent(Email_FJX.this, LoginActivity.class);
			startActivity(intent_rs);
			this.finish();
		}else{
		
		Intent intent = this.getIntent();
				uno = SharedPrefsUtil.getValue(this, "CommunityID", "");
				if (intent.hasExtra("dbfl")){
					dbfl = intent.getStringExtra("dbfl");
				}
				if (intent.hasExtra("cllx")){
					cllx = intent.getStringExtra("cllx");
				}
				if (intent.hasExtra("sf")){
					sf = intent
						.getStringExtra("sf");
				}
				OPID = SharedPrefsUtil.getValue(this, "OPID", "");
				ba = new MyAdapter(context);
				// Layout choice has to come before findViewById, because the view IDs used below
				// are looked up in whichever layout was set.
				if (cllx.equals("1")) {
					setContentView(R.layout.email_list1);
				} 
				else {
					setContentView(R.layout.email_list);
					// 添加返回事件
					this.setTitle();
					LinearLayout img = (LinearLayout) findViewById(R.id.one);
					img.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							finish();

						}
					});
					ImageView img_Refresh = (ImageView) this
							.findViewById(R.id.imgRefresh);
					img_Refresh.setVisibility(View.GONE);
				}

		// Cancelable and indeterminate. It stays up until myHandler dismisses it after a load ends
		// with data, no data or an exception.
		pd = ProgressDialog.show(Email_FJX.this, "请稍候", "正在连接服务器...",
				true, true);
		gestureDetector = new GestureDetector(this);

		new View.OnTouchListener() {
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

		// Enables the bottom "more" trigger and turns on auto-fetch, which fires onMore when the
		// list is one item from the end.
		mPullDownView.notifyDidMore();

		// 启用滚动到底部自动加载更多，预加载1项
		mPullDownView.enableAutoFetchMore(true, 1);

		getDiaryList();
	}
	}

	private void setTitle() {
		TextView text = (TextView) findViewById(R.id.dispTitle);
		text.setText("发件箱");
	}

	/**
	 * Expects a row index, already shifted by onItemClick. Row element 3 (YJNM) is sent as both
	 * NBBM and YJNM, together with the fixed state "02" and the current dbfl.
	 */
	private void OpenActivity(int position) {
		Intent intent = new Intent(this,Email_FrameActivity.class);
        
		intent.putExtra("dbfl", dbfl);
		intent.putExtra("NBBM", diaryList_txl.get(position)[3]);
		intent.putExtra("YJNM", diaryList_txl.get(position)[3]);
		intent.putExtra("YDZT", "02");
		 startActivity(intent);
	}

	/**
	 * Reads diaryList_txl directly, so refresh() must be called on the main thread after that list
	 * changes.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		
		public MyAdapter(Context context) {
			this.context = context;
		}

		public MyAdapter(Context contexts, int res) {
			this.context = contexts;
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

			// Shifted by one, matching the shift in onItemClick, so getItem(1) returns row 0.
			return diaryList_txl.get(position - 1);
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void more() {

		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_2line, null);
			}
			// Rows can vanish between layout passes, for example when onRefresh clears the list.
			// In that case a toast is shown and the recycled view is returned unchanged instead of
			// indexing past the end.
			if (diaryList_txl.size() > position) {

				if (dbfl.equals("1")) {
					ImageView bulletImg = (ImageView) convertView
							.findViewById(R.id.bulletImg);
					bulletImg.setImageResource(R.drawable.file_icon);
				}

				TextView tvContent = (TextView) convertView
						.findViewById(R.id.newscontent);
				tvContent.setText(diaryList_txl.get(position)[1]);
				TextView tvHJMC = (TextView) convertView.findViewById(R.id.HJMC);
				String HJMC = diaryList_txl.get(position)[4];
				TextView tvDJSJ = (TextView) convertView.findViewById(R.id.DJSJ);
				String DJSJ = "时间：" + diaryList_txl.get(position)[2];
				tvDJSJ.setText(DJSJ);
				// getDiaryList always fills element 4 with "", so rows it loads take the recipient
				// branch. The red "unread" styling applies only when that element is exactly "0".
				if (HJMC.equals("0")) {
					tvHJMC.setTextColor(getResources().getColor(R.color.red));
					tvDJSJ.setTextColor(getResources().getColor(R.color.red));
					tvHJMC.setText("未读     发件人： " + diaryList_txl.get(position)[5]);
				} else {
					tvHJMC.setText("收件人： "+ diaryList_txl.get(position)[5]);
				}

			} else {

				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}

			return convertView;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row ID is read from a child view tagged "txtID" in the long-pressed item. An empty
		// ID skips the delete entirely.
		final TextView txt = (TextView) menuInfo.targetView
				.findViewWithTag("txtID");
		itemId = txt.getText().toString();
		Log.i("moa", itemId);
		if (!TextUtils.isEmpty(itemId)) {

			switch (item.getItemId()) {

			// Only ITEM_MODIFY starts a deletion. The method returns false whatever item was
			// chosen.
			case ITEM_MODIFY:
				pd = ProgressDialog.show(Email_FJX.this, "请稍候", "正在连接服务器...",
						true, true);
				CommenDelete();
				break;
			}
		}
		return false;
	}

	/**
	 * Loads page pageIndex of PAGESIZE rows, newest first, and appends them. Callers must clear
	 * diaryList_txl themselves to avoid duplicates, as onRefresh does. The staging list is cleared
	 * on the calling thread before the worker starts.
	 */
	public void getDiaryList() {
		if ("".equals(LoginServices.GetNBBM()) || LoginServices.GetNBBM()== null) {
			Intent intent_rs = new Intent(Email_FJX.this, LoginActivity.class);
			startActivity(intent_rs);
		}else{
		bg_diaryList_txl.clear();
		new Thread() {
			public void run() {
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_Mail");
					request.addProperty("Code", "0142");
					// Builds {"root":[{"OrderBy":"djsj desc","PNum":"2","PRows":"20"}]} when
					// pageIndex is 2.
					request.addProperty("Info", "{\"root\":[{\"OrderBy\":\"djsj desc\",\"PNum\":\""
							+ pageIndex + "" + "\",\"PRows\":\"" + PAGESIZE
							+ "" + "\"" + "}]}");
					request.addProperty("SNum", "SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					Log.i("moa", "____________" + request);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					// dotNet and the call's SOAPAction, namespace plus method name, must match the
					// .NET web service, or the arguments are not bound.
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE transport = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					transport.call("http://tempuri.org/"
							+ "Move_Mail", envelope);
					Object result = envelope.getResponse();

					String itemstr = String.valueOf(result);

					// A null response or an empty one, which ksoap2 prints as anyType{}, is
					// reported as no data (98) rather than parsed as JSON.
					if ((null != envelope.getResponse() & !"anyType{}"
							.equalsIgnoreCase(itemstr))) {
						JSONObject jsonresult = new JSONObject(itemstr);
						 Log.i("moa", "____________" +itemstr);
						JSONArray jsonArry = jsonresult.getJSONArray("root");

						if (jsonArry.length() > 0) {
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject childObj = jsonArry.getJSONObject(i);
								// The fifth slot is filled with an empty string, not read from the
								// response. getView still reads it.
								String[] row = { // 依次为NBBM、标题、时间、YJNM、HJMC（空）、JSYH
										childObj.getString("NBBM").toString(),
										childObj.getString("YJBT").toString(),
										childObj.getString("DJSJ").toString(),
										childObj.getString("YJNM").toString(),
										"",
										childObj.getString("JSYH").toString() };
								bg_diaryList_txl.add(row);
							}

							myHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA); // 发送查询结果
						} else {
							myHandler.sendEmptyMessage(98);// NODATA
						}

					} else {

						myHandler.sendEmptyMessage(98);// NODATA

					}

				} catch (Exception e) {
					// Any network, SOAP or JSON failure, including a missing key in one row, ends
					// the whole page with code 99. Rows parsed before the failure stay in the
					// staging list until its next clear.
					myHandler.sendEmptyMessage(99);// 异常

					again = true;
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();
		}
	}

	/**
	 * Asks for the total row count for mailbox dbfl (code 0101). On success it stores countall and
	 * posts WHAT_DID_REFRESH, which computes pageCount and then loads the current page.
	 */
	public void getDiaryList_count() {

		new Thread() {
			public void run() {
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_Mail");
					request.addProperty("Code", "0101");
					request.addProperty("Info", "{\"root\":[{\"YDZT\":\""
							+ dbfl + "\"}]}");
					request.addProperty("SNum", "SNUM_PLACEHOLDER");
					request.addProperty("yhnm", LoginServices.GetNBBM());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE transport = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					transport.call("http://tempuri.org/"
							+ "Move_Mail", envelope);
					Object result = envelope.getResponse();

					String itemstr = String.valueOf(result);

					Log.i("moa", "---------" + itemstr);
					if ((null != itemstr & !"anyType{}".equalsIgnoreCase(itemstr))) {
						JSONObject jsonresult = new JSONObject(itemstr);

						JSONArray jsonArry = jsonresult.getJSONArray("root");

						if (jsonArry.length() > 0) {

							JSONObject childObj = jsonArry.getJSONObject(0);

							if (childObj.has("RCOUNT")) {
								// A non-numeric RCOUNT throws NumberFormatException and is
								// reported as code 99.
								countall = Integer.parseInt(childObj
										.getString("RCOUNT"));
								myHandler.sendEmptyMessage(WHAT_DID_REFRESH); // 发送查询结果
							} else {
								myHandler.sendEmptyMessage(98);// NODATA
							}
						}else {
							myHandler.sendEmptyMessage(98);// NODATA
						}

					} else {
						myHandler.sendEmptyMessage(98);// NODATA

					}

				} catch (Exception e) {
					myHandler.sendEmptyMessage(99);// 异常
					System.out.println("失败！");
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Created while the activity is built on the main thread, so every message from the worker
	 * threads runs here on the UI thread. That is what makes touching the views and diaryList_txl
	 * here allowed.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				diaryList_txl.addAll(bg_diaryList_txl);
				ba.refresh();
				mPullDownView.notifyDidMore();
				pd.dismiss();
				break;
			case WHAT_DID_REFRESH:
				// Ceiling division. For countall 45 with PAGESIZE 20, 45 % 20 = 5, so pageCount =
				// 2 + 1 = 3. For 40 it is exactly 2.
				if (countall % PAGESIZE == 0)
					pageCount = countall / PAGESIZE;
				else {
					pageCount = countall / PAGESIZE + 1;
				}
				getDiaryList();
				break;
			// Despite its name, this code signals a successful delete. The current page is
			// reloaded and appended to the rows already shown.
			case WHAT_DID_MORE:
				pd.dismiss();
				getDiaryList();
				Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 删除失败
				pd.dismiss();
				Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
				break;
			// Dismisses the dialog and redraws with whatever rows are already present. Nothing is
			// removed on a no-data reply.
			case 98: // 成功未找到数据

			pd.dismiss();
			ba.refresh();
			Toast.makeText(context, "没有数据！",
					Toast.LENGTH_SHORT).show();
			break;
			case 99: // 异常不能连接服务

				pd.dismiss();

				Toast.makeText(context, "出现了异常,请稍候再试或联系管理员！",
					Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the gesture detector reports a handled gesture, the event is turned into a cancel
		// before normal dispatch, so child views see their touch sequence aborted.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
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
	 * Deletes itemId through the update method (code 2102), sending the CommunityID value as yhnm.
	 * The reply text "true" posts WHAT_DID_MORE; any other reply posts 3. An exception is only
	 * printed, and no message is sent.
	 */
	private void CommenDelete() {

		new Thread() {
			public void run() {
				// Gives the worker thread a Looper. The code that follows does not start the loop.
				Looper.prepare();
				try {
					SoapObject request = new SoapObject(
							"http://tempuri.org/", "Move_Update");
					request.addProperty("Code", "2102");
					request.addProperty("Info", "{\"root\":[{\"ID\":\""
							+ itemId + "\"}]}");
					request.addProperty("SNum", "SNUM_PLACEHOLDER");
					request.addProperty("yhnm", uno);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE transport = new HttpTransportSE(
							"http://oa.example/WebServer/MobileService/DBHelperOra.asmx");
					transport.call("http://tempuri.org/"
							+ "Move_Update", envelope);
					Object result = envelope.getResponse();

					String itemstr = String.valueOf(result);
					if (itemstr != "null") {
						if (itemstr.equals("true")) {
							myHandler.sendEmptyMessage(WHAT_DID_MORE);
						} else {
							myHandler.sendEmptyMessage(3);

						}

					} else {
						myHandler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Shifts the list position down by one before indexing rows, so position 1 opens row 0.
		OpenActivity(position - 1);
	}

	@Override
	//Pulldown刷新请求成功后的行为
	public void onRefresh() {
		// Clearing and redrawing on the main thread empties the list at once. The reload then
		// starts fresh instead of appending to the old rows.
		diaryList_txl.clear(); // 在主线程清空并通知列表
		ba.refresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The fixed two-second pause before finishing the pull animation and reloading
					// runs on a background thread, so the UI stays responsive.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPullDownView.RefreshComplete();
	
				// Paging restarts at page 1. getDiaryList is then called from this background
				// thread, so its staging clear and worker start happen there.
				countall = 0;
				pageIndex = 1;
				pageCount = 1;
				bg_diaryList_txl.clear();
				getDiaryList();
			}
		}).start();
	}

	@Override
	//Pulldown加载更多请求成功后的行为
	public void onMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The next page is requested through WHAT_DID_REFRESH. The handler recomputes
				// pageCount from the current countall and then calls getDiaryList, which appends
				// the new page.
				pageIndex++;
				Message msg = myHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = pageIndex;
				msg.sendToTarget();
			}
		}).start();
	}
}
