/*
 * Petition-form screen for the detail activity, listing the seventeen record keys it shows and its
 * layout and title.
 */
package belviRel.zncjmoa;

public class XFGL_InfoActivity extends Record_InfoActivity {

	static final int[] FIELDS = {
			R.id.txtXFBT, R.id.txtXFRQ, R.id.txtXFLX, R.id.txtSYLB, R.id.txtXXLB,
			R.id.txtBSLB, R.id.txtHJCD, R.id.txtXFXM, R.id.txtXFDW, R.id.txtSFZH,
			R.id.txtDZYX, R.id.txtTXDZ, R.id.txtBJXM, R.id.txtSLXM, R.id.txtSLRQ,
			R.id.txtJSDW, R.id.txtBJRM
	};

	public XFGL_InfoActivity() {
		super(R.layout.xinfangguanli, "示例学院信访处理笺", FIELDS);
	}
}
