/*
 * Weekly-meeting screen for the detail activity with seven keys, LDHQ among them.
 */
package belviRel.zncjmoa;

public class ZHY_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtXN, R.id.txtXQ, R.id.txtZC, R.id.txtBN,
			R.id.txtLDHQ, R.id.txtBZXX
	};

	public ZHY_InfoActivity() {
		super(R.layout.zhouhuiyi, "示例学院每周会议处理笺", FIELDS);
	}
}
