/*
 * Briefing screen reusing JYTZ_InfoActivity's field list and the yijuetongzhi layout.
 */
package belviRel.zncjmoa;

public class XXJB_InfoActivity extends Record_InfoActivity {

	public XXJB_InfoActivity() {
		super(R.layout.yijuetongzhi, "示例学院信息简报处理笺", JYTZ_InfoActivity.FIELDS);
	}
}
