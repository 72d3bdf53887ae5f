/*
 * Hands Record_InfoActivity the bumenfawen layout, a fixed title and the seven view ids of FIELDS.
 */
package belviRel.zncjmoa;

public class FaWen_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtFWWH, R.id.txtYGBM, R.id.txtYGRM, R.id.txtTJSJ,
			R.id.txtSHYJ, R.id.txtLDQF
	};

	public FaWen_InfoActivity() {
		super(R.layout.bumenfawen, "示例学院发文处理笺", FIELDS);
	}
}
