/*
 * Passes Record_InfoActivity the jiedaiguanli layout, a fixed title and the twelve view ids listed
 * in FIELDS.
 */
package belviRel.zncjmoa;

public class JDGL_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtJDSJ, R.id.txtJDDD, R.id.txtJDDX, R.id.txtJDJB,
			R.id.txtFZR, R.id.txtXBDW, R.id.txtJDLD, R.id.txtJDRY, R.id.txtYCQK,
			R.id.txtJCQK, R.id.txtXCAP
	};

	public JDGL_InfoActivity() {
		super(R.layout.jiedaiguanli, "示例学院接待管理处理笺", FIELDS);
	}
}
