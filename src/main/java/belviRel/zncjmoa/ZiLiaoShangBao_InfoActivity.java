/*
 * Report screen reusing JYTZ_InfoActivity's field list and the yijuetongzhi layout.
 */
package belviRel.zncjmoa;

public class ZiLiaoShangBao_InfoActivity extends Record_InfoActivity {

	public ZiLiaoShangBao_InfoActivity() {
		super(R.layout.yijuetongzhi, "示例学院资料报送处理笺", JYTZ_InfoActivity.FIELDS);
	}
}
