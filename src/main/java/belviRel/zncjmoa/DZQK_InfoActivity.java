/*
 * Gives Record_InfoActivity its layout, title and seven field ids; MsgFrameActivity opens it for
 * ZHBG_DZQK_JBXX.
 */
package belviRel.zncjmoa;

public class DZQK_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtQKH, R.id.txtZKH, R.id.txtND, R.id.txtFBDW,
			R.id.txtBSDW, R.id.txtFBRQ
	};

	public DZQK_InfoActivity() {
		super(R.layout.dianzikanwu, "示例学院电子期刊", FIELDS);
	}
}
