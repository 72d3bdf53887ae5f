/*
 * Collection-form screen for the detail activity, listing the ten record keys shown and their
 * layout and title.
 */
package belviRel.zncjmoa;

public class Shouwen_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtLWND, R.id.txtLWLX, R.id.txtLWDW, R.id.txtLWZH,
			R.id.txtFWRQ, R.id.txtSWRQ, R.id.txtSWNB, R.id.txtSWPY, R.id.txtSWCB
	};

	public Shouwen_InfoActivity() {
		super(R.layout.bumenshouwen, "示例学院收文处理笺", FIELDS);
	}
}
