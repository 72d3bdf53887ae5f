/*
 * Shows a paged keyword search over documents fetched from a SOAP web service, and opens the right
 * detail screen when a row is tapped. getDiaryList builds a JSON query from the keyword box and
 * the current page, calls the service on a worker thread, and parses each result into a six-field
 * String[] row in bg_diaryList_txl. It then posts message 0 to myHandler, which appends those rows
 * to diaryList_txl on the main thread and refreshes MyAdapter. Refresh (the button or a pull-down)
 * resets the paging state and reloads page 1; onMore bumps pageIndex and posts message 1, whose
 * handler recomputes pageCount from countall and fetches that page.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SearchActivity extends Activity implements PullDownView.OnPullDownListener,GestureDetector.OnGestureListener,AdapterView.OnItemClickListener{
	private GestureDetector gestureDetector;
	private static final int SWIPE_MIN_DISTANCE = 400;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	ListView lvDiary;
	ProgressDialog pd;
	/**
	 * Rows shown by MyAdapter; each holds NBBM, WJBT, DJSJ, HJMC, JLNM, BMMC at indices 0 to 5, in
	 * the order getDiaryList parses them. It is changed only on the main thread, through myHandler
	 * or the refresh paths.
	 */
	ArrayList<String[]> diaryList_txl = new ArrayList<String[]>();
	/**
	 * Staging list that the worker thread fills with one page of rows; myHandler case 0 copies it
	 * into diaryList_txl, so it must be complete before message 0 is sent.
	 */
	ArrayList<String[]> bg_diaryList_txl = new ArrayList<String[]>();
	String uno=null;
	/**
	 * Sent as the dbfl value only by the count request; the page request sends its own fixed dbfl
	 * value.
	 */
	String dbfl="02";
	String TableName="all";
	String wjbt="";//检索关键字
	/**
	 * A value of "1", from the launching intent, selects the alternate layout, which has no title
	 * text or back button wiring.
	 */
	String cllx="0";
	private MyAdapter ba = null;// 建立适配器
	private Context context = this;
	/**
	 * Rows per page; sent as PRows and used to turn countall into pageCount.
	 */
	private static int PAGESIZE = 20;
	ImageView gofirst;// 首页
	ImageView goprevious;// 上一页
	ImageView gonext;//下一页
	ImageView golast;// 尾页
	private boolean again = true;
	/**
	 * Total matching rows reported by getDiaryList_count through ROWCOUNT; zero until that call
	 * succeeds.
	 */
	private int countall=0;
	/**
	 * One-based page number sent as PNum; refresh resets it to 1 and onMore raises it by one
	 * before each extra fetch.
	 */
	private int pageIndex=1;
	private int pageIndex1=1;
    int pageCount=1;
    TextView showp;
    private PullDownView mPullDownView;
    private ListView mListView;
	/**
	 * Runs setup only when LoginServices.GetNBBM() returns something other than null, the empty
	 * string or the fixed code below; otherwise it sends the user to LoginActivity and closes this
	 * screen.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (!"".equals(LoginServices.GetNBBM()) && LoginServices.GetNBBM()!=null && !"00000-000-0000-0000-000".equals(LoginServices.GetNBBM())){
    	  Intent intent = this.getIntent();
          uno = intent.getStringExtra("uno");
          // Intent extras are optional; without them cllx stays "0" and TableName stays "all".
          if (intent.hasExtra("cllx")){
        	  cllx= intent.getStringExtra("cllx");
          }
          if (intent.hasExtra("TableName")){
        	  TableName= intent.getStringExtra("TableName");
          }
          ba = new MyAdapter(context);// 建立适配器
          if ("1".equals(cllx)){
        	  setContentView(R.layout.general_searchlist1);//初始化加载背景页面
              ImageView imgb = (ImageView) findViewById(R.id.imgRefresh);
              imgb.setOnClickListener(new View.OnClickListener() {
  				public void onClick(View v) {
  					pd = ProgressDialog.show(SearchActivity.this, "请稍候", "正在刷新...",true, true);
  					// The paging state and both lists are reset before fetching, so page 1
  					// replaces the old results instead of being appended to them.
  					countall = 0; 
  						pageIndex = 1;
  						pageCount = 1;
  						diaryList_txl.clear();
  						bg_diaryList_txl.clear();
  						getDiaryList();
  				}
  			});
          }else{
              setContentView(R.layout.general_searchlist);//初始化加载背景页面
              setTitle();//设置标题栏
              ImageView img = (ImageView) findViewById(R.id.imgBack);
              // The back button is hidden, but its click handler is still set to finish the
              // activity.
              img.setVisibility(View.GONE);
              img.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					finish();
    				}
    			});
              ImageView imgb = (ImageView) findViewById(R.id.imgRefresh);
              imgb.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				pd = ProgressDialog.show(SearchActivity.this, "请稍候", "正在刷新...",true, true);
    				countall = 0; 
    					pageIndex = 1;
    					pageCount = 1;
    					diaryList_txl.clear();
    					bg_diaryList_txl.clear();
    					getDiaryList();
    			}
    		});
          }
          gestureDetector = new GestureDetector(this); 
          new View.OnTouchListener() {
       		@Override
       		public boolean onTouch(View v, MotionEvent event) {
       			 if(gestureDetector.onTouchEvent(event))
                        return true;
                    else
                        return false;
       		}
       	};
       	ba = new MyAdapter(context);// 建立适配器
        // The list lives inside a PullDownView with this activity as its listener, so onRefresh
        // and onMore are driven by the view's pull gestures.
        mPullDownView = (PullDownView) findViewById(R.id.news_list);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();	
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(ba);
        mPullDownView.notifyDidMore();
        mPullDownView.enableAutoFetchMore(true,1);
        ba.refresh();
     }else{
   	  	// Without a valid login code, LoginActivity is started and this activity finishes; the
   	  	// return skips the rest of setup.
   	  	Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			return;
   	}
    }
	
	//设置标题栏
	private void setTitle() {
		TextView dispTitle = (TextView) findViewById(R.id.dispTitle);
		dispTitle.setText("文件检索");
	}

	// 点击打开
	private void OpenActivity(int position) {
		Intent intent;
		String tableName = diaryList_txl.get(position)[5];//表名
		if (tableName.equalsIgnoreCase("ZHBG_SWGL_JBXX") ){
			intent = new Intent(this, ShouwenFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_BMSW_JBXX") ){
			intent = new Intent(this, ShouwenFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_XZFW_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_BMFW_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_QSBG_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_HYS_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_ZHYB_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_HYYT_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_DWHYJY_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_XWHYJY_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_HYJY_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_YJTZ_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_XZXX_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_XFGL_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_GGTZ_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_YZGL_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_JDGL_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_XXJB_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_SBZL_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else if (tableName.equalsIgnoreCase("GGZY_GZZD_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("GGZY_BGZL_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("GGZY_BSZN_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_DZQK_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("GGZY_PXZL_JBXX")){
			intent = new Intent(this, MsgFrameActivity.class);
		}else if (tableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")){
			intent = new Intent(this, ZYDH_FrameActivity.class);
		}else{
			Toast.makeText(getApplicationContext(), "该子模块尚未开通", Toast.LENGTH_SHORT).show();
			return;
		}

		// The NBBM extra carries column 4, which holds the JLNM field from the response, and the
		// BMMC extra carries column 5, the same table name used for routing.
		intent.putExtra("uno", uno);
		intent.putExtra("WJBT", diaryList_txl.get(position)[1]);
		intent.putExtra("NBBM", diaryList_txl.get(position)[4]);
		intent.putExtra("BMMC",diaryList_txl.get(position)[5]);// 给intent赋值
		startActivity(intent);
	}

	public void getDiaryList() {
		 // The keyword is read on the main thread, before the worker starts, so the thread only
		 // uses the captured wjbt string.
		 bg_diaryList_txl.clear();
		 EditText edt =(EditText) findViewById(R.id.keywords);
		 wjbt=String.valueOf(edt.getText());
		new Thread() {
			@Override
			public void run() {
				try {
					String Code = "0102";
					// JSONObject.quote escapes the keyword into a valid JSON string. With
					// pageIndex 2 and PAGESIZE 20, the request asks for PNum "2" and PRows "20"
					// with the fixed dbfl value.
					String Info = "{\"root\":[{\"dbfl\":\"100\",\"PNum\":\""+pageIndex+"\""+ ",\"PRows\":\""+ PAGESIZE+ "\",\"wjbt\":" + JSONObject.quote(wjbt)+ "}]}";
					String SNum = "YOUR_SERVICE_KEY";
					String yhnm=LoginServices.GetNBBM();
					final String sp_name = "http://tempuri.org/";
					final String sp_method = "Move_GetDate";
					final String sp_url = "http://oa-server.example/WebServer/MobileService/DBHelperOra.asmx";
					SoapObject request = new SoapObject(sp_name,sp_method);
					request.addProperty("Code", Code);
					request.addProperty("Info", Info);
					request.addProperty("SNum", SNum);
					request.addProperty("yhnm", yhnm);
					Log.i("待办", "待办-------------------"+request);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE(sp_url);
					ht.call(sp_name+ sp_method, envelope);
					Object response = envelope.getResponse();
					String reStr = response.toString();
					boolean hasResponse = null != envelope.getResponse();
					// A reply whose text is anyType{} means no result: no rows are parsed and no
					// message is sent, so the list stays as it was.
					boolean hasResult = !"anyType{}".equalsIgnoreCase(reStr);
					hasResponse &= hasResult;
					if (hasResponse) {
						// The staging list is cleared again right before parsing, so only this
						// reply's rows are handed to myHandler.
						bg_diaryList_txl.clear();
						JSONObject json = new JSONObject(reStr);
						JSONArray list = json.getJSONArray("root");
						if (list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = list.getJSONObject(i);
								// Each JSON object must carry all six keys; a missing key makes
								// getString throw, and the catch below drops the whole page.
								String[] currNews = new String[] {
										obj.getString("NBBM").toString(),
										obj.getString("WJBT").toString(),
										obj.getString("DJSJ").toString(),
										obj.getString("HJMC").toString(),
										obj.getString("JLNM").toString(),
										obj.getString("BMMC").toString()};
								bg_diaryList_txl.add(currNews);
							}
						}
						// Message 0 is sent even when the root array is empty; in that case
						// nothing is appended, but the pull-down view is still told the fetch is
						// done.
						myHandler.sendEmptyMessage(0);
					}
					// The progress dialog from a refresh is closed on both the success and the
					// failure path.
					if (pd != null) {
						pd.dismiss();
					}
				} catch (Exception ex) {
					again = true;
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		}.start();
	}
	
	public void getDiaryList_count() {
		// Clears the total before the request, so a failed call leaves countall at zero.
		countall = 0;
		EditText edt =(EditText) findViewById(R.id.keywords);
		 wjbt=String.valueOf(edt.getText());
		new Thread() {
			@Override
			public void run() {
				try {
					// Asks the service for a row count matching the same keyword. Only the
					// ROWCOUNT of the first object in the root array is used.
					String Code = "0101";
					String Info = "{\"root\":[{\"dbfl\":\""+dbfl+"\",\"wjbt\":"
								+JSONObject.quote(wjbt)+"}]}";
					String SNum = "YOUR_SERVICE_KEY";
					String yhnm=LoginServices.GetNBBM();
					final String sp_name = "http://tempuri.org/";
					final String sp_method = "Move_GetDate";
					final String sp_url = "http://oa-server.example/WebServer/MobileService/DBHelperOra.asmx";
					SoapObject request = new SoapObject(sp_name, sp_method);
					request.addProperty("Code", Code);
					request.addProperty("Info", Info);
					request.addProperty("SNum", SNum);
					request.addProperty("yhnm", yhnm);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					HttpTransportSE ht = new HttpTransportSE(sp_url);
					ht.call(sp_name+ sp_method, envelope);
					Object response = envelope.getResponse();
					String reStr = String.valueOf(response);
					Log.i("moa", "moa-------------------"+reStr);
					if (reStr != null && !"anyType{}".equalsIgnoreCase(reStr)) {

						JSONObject json = new JSONObject(reStr);
						JSONArray list = json.getJSONArray("root");
						if (list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = list.getJSONObject(i);
								// The loop always stops after the first object. When that object
								// has no ROWCOUNT, no message is sent and no page is fetched.
								if (obj.has("ROWCOUNT")) {
									countall = Integer.parseInt(obj
											.getString("ROWCOUNT"));
									// Message 1 makes myHandler derive pageCount and then load the
									// page at the current pageIndex.
									myHandler.sendEmptyMessage(1);
								}
								break;
							}
						}
					}
				} catch (Exception ex) {
					System.out.println("失败！");
					System.out.println(ex);   
					ex.printStackTrace();  
				}
				if (pd != null) {
					pd.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Runs on the main thread, so diaryList_txl and the adapter are changed only here, and not
	 * from the worker threads.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 追加已加载的数据
				diaryList_txl.addAll(bg_diaryList_txl);
				ba.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			case 1:// 加载更多
				// pageCount is the ceiling of countall divided by PAGESIZE. For 45 rows, 45 % 20 =
				// 5, so 45 / 20 + 1 = 3 pages; for 40 rows, 2 pages; for 0 rows, 0 pages.
				if (countall % PAGESIZE == 0) {
					pageCount = countall / PAGESIZE;
				} else {
					pageCount = countall / PAGESIZE + 1;
				}
				// Case 1 always ends in a fetch of the page at pageIndex, whether it came from the
				// count call or from onMore.
				getDiaryList();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// When the gesture detector reports the event as handled, the event is changed to
		// ACTION_CANCEL before it is passed on, so child views see a cancelled touch.
		if(gestureDetector.onTouchEvent(ev)){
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
	 * Adapter reading diaryList_txl directly, so it must be notified after every change to that
	 * list.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		
		public MyAdapter(Context context) {
			this.context = context;
		}
		
		public MyAdapter(Context context, int resource) {
			this.context = context;
		}

		public void refresh(){
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return diaryList_txl.size();
		}

		@Override
		public Object getItem(int position) {
			return diaryList_txl.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public void more(){
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){  
				// The row layout is inflated only when there is no recycled view; recycled views
				// are refilled below.
				convertView = getLayoutInflater().inflate(R.layout.list_item_2line, null);  
			}
			// A position beyond the list's size shows a toast instead of filling the row, and the
			// view is returned unchanged.
			if(diaryList_txl.size()>position){
				TextView newscontent=(TextView)convertView.findViewById(R.id.newscontent);
				String WJBT = diaryList_txl.get(position)[1];// 标题
				newscontent.setText(WJBT);
				TextView HJMC=(TextView)convertView.findViewById(R.id.HJMC);
				String HJMC_Info= diaryList_txl.get(position)[3];
				HJMC.setText("["+HJMC_Info+"]");
				TextView DJSJ=(TextView)convertView.findViewById(R.id.DJSJ);
				String DJSJ_Info= diaryList_txl.get(position)[2];//时间
				// Only the text before the first space of DJSJ is shown; for example "A B"
				// displays "A".
				DJSJ.setText(DJSJ_Info.substring(0,DJSJ_Info.indexOf(" ")));
			}else{
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is shifted down by one, so list position 1 opens row 0 of
		// diaryList_txl.
		int truePosition =position-1;
		OpenActivity(truePosition);
	}

	@Override
	public void onRefresh() {
		// Clearing at once empties the visible list before the reload starts.
		diaryList_txl.clear();
		ba.refresh();
		new Thread(new Runnable() {
			public void run() {
			try {
			// Waits two seconds on a background thread before ending the pull-down animation and
			// reloading page 1 with reset counters.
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
			public void run() {
			try {
			Thread.sleep(2000);
			} catch (InterruptedException e) {
			e.printStackTrace();
			}
			// Advances to the next page, then posts message 1, so myHandler recomputes pageCount
			// and fetches that page; the page number also rides along in msg.obj.
			pageIndex=pageIndex+1;
			Message msg = myHandler.obtainMessage(1);
			msg.obj = pageIndex;
			msg.sendToTarget();
			}
			}).start();
	}
	
}
