/*
 * Gives Record_InfoActivity the yijuetongzhi layout, a fixed title and the seven view ids of
 * FIELDS.
 */
package belviRel.zncjmoa;

public class JYTZ_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtSQDW, R.id.txtLXR, R.id.txtLXDH, R.id.txtSHYJ,
			R.id.txtLDYJ, R.id.txtBZXX
	};

	public JYTZ_InfoActivity() {
		super(R.layout.yijuetongzhi, "示例学院议决通知处理笺", FIELDS);
	}
}
