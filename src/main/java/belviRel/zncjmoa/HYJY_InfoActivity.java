/*
 * Reuses DWCWHYJY_InfoActivity.FIELDS, with its own layout and title, for Record_InfoActivity.
 */
package belviRel.zncjmoa;

public class HYJY_InfoActivity extends Record_InfoActivity {

	public HYJY_InfoActivity() {
		super(R.layout.dangweichangweihuiyijiyao, "示例学院会议纪要处理笺", DWCWHYJY_InfoActivity.FIELDS);
	}
}
