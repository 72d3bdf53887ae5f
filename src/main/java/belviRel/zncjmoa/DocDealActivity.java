/*
 * Lets the user pick one of three results and type an opinion for a record, then sends both, with
 * the table name and record id, to service code 0106 on a worker thread. A progress dialog shows
 * while the call runs. When the thread ends, myHandler dismisses the dialog, sets result 20 if the
 * service returned Result "1" and 21 otherwise, and closes the screen. An error, or a reply
 * without Result, leaves resultStr at "0" and gives 21.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;

import belviRel.services.LoginServices;
import belviRel.services.OaService;

/**
 * 处理：选择处理结果、填写处理意见，提交后返回 20（成功）或 21（失败）
 */
public class DocDealActivity extends Activity {

	/**
	 * Spinner choices; the chosen text itself is sent as cljg.
	 */
	private static final String[] mStrings = { "同意通过", "返回修改", "否决废弃" };

	Spinner spinner1;
	EditText txtCLYJ;
	Button btnDisposeOK, btnDisposeCancel;
	ProgressDialog pd;
	String NBBM = "";
	String BMMC = "";
	String cljg = "";
	String clyj = "";
	/**
	 * Written by the worker thread and read by myHandler. It starts at "0", so a reply without
	 * Result counts as failure.
	 */
	String resultStr = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.doc_deal);
			NBBM = getIntent().getStringExtra("NBBM");
			BMMC = getIntent().getStringExtra("BMMC");

			spinner1 = (Spinner) findViewById(R.id.spinner1);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(adapter);
			txtCLYJ = (EditText) findViewById(R.id.txtCLYJ);

			btnDisposeOK = (Button) findViewById(R.id.btnDisposeOK);
			btnDisposeOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Values are read on the UI thread before the worker starts, because the
					// worker does not touch the views.
					cljg = spinner1.getSelectedItem().toString();
					clyj = txtCLYJ.getText().toString().trim();
					// The dialog can be cancelled, but the submit still runs and the screen still
					// closes when it ends.
					pd = ProgressDialog.show(DocDealActivity.this, "请稍候",
							"正在提交...", true, true);
					updateDeal();
				}
			});
			btnDisposeCancel = (Button) findViewById(R.id.btnDisposeCancel);
			btnDisposeCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 提交处理结果与处理意见
	 */
	private void updateDeal() {
		new Thread() {
			public void run() {
				try {
					JSONObject result = OaService.first("Move_Update", "0106", OaService.info("TableName", BMMC,
							"jlnm", NBBM, "cljg", cljg, "clyj", clyj));
					Log.i("moa", "moa--------处理文件-------" + result);
					// A null row from an empty reply, or a row without Result, keeps resultStr as
					// it was.
					if (result != null && result.has("Result")) {
						resultStr = result.getString("Result");
					}
				} catch (Exception ex) {
					resultStr = "0";
					ex.printStackTrace();
				} finally {
					// Sent in finally, so the dialog is dismissed and the screen closes on both
					// success and failure.
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			// Only the text "1", in any case, counts as success.
			if (resultStr.equalsIgnoreCase("1")) {
				setResult(20);
			} else {
				setResult(21);
			}
			finish();
			super.handleMessage(msg);
		}
	};
}
