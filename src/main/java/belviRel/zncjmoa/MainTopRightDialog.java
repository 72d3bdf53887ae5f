/*
 * Maps the ANYC extra to a notice: 0011 allows handling, 1100 allows submitting, and any other
 * value, including a missing extra, means read-only. Tapping the notice closes the dialog.
 */
package belviRel.zncjmoa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 右上角菜单：当前用户对本文件可进行的操作
 */
public class MainTopRightDialog extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_top_right_dialog);
		String ANYC = getIntent().getStringExtra("ANYC");
		TextView notices = (TextView) findViewById(R.id.notices);
		if ("0011".equalsIgnoreCase(ANYC)) {
			notices.setText("您可以对本文件进行：处理");
		} else if ("1100".equalsIgnoreCase(ANYC)) {
			notices.setText("您可以对本文件进行：提交");
		} else {
			notices.setText("您只能查阅本文件");
		}
		notices.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
