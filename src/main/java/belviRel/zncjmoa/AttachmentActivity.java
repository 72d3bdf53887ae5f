/*
 * Loads the attachment names for one record on a worker thread and shows them in a list, or shows
 * a message when there are none or the call failed. The id comes from extra YJNM if present, else
 * NBBM, and is sent as YJNM to service code 0104. The thread reports through myHandler with what
 * set to 0 for a list, 1 for none and 99 for an error.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

import belviRel.services.LoginServices;
import belviRel.services.OaService;

/**
 * 附件页：列出记录（extra NBBM）或邮件（extra YJNM）的附件名称
 */
public class AttachmentActivity extends Activity {

	/**
	 * Holds the YJNM or NBBM extra, or null when neither is set.
	 */
	String NBBM = "";
	ArrayList<String> names = new ArrayList<String>();

	/**
	 * Runs on the main thread; any what other than 0 or 1 shows the error text.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ListView lv = (ListView) findViewById(R.id.attachListView);
				lv.setAdapter(new ArrayAdapter<String>(AttachmentActivity.this, R.layout.attlist_item, R.id.newscontent, names));
			} else {
				TextView tv = (TextView) findViewById(R.id.textView1);
				tv.setText(msg.what == 1 ? "没有附件" : "出现了异常,请稍候再试或联系管理员！");
				tv.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup is skipped when the user was sent to log in, because this screen has already been
		// finished.
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.attachment);
			Intent in = getIntent();
			NBBM = in.hasExtra("YJNM") ? in.getStringExtra("YJNM") : in.getStringExtra("NBBM");
			getFileList();
		}
	}

	private void getFileList() {
		new Thread() {
			public void run() {
				try {
					JSONArray jArray = OaService.rows("Move_Mail", "0104", OaService.info("YJNM", NBBM));
					for (int i = 0; i < jArray.length(); i++) {
						// A row without FJMC makes getString throw, and the error message is shown
						// instead of the list.
						names.add(jArray.getJSONObject(i).getString("FJMC"));
					}
					myHandler.sendEmptyMessage(names.size() > 0 ? 0 : 1);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(99);
				}
			}
		}.start();
	}
}
