/*
 * Gives Record_InfoActivity a layout, a title and five field ids; HYJY_InfoActivity reuses the
 * same ids.
 */
package belviRel.zncjmoa;

public class DWCWHYJY_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = { R.id.txtWJBT, R.id.txtYGSJ, R.id.txtHGYJ, R.id.txtLDYJ, R.id.txtBZXX };

	public DWCWHYJY_InfoActivity() {
		super(R.layout.dangweichangweihuiyijiyao, "示例学院党委常委会纪要处理笺", FIELDS);
	}
}
