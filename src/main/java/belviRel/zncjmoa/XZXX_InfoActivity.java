/*
 * Mailbox-letter screen for the detail activity: ten record keys, from sender details to the
 * reply.
 */
package belviRel.zncjmoa;

public class XZXX_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtWJBT, R.id.txtYHXM, R.id.txtLYSJ, R.id.txtEMAIL, R.id.txtLXDZ,
			R.id.txtHFFS, R.id.txtHFDX, R.id.txtHFR, R.id.txtHFSJ, R.id.txtHFNR
	};

	public XZXX_InfoActivity() {
		super(R.layout.xiaozhangxixiang, "示例学院学校信箱处理笺", FIELDS);
	}
}
