/*
 * Seal and certificate screen for the detail activity with seven keys, LDYJ among them.
 */
package belviRel.zncjmoa;

public class ZZGL_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtSQDW, R.id.txtYZMC, R.id.txtSQSL, R.id.txtQCSJ,
			R.id.txtLDYJ, R.id.txtBZXX
	};

	public ZZGL_InfoActivity() {
		super(R.layout.zhangzhengguanli, "示例学院章证管理处理笺", FIELDS);
	}
}
