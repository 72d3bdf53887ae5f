/*
 * Meeting-minutes screen that reuses DWCWHYJY_InfoActivity's field list with its own title.
 */
package belviRel.zncjmoa;

public class XWHYJY_InfoActivity extends Record_InfoActivity {

	public XWHYJY_InfoActivity() {
		super(R.layout.dangweichangweihuiyijiyao, "示例学院校务会议纪要处理笺", DWCWHYJY_InfoActivity.FIELDS);
	}
}
