/*
 * Shows one workflow record in a detail form and offers the action the current user may take on
 * it. onCreate checks the login, shows a progress dialog and calls IniDoc, which reads NBBM, BMMC
 * and DXNM from the intent. Three background threads then run in turn: fetch the record, mark it
 * read, fetch the ANYC status. Each posts a message to myHandler, so the next step starts on the
 * main thread only after the previous one has ended. initButton turns ANYC into the visible
 * button, and onActivityResult leads from DocDealActivity to Submit_One_Activity and
 * Submit_Two_Activity, reloading the record each time.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import belviRel.services.LoginServices;
import belviRel.services.OaService;
import belviRel.util.publicClassAsService;

/**
 * 记录明细处理笺：取记录（0201）、置已读（0105）、取操作状态（0111），再按状态显示处理按钮（处理后送
 * Submit_One、Submit_Two）。子类只给出布局、标题和显示的字段：视图 txtXXXX 显示记录的键 XXXX。
 */
public abstract class Record_InfoActivity extends Activity {

	private final int layout;
	private final String title;
	private final int[] fields;

	Button BtnOperation, BtnOperation_submit;
	ProgressDialog progressDialog;
	/**
	 * ANYC starts as 0000, which initButton treats as hiding the action bar, so a record whose
	 * status never arrives stays read-only.
	 */
	String NBBM = "", BMMC = "", DXNM = "", ANYC = "0000";
	JSONObject record;
	/**
	 * Set when DocDealActivity returns 20. If the reloaded status is then 1100, initButton opens
	 * Submit_One_Activity without a tap. Cleared when Submit_Two_Activity answers.
	 */
	private boolean isDealOver = false;

	protected Record_InfoActivity(int layout, String title, int... fields) {
		this.layout = layout;
		this.title = title;
		this.fields = fields;
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arrive in the order 1, 2, 0 because each thread posts only when it is done:
			// the detail fetch posts 1, the read mark posts 2 and the status fetch posts 0.
			switch (msg.what) {
			case 0:// 获取状态后，更新按钮
				initButton();
				break;
			case 1:// 取得明细
				if (record != null) {
					updateUI();
					setReadMark();
				} else {
					// With no record the chain stops here, so the dialog has to be closed here
					// rather than in initButton.
					progressDialog.dismiss();
				}
				break;
			case 2:// 已置已读
				getStatus();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(layout);
			((TextView) findViewById(R.id.TxtTitle)).setText(title);
			BtnOperation = (Button) findViewById(R.id.BtnOperation);
			BtnOperation_submit = (Button) findViewById(R.id.BtnOperation_submit);
			progressDialog = ProgressDialog.show(this, "请稍候", "正在连接服务器...",
					true, true);
			IniDoc();
		}
	}

	private void IniDoc() {
		Intent intent = getIntent();
		NBBM = intent.getStringExtra("NBBM");
		BMMC = intent.getStringExtra("BMMC");
		DXNM = intent.getStringExtra("DXNM");
		GetBDetailAction();
	}

	/**
	 * 获得详细信息
	 */
	private void GetBDetailAction() {
		new Thread() {
			public void run() {
				try {
					// record is written on this worker thread and read on the main thread only
					// after message 1. An exception leaves it unchanged: null on the first load,
					// the previous record on a reload.
					record = OaService.first("Move_GetDate", "0201",
							OaService.info("TableName", BMMC, "jlnm", NBBM));
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * 将指定文件的读取状态更改成已读状态
	 */
	private void setReadMark() {
		new Thread() {
			public void run() {
				try {
					JSONObject object = OaService.first("Move_Update", "0105",
							OaService.info("TableName", BMMC, "jlnm", NBBM));
					Log.i("moa", "moa----------------更新状态" + object);
				} catch (Exception e) {
				}
				myHandler.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * 获取当前可操作的用户的批示状态
	 */
	private void getStatus() {
		new Thread() {
			public void run() {
				try {
					JSONObject object = OaService.first("Move_GetDate", "0111",
							OaService.info("jlnm", NBBM));
					// A null reply or one without ANYC resets it to 0000, while an exception keeps
					// the previous value.
					ANYC = object != null && object.has("ANYC") ? object
							.getString("ANYC") : "0000";
				} catch (Exception e) {
				}
				myHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 更新数据：日期（键以 RQ 结尾）截到空格前，意见的“时间”另起一行
	 */
	private void updateUI() {
		for (int id : fields) {
			// For the view txtLWDW the entry name gives the key LWDW. A key missing from the
			// record yields an empty string from optString.
			String key = getResources().getResourceEntryName(id).substring(3);
			String value = record.optString(key);
			if (key.endsWith("RQ")) {
				// A value shaped yyyy/MM/dd HH:mm:ss becomes yyyy-MM-dd. A value without a space
				// only has its slashes replaced.
				value = value.replaceAll("/", "-").split(" ")[0];
			} else if (key.endsWith("YJ") || key.startsWith("LD")) {
				// Opinion keys ending in YJ and keys starting with LD get a line break before each
				// 时间, so every entry's time starts on its own line.
				value = value.replace("时间", "\r\n时间");
			}
			((TextView) findViewById(id)).setText(value);
		}
	}

	protected void initButton() {
		View rlayout = findViewById(R.id.layout_topmen);
		if (ANYC.equalsIgnoreCase("0011")) {
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.VISIBLE);
			BtnOperation_submit.setVisibility(View.GONE);
			BtnOperation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Record_InfoActivity.this,
							DocDealActivity.class);
					intent.putExtra("NBBM", NBBM);
					intent.putExtra("BMMC", BMMC);
					// Layout ids double as request codes, so onActivityResult can tell which
					// screen answered.
					startActivityForResult(intent, R.layout.doc_deal);
				}
			});
		} else if (ANYC.equalsIgnoreCase("1100")) {
			rlayout.setVisibility(View.VISIBLE);
			BtnOperation.setVisibility(View.GONE);
			BtnOperation_submit.setVisibility(View.VISIBLE);
			BtnOperation_submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					submitOne();
				}
			});
			// Only true after a successful deal and a reload, so the submit screen opens by itself
			// at that point.
			if (isDealOver) {
				submitOne();
			}
		} else {// 其他状态隐藏操作栏
			rlayout.setVisibility(View.GONE);
		}
		progressDialog.dismiss();
	}

	private void submitOne() {
		Intent intent = new Intent(this, Submit_One_Activity.class);
		intent.putExtra("NBBM", NBBM);
		intent.putExtra("BMMC", BMMC);
		intent.putExtra("DXNM", DXNM);
		startActivityForResult(intent, R.layout.submit_one);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case R.layout.doc_deal:// 处理
			// 20 means success and 21 failure. Any other code, such as a cancel, changes nothing.
			if (resultCode == 20) {
				showToast("处理成功！");
				isDealOver = true;
				// The bar is hidden and the whole fetch chain runs again, so the buttons follow
				// the status after the deal.
				findViewById(R.id.layout_topmen).setVisibility(View.GONE);
				IniDoc();
			} else if (resultCode == 21) {
				showToast("处理失败，请稍候再试或联系管理员！");
			}
			break;
		case R.layout.submit_one:// 办理
			if (resultCode == 20) {
				Intent intent = new Intent(this, Submit_Two_Activity.class);
				// The chosen state comes from a static field of publicClassAsService, not from the
				// result intent.
				intent.putExtra("choicedstateNbbm",
						publicClassAsService.strChoicedStateNbbm);
				intent.putExtra("BMMC", BMMC);
				intent.putExtra("NBBM", NBBM);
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
			// Whatever the result, the record is reloaded so the action bar matches the new
			// status.
			isDealOver = false;
			// 修改顶部按钮
			IniDoc();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
