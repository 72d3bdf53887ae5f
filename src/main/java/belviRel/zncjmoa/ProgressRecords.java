/*
 * Lists the steps a record has passed through, read from service code 0122 for the jlnm extra on a
 * worker thread. Each row becomes a four-string array: number, step name, people who handled it
 * and people still to handle it. myHandler then sets an adapter that draws these into a one-line
 * item. On failure the rows read so far, possibly none, are kept and shown.
 */
package belviRel.zncjmoa;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import belviRel.services.LoginServices;
import belviRel.services.OaService;

/**
 * 流程跟踪：记录经过的各环节，已处理人与待处理人
 */
public class ProgressRecords extends Activity {

	String jlnm = "";
	ListView progress_list;
	/**
	 * Filled by the worker thread, then only read by the adapter after the handler runs.
	 */
	final ArrayList<String[]> records = new ArrayList<String[]>();

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress_list.setAdapter(new ArrayAdapter<String[]>(ProgressRecords.this,
					R.layout.list_item_1line_progress_records, records) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// New rows are inflated against the parent without being attached, so the
					// list's layout params apply.
					View view = convertView != null ? convertView : getLayoutInflater().inflate(
							R.layout.list_item_1line_progress_records, parent, false);
					// Indexes follow the order the worker filled them: 0 number, 1 name, 2
					// handled, 3 pending.
					String[] row = getItem(position);
					((TextView) view.findViewById(R.id.progress_no)).setText(row[0]);
					((TextView) view.findViewById(R.id.progress_name)).setText(row[1]);
					((TextView) view.findViewById(R.id.progress_did)).setText("已处理：" + row[2]);
					((TextView) view.findViewById(R.id.progress_todo)).setText("待处理：" + row[3]);
					return view;
				}
			});
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (!LoginServices.toLoginIfLoggedOut(this)) {
			setContentView(R.layout.progress_records);
			progress_list = (ListView) findViewById(R.id.progress_list);
			jlnm = getIntent().getStringExtra("jlnm");
			getRecords();
		}
	}

	private void getRecords() {
		new Thread() {
			public void run() {
				try {
					JSONArray array = OaService.rows("Move_GetDate", "0122", OaService.info("jlnm", jlnm));
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// getString throws on a missing key, which stops the loop and keeps the
						// earlier rows.
						records.add(new String[] { obj.getString("XH"), obj.getString("HJMC"),
								obj.getString("YCLR"), obj.getString("DCLR") });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent outside the try, so the list is set up even after an error.
				myHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
