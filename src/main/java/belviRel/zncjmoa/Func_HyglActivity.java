/*
 * Shows a grid of office functions once a login code is present, and sends each tapped cell to the
 * screen for that function. onCreate either sends the user to LoginActivity and finishes, or
 * stores the uno extra, inflates func_selector and calls initFuncGrids. initFuncGrids builds one
 * map per cell holding an image id and a label, binds the maps through a SimpleAdapter and
 * attaches ItemClickListener. The listener reads the tapped cell's label and compares it with a
 * chain of fixed strings. The matching branch starts an activity carrying uno, a dbfl code and
 * usually a TableName, except the inbox cell, which switches a tab on MainActivity.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import belviRel.services.LoginServices;

public class Func_HyglActivity extends Activity {

	private static final int TAKE_PHOTO_ID = Menu.FIRST;
	private static final int UPLOAD_PHOTO_ID = Menu.FIRST + 1;
	private static final int EXIT_ID = Menu.FIRST + 3;
	/**
	 * uno is set in onCreate from the launching intent and is passed on as an extra to every
	 * activity the click listener starts.
	 */
	String strLog, uno;
	String strjw;
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 没有有效的登录信息时转到登录界面
		if ("".equals(LoginServices.GetNBBM()) || LoginServices.GetNBBM() == null
				|| "00000-000-0000-0000-000".equals(LoginServices.GetNBBM())
				) {
			// Reached when GetNBBM returns null, an empty string or the fixed default code in the
			// test above. Calling finish after startActivity removes this grid from the back
			// stack, so pressing back on the login screen does not return here.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();// 关闭当前Activity
		} else {
			// getStringExtra returns null when the launching intent has no "uno" extra, and that
			// null is then passed on unchanged to later screens.
			uno = getIntent().getStringExtra("uno");

			// The layout must be set before initFuncGrids runs, because that method looks up
			// R.id.func_selector inside it. On the login branch neither step runs.
			setContentView(R.layout.func_selector);

			initFuncGrids();
		}
	}


	protected static final int GUIUPDATEIDENTIFIER = 0x101;// 标识常量
	protected static final int GUIUPDATEIDENTIFIER1 = 0x102;

	private void initFuncGrids() {
		GridView funcSeleView = (GridView) findViewById(R.id.func_selector);
		// Each map is one grid cell, and the order of the add calls is the order of the cells.
		// ItemImage holds a drawable resource id and ItemText holds the visible label.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.aybsy);
		// The listener dispatches on ItemText. A label read from resources therefore opens a
		// screen only if its resolved text equals one of the strings tested there, so editing such
		// a string resource can leave its cell doing nothing.
		map.put("ItemText", this.getResources().getString(R.string.ybsy));
		lstImageItem.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.awdyj);
		map1.put("ItemText", this.getResources().getString(R.string.bgyj));
		lstImageItem.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.afjx);
		// Literal labels like this one are compared directly in the listener, so the text here and
		// the text in the matching branch must be changed together.
		map2.put("ItemText", "发件箱");
		lstImageItem.add(map2);
		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ItemImage", R.drawable.asjx);
		map10.put("ItemText", "收件箱");
		lstImageItem.add(map10);
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", R.drawable.awdsc);
		map7.put("ItemText", this.getResources().getString(R.string.wdsc));
		lstImageItem.add(map7);
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", R.drawable.axxfw);
		map8.put("ItemText", this.getResources().getString(R.string.xxfw));
		lstImageItem.add(map8);
		HashMap<String, Object> map13 = new HashMap<String, Object>();
		map13.put("ItemImage", R.drawable.aggtz);
		map13.put("ItemText",this.getResources().getString(R.string.ggtz));
		lstImageItem.add(map13);
		HashMap<String, Object> map14 = new HashMap<String, Object>();
		map14.put("ItemImage", R.drawable.ahysq);
		map14.put("ItemText", "会议申请");
		lstImageItem.add(map14);
		HashMap<String, Object> map15 = new HashMap<String, Object>();
		map15.put("ItemImage", R.drawable.azhyb);
		map15.put("ItemText", "每周会议");
		lstImageItem.add(map15);
		HashMap<String, Object> map16 = new HashMap<String, Object>();
		map16.put("ItemImage", R.drawable.aqsbg);
		map16.put("ItemText", "请示报告");
		lstImageItem.add(map16);

		HashMap<String, Object> map17 = new HashMap<String, Object>();
		map17.put("ItemImage", R.drawable.xxsw);
		map17.put("ItemText", this.getResources().getString(R.string.xxsw));
		lstImageItem.add(map17);
		HashMap<String, Object> map18 = new HashMap<String, Object>();
		map18.put("ItemImage", R.drawable.bmsw);
		map18.put("ItemText", this.getResources().getString(R.string.bmsw));
		lstImageItem.add(map18);
		HashMap<String, Object> map19 = new HashMap<String, Object>();
		map19.put("ItemImage", R.drawable.wcbb);
		map19.put("ItemText", this.getResources().getString(R.string.wcbb));
		lstImageItem.add(map19);
		HashMap<String, Object> map20 = new HashMap<String, Object>();
		map20.put("ItemImage", R.drawable.hyyt);
		map20.put("ItemText", "会议议题");
		lstImageItem.add(map20);
		HashMap<String, Object> map21 = new HashMap<String, Object>();
		map21.put("ItemImage", R.drawable.dwhyjy);
		map21.put("ItemText", "党委常委会纪要");
		lstImageItem.add(map21);
		HashMap<String, Object> map22 = new HashMap<String, Object>();
		map22.put("ItemImage", R.drawable.xwhyjy);
		map22.put("ItemText", "校务会议纪要");
		lstImageItem.add(map22);
		HashMap<String, Object> map23 = new HashMap<String, Object>();
		map23.put("ItemImage", R.drawable.qthyjy);
		map23.put("ItemText", "其他会议纪要");
		lstImageItem.add(map23);
		HashMap<String, Object> map26 = new HashMap<String, Object>();
		map26.put("ItemImage", R.drawable.jytz);
		map26.put("ItemText", "议决通知");
		lstImageItem.add(map26);
		HashMap<String, Object> map27 = new HashMap<String, Object>();
		map27.put("ItemImage", R.drawable.gzdb);
		map27.put("ItemText", "工作督办");
		lstImageItem.add(map27);
		
		// Variable names such as map303 have no effect on placement. Only the sequence of add
		// calls sets a cell's position, so a new cell goes in by adding its map at the wanted
		// point.
		HashMap<String, Object> map303 = new HashMap<String, Object>();
		map303.put("ItemImage", R.drawable.zzgl);
		map303.put("ItemText", "章证管理");
		lstImageItem.add(map303);
		HashMap<String, Object> map30 = new HashMap<String, Object>();
		map30.put("ItemImage", R.drawable.xxxx);
		map30.put("ItemText", "学校信箱");
		lstImageItem.add(map30);
		HashMap<String, Object> map31 = new HashMap<String, Object>();
		map31.put("ItemImage", R.drawable.xfgl);
		map31.put("ItemText", "信访管理");
		lstImageItem.add(map31);
		HashMap<String, Object> map32 = new HashMap<String, Object>();
		map32.put("ItemImage", R.drawable.jdgl);
		map32.put("ItemText", "接待管理");
		lstImageItem.add(map32);
		HashMap<String, Object> map33 = new HashMap<String, Object>();
		map33.put("ItemImage", R.drawable.xxjb);
		map33.put("ItemText", "信息简报");
		lstImageItem.add(map33);
		HashMap<String, Object> map34 = new HashMap<String, Object>();
		map34.put("ItemImage", R.drawable.zlbs);
		map34.put("ItemText", "资料报送");
		lstImageItem.add(map34);

		// The from and to arrays are paired by index. Each row's ItemImage goes into
		// R.id.ItemImage and its ItemText into R.id.ItemText of a night_item view, so both arrays
		// must keep the same length and order.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.night_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		funcSeleView.setAdapter(saImageItems);
		// Clicks are handled only after the adapter is set, and the listener reads items back
		// through the adapter it finds on the AdapterView.
		funcSeleView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * A non-static inner class, so it can read the activity's uno and use Func_HyglActivity.this
	 * as the Context for each Intent it builds.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where
													// the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
			// 在本例中arg2=arg3
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) arg0
					.getItemAtPosition(arg2);

			((SimpleAdapter) arg0.getAdapter()).notifyDataSetChanged();

			// The grid redraw requested just above leaves the list unchanged. The label is the
			// only dispatch key, and the comparison is equalsIgnoreCase, which for these Chinese
			// labels acts like plain equals. A label with no matching branch does nothing beyond
			// the log line.
			String selectName = (String) item.get("ItemText");
			// The choice is logged to standard output, which shows up in logcat on Android.
			System.out.println("点击的是： " + selectName);

			if (selectName.equalsIgnoreCase("已办已阅")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("dbfl", "02");
				intent.putExtra("uno", uno);
				startActivity(intent);

			} else if (selectName.equalsIgnoreCase("发送邮件")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this, Emal_Transmit.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the
				// target in the task, so repeated taps do not stack extra copies above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dbfl", "0");
				intent.putExtra("uno", uno);
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("发件箱")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this, Email_FJX.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The outbox gets dbfl "3", the send-mail screen "0" and the done/read list "02".
				// Each target screen receives its own code together with uno.
				intent.putExtra("dbfl", "3");
				intent.putExtra("uno", uno);
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("收件箱")) {
				// 切换到主界面的第二个标签页
				MainActivity.sf = "s";
				// No new activity is started here. sf is set first, so it already holds "s" when
				// the tab changes. The step relies on MainActivity's static mth already being set
				// and on having a tab at index 1.
				MainActivity.mth.setCurrentTab(1);
			} else if (selectName.equalsIgnoreCase("我的收藏")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TableAllList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "02");
				// This branch uses TableAllList_ManageActivity with a fixed table name and dbfl
				// "02", unlike the dbfl "100" branches that follow.
				intent.putExtra("TableName", "GRBG_GRBG_GRSC");
				startActivity(intent);
			} 
			else if (selectName.equalsIgnoreCase("学校发文")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				// Every table-backed branch from here on passes dbfl "100". They differ only in
				// the target activity and the TableName given to it.
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_XZFW_JBXX");
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("学校收文")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_SWGL_JBXX");
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("部门收文")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_BMSW_JBXX");
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("公告通知")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_GGTZ_JBXX");
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("外出报备")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_QJSP_JBXX");
				startActivity(intent);
			} 
			
			
			else if (selectName.equalsIgnoreCase("请示报告")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_QSBG_JBXX");
				startActivity(intent);
			} else if (selectName.equalsIgnoreCase("会议申请")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						AddList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_HYS_JBXX");
				startActivity(intent);
			} 
			else if (selectName.equalsIgnoreCase("会议议题")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_HYYT_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("每周会议")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TableAllList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_ZHYB_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("党委常委会纪要")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_DWHYJY_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("校务会议纪要")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_XWHYJY_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("其他会议纪要")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_HYJY_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("议决通知")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_YJTZ_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("工作督办")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_DCDB_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("章证管理")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_YZGL_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("学校信箱")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_XZXX_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("信访管理")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_XFGL_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("接待管理")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_JDGL_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("信息简报")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				intent.putExtra("TableName", "ZHBG_XXJB_JBXX");
				startActivity(intent);
			}  else if (selectName.equalsIgnoreCase("资料报送")) {
				Intent intent = new Intent();
				intent.setClass(Func_HyglActivity.this,
						TodoList_ManageActivity.class);
				intent.putExtra("uno", uno);
				intent.putExtra("dbfl", "100");
				// Table names cannot be worked out from the labels or drawable names; this cell's
				// drawable is zlbs but its table is ZHBG_SBZL_JBXX. Each label-to-table pairing in
				// this chain must therefore be kept by hand when cells are added or renamed.
				intent.putExtra("TableName", "ZHBG_SBZL_JBXX");
				startActivity(intent);
			}  
		}

	}
}
