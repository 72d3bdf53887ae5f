/*
 * Fetches one record's WJNR text from service code 0201, using the BMMC table name and the NBBM
 * id, on a worker thread. It then shows the text, or a placeholder when the text is empty. Errors
 * are only printed, so a failed call also ends in the placeholder.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONObject;

import belviRel.services.LoginServices;
import belviRel.services.OaService;

/**
 * 正文：记录的 WJNR
 */
public class MainTextActivity extends Activity {

	String NBBM = "";
	String BMMC = "";
	/**
	 * Starts empty, so the handler shows the placeholder when nothing was read.
	 */
	String WJNR = "";
	TextView text_View_1;

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			text_View_1.setText(WJNR.length() > 0 ? WJNR : "该文件暂无正文");
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.maintext);
			text_View_1 = (TextView) findViewById(R.id.text_View_1);
			NBBM = getIntent().getStringExtra("NBBM");
			BMMC = getIntent().getStringExtra("BMMC");
			getMainText();
		}
	}

	private void getMainText() {
		new Thread() {
			public void run() {
				try {
					JSONObject record = OaService.first("Move_GetDate", "0201",
							OaService.info("TableName", BMMC, "jlnm", NBBM));
					if (record != null) {
						// optString gives an empty string when WJNR is absent.
						WJNR = record.optString("WJNR");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent outside the try, so the text view is updated whether or not the call
				// succeeded.
				myHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
