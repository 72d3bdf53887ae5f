/*
 * Shows either a three-tile dashboard or a pull-to-refresh list of records, chosen by the cllx
 * extra. Users whose NBBM code is blank, null or a fixed default value are first sent to
 * LoginActivity. Rows are String arrays in diaryList_txl, drawn by the inner adapter. Clicking a
 * row runs a table-name lookup that picks the next activity and passes row fields as extras. Pull
 * refresh and load-more run on short-lived worker threads that sleep, then reset or advance the
 * paging counters and post codes to myHandler, which does the UI work on the main thread. Rows
 * staged in bg_diaryList_txl reach the shown list only when myHandler receives WHAT_DID_LOAD_DATA.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import belviRel.services.LoginServices;
import belviRel.util.PullDownView;

/**
 * The activity is its own pull listener, gesture listener and item-click listener, so
 * PullDownView, the GestureDetector and the ListView all call back into the methods below.
 */
public class PDF_FrameActivity extends Activity implements PullDownView.OnPullDownListener,GestureDetector.OnGestureListener,AdapterView.OnItemClickListener {
	/**
	 * Message codes for myHandler: WHAT_DID_LOAD_DATA moves staged rows into the list, and
	 * WHAT_DID_REFRESH recomputes pageCount.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	private static final int SWIPE_MIN_DISTANCE = 350;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureDetector;
	/**
	 * COUNTLIST makes myHandler fill the dashboard, and TOASTSHOW only dismisses the progress
	 * dialog.
	 */
	private static final int COUNTLIST = 3;
	private static final int TOASTSHOW = 4;
	private static final int NONEWS = 5;
	private static final int UPDATE_SUCCESS = 6;
	private static final int UPDATE_FAIL = 7;
	private static final int NO_DATA = 8;
	ListView  lvDiary;
	ProgressDialog pd;
	TextView showp;
	/**
	 * Rows on screen, each a String array read by index: 1 title, 2 date-time, 4 code, 5 table
	 * name, 6 DXNM, 7 status text.
	 */
	ArrayList<String[]> diaryList_txl = new ArrayList<String[]>();
	/**
	 * Staging rows, appended to diaryList_txl when WHAT_DID_LOAD_DATA arrives and cleared by
	 * onRefresh.
	 */
	ArrayList<String[]> bg_diaryList_txl = new ArrayList<String[]>();
	/**
	 * uno is forwarded unchanged to the activities launched from the dashboard tiles and from list
	 * rows.
	 */
	String uno = null;
	/**
	 * These are the defaults when the starting intent lacks the extra. With dbfl and TableName at
	 * "all", the title comes from dbfl. cllx "0" picks the list layout; only "1" picks the
	 * dashboard.
	 */
	String dbfl ="all";
	String cllx ="0";
	String TableName="all";
	private boolean again = true;

	private MyAdapter ba = null;

	private Context context = this;// 获取主Activity的上下文环境

	/**
	 * Page size used to turn countall into pageCount.
	 */
	private static int PAGESIZE = 20;

	/**
	 * countall is the total record count, pageIndex the page last asked for, and pageCount the
	 * derived number of pages; a refresh resets all three.
	 */
	private int countall = 0;
	private int pageIndex = 1;
	private int pageIndex1 = 1;
	int pageCount =1;
	
	/**
	 * Dashboard labels and counts read by showDashboard; in dashboard mode, refresh and load-more
	 * blank the two counts.
	 */
	private String xxfw = "";
	private String ggtz = "";
	private String mzhy = "";
	private String count_xxfw = "";
	private String count_ggtz = "";

	private PullDownView mPullDownView;
	private ListView mListView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check is null-safe because "".equals runs first. On any failed check the activity
		// hands off to LoginActivity and finishes without building any UI.
		if ("".equals(LoginServices.GetNBBM())
				|| LoginServices.GetNBBM() == null
				|| "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
            finish();
		}else {
		Intent intent = getIntent();
		uno = intent.getStringExtra("uno");
		// Each extra overrides its field only when present, so an intent without it keeps the
		// initial value.
		if(intent.hasExtra("dbfl")){
			dbfl = intent.getStringExtra("dbfl");
		}

		if(intent.hasExtra("cllx")){
			cllx =intent.getStringExtra("cllx");
		}
		if(intent.hasExtra("TableName")){
			TableName =intent.getStringExtra("TableName");
		}
		Log.i("TableName","TableName1------------" + TableName);
		// cllx "1" builds the dashboard: two tiles reopen this activity in list mode for one
		// table, and the third opens TableAllList_ManageActivity.
		if("1".equals(cllx)){
		setContentView(R.layout.daibanshiyi);
		LinearLayout xxfw = (LinearLayout) findViewById(R.id.main_xxfw);
		xxfw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Reopens this same class with no cllx extra, so the new instance takes the list
				// branch and shows the title for the given table.
				i.setClass(PDF_FrameActivity.this, PDF_FrameActivity.class);
				i.putExtra("uno", uno);
				i.putExtra("dbfl", "100");
				i.putExtra("TableName", "ZHBG_XZFW_JBXX");
				startActivity(i);
			}
		});

		LinearLayout xxgg = (LinearLayout) findViewById(R.id.main_xxgg);
		xxgg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(PDF_FrameActivity.this, PDF_FrameActivity.class);
				i.putExtra("uno", uno);
				i.putExtra("dbfl", "100");
				i.putExtra("TableName", "ZHBG_GGTZ_JBXX");
				startActivity(i);
			}
		});

		LinearLayout xxtz = (LinearLayout) findViewById(R.id.main_xxtz);
		xxtz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(PDF_FrameActivity.this, TableAllList_ManageActivity.class);
				i.putExtra("uno", uno);
				i.putExtra("dbfl", "02");
				i.putExtra("cllx", "2");
				i.putExtra("TableName", "ZHBG_HYS_JBXX");//表名
				startActivity(i);
			}
		});
	}
		else{
			// Any other cllx shows the list layout. setTitle must run after setContentView because
			// it looks up the title view in that layout.
			setContentView(R.layout.general_list);
			setTitle();
			LinearLayout img = (LinearLayout) findViewById(R.id.one);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			LinearLayout imgb = (LinearLayout) findViewById(R.id.san);
			imgb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The refresh button shows a cancelable dialog, resets paging to page one,
					// empties the list and posts 98, which dismisses that dialog and shows the
					// no-data toast.
					pd = ProgressDialog.show(PDF_FrameActivity.this, "请稍候",
							"正在刷新...", true, true);
					countall = 0;
					pageIndex = 1;
					pageCount = 1;
					diaryList_txl.clear();
					ba.refresh();
					myHandler.sendEmptyMessage(98);
				}
			});
		}
			// Both layouts reach this point. The dialog shown here stays until a handler case
			// dismisses it, which the 98 posted at the end does right away.
			pd = ProgressDialog.show(this, "请稍候", "正在连接服务器...", true, true);
			// The detector is used by dispatchTouchEvent, which runs every touch through it.
			gestureDetector = new GestureDetector(this);
			new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};

			ba = new MyAdapter(context);// 自定义adapter

			mPullDownView = (PullDownView) findViewById(R.id.news_list);

			mPullDownView.setOnPullDownListener(this);

			// The ListView comes from the PullDownView, and row clicks return to onItemClick with
			// the shifted position explained there.
			mListView = mPullDownView.getListView();
			// 不显示ListView的分隔线
			mListView.setDivider(null);
			//获取ListView选中的某一项
		    mListView.setOnItemClickListener(this);

           //绑定自定义的adapter
			mListView.setAdapter(ba);

			mPullDownView.notifyDidMore(); // 通知更多

			mPullDownView.enableAutoFetchMore(true, 1); // 打开自动填充
			myHandler.sendEmptyMessage(98);

		}
	}
	/**
	 * While TableName is "all", the title depends on dbfl alone; otherwise the table name alone
	 * decides. Matching ignores case, and any unlisted value gets the not-yet-open text.
	 */
	private void setTitle(){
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
			}else if (dbfl.equalsIgnoreCase("06")) {
				txtTitle.setText("外出报备");
			} else {
				txtTitle.setText("尚未开通");
			}
		}else {
			if (TableName.equalsIgnoreCase("ZHBG_QJSP_123")) {
				txtTitle.setText("发文管理");
			}else if (TableName.equalsIgnoreCase("ZHBG_BMFW_JBXX")) {
				txtTitle.setText("部门发文");
			}else if (TableName.equalsIgnoreCase("ZHBG_SWGL_JBXX")) {
				txtTitle.setText("收文管理");
			}else if (TableName.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
				txtTitle.setText("部门收文");
			}else if (TableName.equalsIgnoreCase("ZHBG_QSBG_JBXX")) {
				txtTitle.setText("请示报告");
			}else if (TableName.equalsIgnoreCase("ZHBG_HYS_JBXX")) {
				txtTitle.setText("会议申请");
			}else if (TableName.equalsIgnoreCase("ZHBG_ZHYB_JBXX")) {
				txtTitle.setText("每周会议");
			}else if (TableName.equalsIgnoreCase("ZHBG_HYYT_JBXX")) {
				txtTitle.setText("会议议题");
			}else if (TableName.equalsIgnoreCase("ZHBG_DWHYJY_JBXX")) {
				txtTitle.setText("党委常委会纪要");
			}else if (TableName.equalsIgnoreCase("ZHBG_XWHYJY_JBXX")) {
				txtTitle.setText("校务会议纪要");
			}else if (TableName.equalsIgnoreCase("ZHBG_HYJY_JBXX")) {
				txtTitle.setText("其他会议纪要");
			}else if (TableName.equalsIgnoreCase("ZHBG_YJTZ_JBXX")) {
				txtTitle.setText("议决通知");
			}else if (TableName.equalsIgnoreCase("ZHBG_XZXX_JBXX")) {
				txtTitle.setText("学校信箱");
			}else if (TableName.equalsIgnoreCase("ZHBG_XFGL_JBXX")) {
				txtTitle.setText("信访管理");
			}else if (TableName.equalsIgnoreCase("ZHBG_GGTZ_JBXX")) {
				txtTitle.setText("公告通知");
			}else if (TableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")) {
				txtTitle.setText("工作督办");
			}else if (TableName.equalsIgnoreCase("ZHBG_YZGL_JBXX")) {
				txtTitle.setText("章证管理");
			}else if (TableName.equalsIgnoreCase("ZHBG_JDGL_JBXX")) {
				txtTitle.setText("接待管理");
			}else if (TableName.equalsIgnoreCase("ZHBG_XXJB_JBXX")) {
				txtTitle.setText("信息简报");
			}else if (TableName.equalsIgnoreCase("ZHBG_SBZL_JBXX")) {
				txtTitle.setText("资料报送");
			}else if (TableName.equalsIgnoreCase("GGZY_GZZD_JBXX")) {
				txtTitle.setText("规章制度");
			}else if (TableName.equalsIgnoreCase("GGZY_BGZL_JBXX")) {
				txtTitle.setText("学校文件");
			}else if (TableName.equalsIgnoreCase("GGZY_BSZN_JBXX")) {
				txtTitle.setText("办事指南");
			}else if (TableName.equalsIgnoreCase("ZHBG_DZQK_JBXX")) {
				txtTitle.setText("电子期刊");
			}else if (TableName.equalsIgnoreCase("GGZY_PXZL_JBXX")) {
				txtTitle.setText("培训资料");
			}else if (TableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")) {
				txtTitle.setText("外出报备");
			}else if (TableName.equalsIgnoreCase("GRBG_GRBG_GRSC")) {
				txtTitle.setText("我的收藏");
			}else {
				txtTitle.setText("尚未开通");
			}
		}
	}
	/**
	 * Opens the record at list index i, which must be within diaryList_txl. Column 5 names its
	 * table, and that picks the detail activity; several tables share MsgFrameActivity or
	 * ZYDH_FrameActivity. For example, a row whose column 5 is zhbg_ggtz_jbxx also opens
	 * ZYDH_FrameActivity.
	 */
	private void OpenActivity(int i){
		String tableName = diaryList_txl.get(i)[5];
		Intent intent = null;
		if (tableName.equalsIgnoreCase("ZHBG_QJSP_123")) {
			intent = new Intent(this, Read_PDFView.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_BMSW_JBXX")) {
			intent = new Intent(this,ShouwenFrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_XZFW_JBXX")) {
			intent = new Intent(this,MsgFrameActivity.class);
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
			intent = new Intent(this,ZYDH_FrameActivity.class);
		} else if (tableName.equalsIgnoreCase("ZHBG_DCDB_JBXX")) {
			intent = new Intent(this,ZYDH_FrameActivity.class);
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
		} else if (tableName.equalsIgnoreCase("ZHBG_QJSP_JBXX")) {
			intent = new Intent(this, ZYDH_FrameActivity.class);
		} else{
			// An unknown table opens nothing after the toast.
			Toast.makeText(getApplicationContext(), "该子模块尚未开通", Toast.LENGTH_SHORT).show();
			return;
		}
			// Extras sent are the user number and category, plus DXNM, WJBT, NBBM and BMMC from
			// row columns 6, 1, 4 and 5. BMMC repeats the table name used for the choice.
			intent.putExtra("uno", uno);
			intent.putExtra("dbfl", dbfl);
			intent.putExtra("DXNM", diaryList_txl.get(i)[6]);
			intent.putExtra("WJBT", diaryList_txl.get(i)[1]);
			intent.putExtra("NBBM", diaryList_txl.get(i)[4]);//编码
			intent.putExtra("BMMC", diaryList_txl.get(i)[5]);//表名称
			startActivity(intent);
	}
	/**
	 * If the detector reports a touch as handled, the event becomes ACTION_CANCEL before normal
	 * dispatch, so views do not also act on it. The gesture callbacks below all return false or
	 * nothing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returning false here and in the other callbacks leaves every gesture to normal view
	 * handling.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
             Log.d("maintab","maintab_MainActivity------onDestroy");
    }		

	@Override
    protected void onResume() {
       super.onResume();
      Log.d("maintab","maintab_MainActivity------onResume");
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
	 * Pull-to-refresh clears the shown rows at once on the main thread, while the counter reset
	 * happens two seconds later on a worker thread.
	 */
	@Override
	public void onRefresh() {

		diaryList_txl.clear();
		ba.refresh();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The worker waits two seconds before resetting state. The pull view is told
					// the refresh is complete before the paging state is reset.
					Thread.sleep(1 * 2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Counters are reset only after RefreshComplete, and this worker posts nothing to
				// myHandler, so the list stays empty until a WHAT_DID_LOAD_DATA message brings
				// rows.
				mPullDownView.RefreshComplete();
				if ("1".equals(cllx)) {
					count_xxfw = "";
					count_ggtz= "";
				}
				countall = 0;
				pageIndex = 1;
				pageCount =1;
				bg_diaryList_txl.clear();

			}
		}).start();

	}

	/**
	 * Load-more waits two seconds on a worker thread, then advances pageIndex and posts
	 * WHAT_DID_REFRESH so pageCount is recomputed on the main thread.
	 */
	@Override
	public void onMore() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1 * 2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mPullDownView.notifyDidMore();

				// In dashboard mode the counts are blanked, and TOASTSHOW, carrying the page index
				// before the increment, dismisses the progress dialog.
				if ("1".equals(cllx)) {
					count_xxfw = "";
					count_ggtz= "";
					Message msg1 = myHandler.obtainMessage(TOASTSHOW);
					msg1.obj = pageIndex;
					msg1.sendToTarget();
				}
				// pageIndex is advanced on the worker thread before WHAT_DID_REFRESH is posted.
				pageIndex++;
				Message msg = myHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = pageIndex;
				msg.sendToTarget();

			}
		}).start();
	}
	/**
	 * Created in a field initializer on the main thread, so messages posted from the worker
	 * threads are handled there, where UI changes are made.
	 */
	Handler myHandler = new Handler() {
		@Override  
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case WHAT_DID_LOAD_DATA: 
				// Appends rather than replaces, so rows already shown are kept. bg_diaryList_txl
				// itself is not cleared here.
				diaryList_txl.addAll(bg_diaryList_txl);  
				ba.notifyDataSetChanged();//通知ListView，adapter的数据更新了  
				mPullDownView.notifyDidMore();//通知mPullDownView，数据更新了  
				pd.dismiss();
			break;

			case WHAT_DID_REFRESH:
				// Rounds up. countall 45 gives 45 % 20 = 5, so pageCount = 2 + 1 = 3; countall 40
				// gives exactly 2, and 0 gives 0.
				if (countall % PAGESIZE == 0) {
					pageCount = countall / PAGESIZE;
				} else {
					pageCount = countall / PAGESIZE + 1;
				}
			break;
			case COUNTLIST:
				showDashboard();  
				pd.dismiss();
			break; 
			
			case TOASTSHOW:
				pd.dismiss();
			break;			
						
			// 98 and 99 both dismiss the dialog: 98 reports an empty result and 99 a failure.
			case 98:  
				pd.dismiss();
	            Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
				break;
			case 99:  
				pd.dismiss();
				Toast.makeText(context, "出现了异常,请稍候再试或联系管理员！", Toast.LENGTH_SHORT).show();
				break;  
			}  
			super.handleMessage(msg);  
		}  

	};
	/**
	 * ListView自定义的适配器
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * The context is kept only for the toast in getView; rows come straight from the outer
		 * diaryList_txl.
		 */
		private Context context;


		/**
		 * 构造函数
		 * @param context
		 */
		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The res argument is ignored, so this behaves like the one-argument constructor.
		 */
		public MyAdapter(Context context, int res) {
			this.context = context;
		}
		/**
		 * 通知ListView更新
		 */
		public void refresh() {
			notifyDataSetChanged();
		}

		/**
		 * The count mirrors diaryList_txl, so clearing that list and calling refresh empties the
		 * view.
		 */
		public  int getCount() {
			return diaryList_txl.size();
		}

		public Object getItem(int position) {
			// Shifts the position down by one, the same offset onItemClick applies, so position 1
			// gives row 0.
			return diaryList_txl.get(position-1);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public void more(){

		}

		/**
		 * 头view不算在position内
		 */

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are. Every visible field, colors included, is
			// overwritten below, so old values do not carry over.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.list_item_2line, null);
			}
			// A position past the list end leaves the view unchanged and shows a
			// too-frequent-actions toast.
			if (diaryList_txl.size() > position) {
				TextView tvContent = (TextView) convertView.findViewById(R.id.newscontent);
				tvContent.setText(diaryList_txl.get(position)[1]);
				//状态码
				TextView tvHJMC = (TextView) convertView.findViewById(R.id.HJMC);
				String HJMC = diaryList_txl.get(position)[7];
				tvHJMC.setText("["+HJMC+"]");
				TextView tvDJSJ = (TextView) convertView.findViewById(R.id.DJSJ);
				String DJSJ = diaryList_txl.get(position)[2];
				// Keeps only the text before the first space in column 2, so that value must
				// contain a space.
				tvDJSJ.setText(DJSJ.substring(0, DJSJ.indexOf(" ")));//substring() 方法返回字符串的子字符串。
				// The pending statuses 待查阅 and 待处理 are drawn in red; any other status resets to
				// the normal text color.
				if(HJMC.equals("待查阅") || HJMC.equals("待处理")){
					tvHJMC.setTextColor(getResources().getColor(R.color.red));
					tvDJSJ.setTextColor(getResources().getColor(R.color.red));
				}else{
					tvHJMC.setTextColor(getResources().getColor(R.color.text));
					tvDJSJ.setTextColor(getResources().getColor(R.color.text));
				}
			} else {
				Toast.makeText(context, "操作过于频繁！", Toast.LENGTH_SHORT).show();
			}

			return convertView;
		}
	}	

	/**
	 * 点击列表项时的处理
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The ListView position is one higher than the row index, so position 3 opens
		// diaryList_txl row 2.
		int i = arg2-1;
		OpenActivity(i);
	}
	/**
	 * Fills the dashboard views from the label and count fields when myHandler receives COUNTLIST.
	 */
	public void showDashboard(){
		TextView txtxxfw=(TextView)findViewById(R.id.txtxxfw);
		TextView txtggtz=(TextView)findViewById(R.id.txtggtz);
		TextView txtmzhy=(TextView)findViewById(R.id.main_mzhy);

		TextView txtxxfw_c=(TextView)findViewById(R.id.txtxxfw_c);
		TextView txtggtz_c=(TextView)findViewById(R.id.txtggtz_c);

		// These compare references with the empty literal the fields start with. A label and its
		// count are set only once the field holds a different String object, while mzhy is always
		// written.
		if (xxfw!=""){
			txtxxfw.setText(xxfw);
			txtxxfw_c.setText(String.valueOf(count_xxfw));
		}
		if (ggtz!=""){
			txtggtz.setText(ggtz);
			txtggtz_c.setText(String.valueOf(count_ggtz));
		}
		txtmzhy.setText(mzhy);

	}

}
