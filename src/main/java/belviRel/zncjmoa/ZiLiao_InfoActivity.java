/*
 * Document-material screen for the detail activity with seven keys, from title to content.
 */
package belviRel.zncjmoa;

public class ZiLiao_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtWJBM, R.id.txtWJLB, R.id.txtLYDW, R.id.txtSXRQ,
			R.id.txtZTC, R.id.txtWJNR
	};

	public ZiLiao_InfoActivity() {
		super(R.layout.bangongziliao, "示例学院文件资料", FIELDS);
	}
}
